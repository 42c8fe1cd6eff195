// Stand-in for Minecraft's DoubleTag: one double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    public byte m_7060_() { return 6; }
    public Number number() { return value; }
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public String toString() { return value + "d"; }
}
