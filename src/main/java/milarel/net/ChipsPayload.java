/*
 * Packs a batch of per-block entries into a custom network payload and unpacks it again, together
 * with a shared origin, direction vector, speed and kind byte. write emits the header fields, an
 * entry count, and then for each entry a packed long, two varints, a count byte and that many
 * 3-byte samples. read consumes the same sequence in the same order, so the two methods must
 * change together. Samples share one flat array with a fixed stride per entry, and only the used
 * prefix of each slot goes over the wire.
 */
package milarel.net;

import milarel.Carver;
import milarel.MilarelMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The arrays run in parallel by entry index; pos.length sets the entry count, so the other
 * per-entry arrays need at least that many elements.
 */
public record ChipsPayload(byte kind, double x, double y, double z, float dx, float dy, float dz, float speed,
        long[] pos, int[] state, int[] removed, byte[] sampleCount, byte[] samples) implements CustomPacketPayload {

    /**
     * These values go in the kind byte, which is the first thing written.
     */
    public static final byte BLOW = 0;
    public static final byte SHOT = 1;
    public static final byte BLAST = 2;
    public static final byte FALL = 3;

    public static final CustomPacketPayload.Type<ChipsPayload> TYPE =
            new CustomPacketPayload.Type<>(MilarelMod.id("chips"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ChipsPayload> CODEC =
            StreamCodec.of(ChipsPayload::write, ChipsPayload::read);

    // Each entry reserves room for Carver.SAMPLES samples of 3 bytes in the samples array.
    private static void write(RegistryFriendlyByteBuf buf, ChipsPayload p) {
        buf.writeByte(p.kind);
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeFloat(p.dx);
        buf.writeFloat(p.dy);
        buf.writeFloat(p.dz);
        buf.writeFloat(p.speed);
        int n = p.pos.length;
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) {
            buf.writeLong(p.pos[i]);
            buf.writeVarInt(p.state[i]);
            buf.writeVarInt(p.removed[i]);
            byte count = p.sampleCount[i];
            buf.writeByte(count);
            // Only count*3 bytes are sent from the start of the entry's slot; if SAMPLES were 8,
            // entry 2 starts at offset 48, and a count of 5 sends bytes 48 through 62.
            buf.writeBytes(p.samples, i * Carver.SAMPLES * 3, count * 3);
        }
    }

    private static ChipsPayload read(RegistryFriendlyByteBuf buf) {
        byte kind = buf.readByte();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float dx = buf.readFloat();
        float dy = buf.readFloat();
        float dz = buf.readFloat();
        float speed = buf.readFloat();
        int n = buf.readVarInt();
        long[] pos = new long[n];
        int[] state = new int[n];
        int[] removed = new int[n];
        byte[] sampleCount = new byte[n];
        // The array is sized for full slots, so the unused tail bytes of each slot stay zero.
        byte[] samples = new byte[n * Carver.SAMPLES * 3];
        for (int i = 0; i < n; i++) {
            pos[i] = buf.readLong();
            state[i] = buf.readVarInt();
            removed[i] = buf.readVarInt();
            // Clamping stops a sent count above SAMPLES from reading past this entry's slot into
            // the next one.
            int count = Math.min(buf.readByte(), Carver.SAMPLES);
            sampleCount[i] = (byte) count;
            buf.readBytes(samples, i * Carver.SAMPLES * 3, count * 3);
        }
        return new ChipsPayload(kind, x, y, z, dx, dy, dz, speed, pos, state, removed, sampleCount, samples);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
