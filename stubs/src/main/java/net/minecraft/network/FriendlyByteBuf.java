// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with typed writes and reads (var-ints, UTF, NBT, ids).
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private final DataOutputStream out = new DataOutputStream(new OutputStream() {
        @Override public void write(int b) {
            if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
            data[writerIndex++] = (byte) b;
        }
    });

    private final DataInputStream in = new DataInputStream(new InputStream() {
        @Override public int read() { return readerIndex < writerIndex ? data[readerIndex++] & 0xFF : -1; }
    });

    private interface Write { void run() throws IOException; }
    private interface Read<T> { T run() throws IOException; }

    private FriendlyByteBuf put(Write w) {
        try {
            w.run();
            return this;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> T get(Read<T> r) {
        try {
            return r.run();
        } catch (IOException e) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer: " + e);
        }
    }

    public FriendlyByteBuf writeByte(int v) { return put(() -> out.writeByte(v)); }
    public byte readByte() { return get(in::readByte); }
    public FriendlyByteBuf writeBoolean(boolean v) { return put(() -> out.writeBoolean(v)); }
    public boolean readBoolean() { return get(in::readBoolean); }
    public FriendlyByteBuf writeInt(int v) { return put(() -> out.writeInt(v)); }
    public int readInt() { return get(in::readInt); }

    public FriendlyByteBuf m_130130_(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) writeByte(v & 0x7F | 0x80);
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * No length cap is checked, unlike Minecraft's writeUtf and readUtf, which throw past 32767
     * characters.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return put(() -> out.write(bytes));
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        get(() -> { in.readFully(bytes); return null; });
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        writeByte(tag.m_7060_());
        return put(() -> tag.write(out));
    }

    /**
     * Reads without the size limit Minecraft applies to NBT read from the network.
     */
    public CompoundTag m_130260_() {
        byte id = readByte();
        return id == 0 ? null : (CompoundTag) get(() -> Tag.read(id, in));
    }
}
