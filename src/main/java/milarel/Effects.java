package milarel;

import java.util.List;

import milarel.net.ChipsPayload;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Particles and sound of a cut.
 *
 * <p>Everything the client needs for the chips of one action travels in one
 * {@link ChipsPayload}. The main material carries the sound.
 */
public final class Effects {
    private static final int MAX_CHIPS = 500;

    private Effects() {
    }

    /**
     * Sends the action's chips to players within 96 blocks of the cut that
     * can receive them.
     */
    public static void chips(ServerLevel level, byte kind, Vec3 tip, Vec3 normal, float speed, List<Carver.Chip> chips) {
        if (chips.isEmpty()) return;

        // Larger lists are thinned with a stride to at most MAX_CHIPS entries.
        int stride = (chips.size() + MAX_CHIPS - 1) / MAX_CHIPS;
        int n = (chips.size() + stride - 1) / stride;
        long[] poses = new long[n];
        int[] blocks = new int[n];
        int[] removed = new int[n];
        byte[] counts = new byte[n];
        byte[] samples = new byte[n * Carver.SAMPLES * 3];

        for (int i = 0; i < n; i++) {
            Carver.Chip chip = chips.get(i * stride);
            poses[i] = chip.pos.asLong();
            blocks[i] = Block.getId(chip.state);
            removed[i] = chip.removed;
            // sampleCount is at most SAMPLES, so it fits in a byte.
            counts[i] = (byte) chip.sampleCount;
            // Only the filled samples are copied. The rest of each chip's slot stays zero, and
            // counts gives the valid length.
            System.arraycopy(chip.samples, 0, samples, i * Carver.SAMPLES * 3, chip.sampleCount * 3);
        }

        ChipsPayload payload = new ChipsPayload(kind,
            tip.x, tip.y, tip.z,
            normal == null ? 0 : (float) normal.x, normal == null ? 0 : (float) normal.y, normal == null ? 0 : (float) normal.z,
            speed, poses, blocks, removed, counts, samples);

        for (ServerPlayer player : PlayerLookup.around(level, tip, 96)) {
            if (ServerPlayNetworking.canSend(player, ChipsPayload.TYPE)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /**
     * The main substance of an action: the one that removed most of the voxels.
     * {@code null} if nothing was carved.
     */
    public static BlockState main(Carver.Result result) {
        Carver.Chip best = null;
        for (Carver.Chip chip : result.chips) {
            // On a tie, the earlier chip is kept.
            if (best == null || chip.removed > best.removed) best = chip;
        }
        return best == null ? null : best.state;
    }

    /**
     * What the action left at the tip: particles and the main substance's
     * break sound, with its pitch.
     */
    public static void dustAndSound(ServerLevel level, Vec3 tip, Carver.Result result, int particles, float volume, float pitch) {
        BlockState state = main(result);
        if (state == null) return;

        if (particles > 0) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                tip.x, tip.y, tip.z, particles, 0.12, 0.12, 0.12, 0.08);
        }

        SoundType type = state.getSoundType();
        // A random ±10% on the pitch keeps repeated cuts from sounding identical.
        float cutPitch = pitch * type.getPitch() * (0.9f + level.getRandom().nextFloat() * 0.2f);
        // The material's volume is averaged with 1, which halves its effect on loudness.
        level.playSound(null, tip.x, tip.y, tip.z, type.getBreakSound(), SoundSource.BLOCKS, volume * (type.getVolume() + 1) / 2, cutPitch);
    }
}
