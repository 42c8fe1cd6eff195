// Stand-in for Minecraft's IntTag: one int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
    public byte m_7060_() { return 3; }
    public Number number() { return value; }
    public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return Integer.toString(value); }
}
