// Stand-in for the game's FriendlyByteBuf: a netty buffer with the game's VarInt.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readableBytes() { return source.readableBytes(); }
    public void writeByte(int value) { source.writeByte(value); }
    public void writeLong(long value) { source.writeLong(value); }
    public void writeFloat(float value) { source.writeFloat(value); }
    public void writeDouble(double value) { source.writeDouble(value); }
    public void writeBytes(byte[] bytes, int offset, int length) { source.writeBytes(bytes, offset, length); }
    public byte readByte() { return source.readByte(); }
    public long readLong() { return source.readLong(); }
    public float readFloat() { return source.readFloat(); }
    public double readDouble() { return source.readDouble(); }
    public void readBytes(byte[] bytes, int offset, int length) { source.readBytes(bytes, offset, length); }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    /**
     * There is no length limit here; the game throws once a VarInt runs past five bytes.
     */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
}
