package milarel;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Removes a sphere of material from a part of the world.
 *
 * <p>Carving acts on the voxel mask of whatever is already there, so blocks
 * that were carved before keep the shape they still have.
 *
 * <p>What is left without support comes off as loose pieces.
 */
public final class Carver {
    /** Size of the sample of the removed material, as shipped to the effect. */
    public static final int SAMPLES = 10;

    /**
     * The material one carve took off one block.
     *
     * <p>The sample is a handful of voxel positions, in the block's own voxel
     * coordinates, of what was removed, together with the removed count.
     */
    public static final class Chip {
        public final BlockPos pos;
        public final BlockState state;
        public int removed;

        public final byte[] samples = new byte[3 * SAMPLES];
        public int sampleCount;
        /** The block was carved away entirely. */
        public boolean gone;

        public Chip(BlockPos pos, BlockState state) {
            this.pos = pos;
            this.state = state;
        }

        /**
         * Callers increment removed before calling, so removed counts this voxel too. After the
         * first SAMPLES voxels, the voxel gets a slot with chance SAMPLES / removed.
         */
        void sample(int x, int y, int z, long seed) {
            // Reservoir sampling: once full, a hashed slot replaces an earlier sample.
            int slot;
            if (sampleCount < SAMPLES) {
                slot = sampleCount++;
            } else {
                // j is in [0, removed). With removed = 40, about 10 of the 40 values land in a
                // slot, and the rest are dropped.
                int j = (int) Long.remainderUnsigned(mix(seed + removed * 0x9e3779b97f4a7c15L), removed);
                if (j >= SAMPLES) return;
                slot = j;
            }
            samples[slot * 3] = (byte) x;
            samples[slot * 3 + 1] = (byte) y;
            samples[slot * 3 + 2] = (byte) z;
        }

        /**
         * Fills the sample at once from a spread of the set voxels of
         * {@code carve} (any voxel if it is {@code null}), instead of growing
         * it one voxel at a time.
         */
        public void sampleAll(long @Nullable [] carve, long seed) {
            int n = 0;
            // An odd step from a hashed start spreads the walk across the mask; wrapping round, it
            // reaches every voxel, so a mask with little left still fills the sample.
            int i = (int) (mix(seed) & 0xFFL);
            for (int k = 0; k < Mask.VOXELS && n < SAMPLES; k++, i = (i + 397) & (Mask.VOXELS - 1)) {
                if (carve == null || Mask.get(carve, i)) {
                    // x in the low four bits, z in the next four, y in the top four.
                    samples[sampleCount * 3] = (byte) (i & 15);
                    samples[sampleCount * 3 + 1] = (byte) (i >> 8);
                    samples[sampleCount * 3 + 2] = (byte) ((i >> 4) & 15);
                    sampleCount++;
                    n++;
                }
            }
        }
    }

    /** What one carve left behind: the loose pieces and the material that came off. */
    public static final class Result {
        public final List<Chip> chips = new ArrayList<>();
        public final List<Chip> loose = new ArrayList<>();
        public int voxels;
        /** Blocks broken outright instead of being carved. */
        public int fragile;
    }

    /**
     * The working state of one block during a job.
     *
     * <p>{@link #original} is the material the block was carved from.
     * {@link #current} is the block state found in the world when the entry
     * was created.
     */
    public static final class Entry {
        public final BlockPos pos;
        final BlockState current;
        public final BlockState original;
        final @Nullable FragmentBlockEntity be;
        /**
         * A working copy of the voxel mask: the existing fragment's mask, or
         * a fresh one for the material.
         */
        public final long[] bits;
        public final Chip chip;

        Entry(BlockPos pos, BlockState current, BlockState original, @Nullable FragmentBlockEntity be) {
            this.pos = pos;
            this.current = current;
            this.original = original;
            this.be = be;
            this.bits = be != null ? be.bits().clone() : Materials.fresh(original);
            this.chip = new Chip(pos, original);
        }

        /** Removes one voxel, sampling it into the chip. */
        public void clear(int x, int y, int z, long seed) {
            Mask.clear(bits, Mask.idx(x, y, z));
            chip.removed++;
            chip.sample(x, y, z, seed);
        }

        /**
         * Clears a run of {@code len} voxels along X starting at {@code x},
         * sampling the first voxel of the run that was still set.
         */
        public void clearRun(int x, int len, int y, int z, long seed) {
            int idx = Mask.idx(x, y, z);
            // For example, idx & 63 = 3 and len = 4 give the bits 0b1111 shifted up by 3.
            long run = ((1L << len) - 1) << (idx & 63);
            long hit = bits[idx >> 6] & run;
            if (hit == 0) return;

            bits[idx >> 6] &= ~run;
            chip.removed += Long.bitCount(hit);
            // The trailing zeros of the shifted hit give the offset of the first voxel that was
            // still set. For example, hit = 0b0100 << 3 samples x + 2.
            chip.sample(x + Long.numberOfTrailingZeros(hit >>> (idx & 63)), y, z, seed + idx);
        }

        /** Clears every remaining voxel. */
        public void clearAll(long seed) {
            chip.removed += Mask.count(bits);
            // The mask becomes empty, so the sample is rebuilt from the voxels removed here.
            // Earlier per-voxel samples are dropped.
            chip.sampleCount = 0;
            chip.sampleAll(bits, seed);
            Arrays.fill(bits, 0L);
        }
    }

    /**
     * A single carve. It holds the working entries of every block touched and
     * writes them to the world in {@link #finish()}.
     */
    public static final class Job {
        public final ServerLevel level;
        public final long seed;
        private final Long2ObjectLinkedOpenHashMap<Entry> entries = new Long2ObjectLinkedOpenHashMap<>();
        private final Result result = new Result();
        private @Nullable Player breaker;

        /** How much the connectivity simulation took of this carve. */
        public long looseNanos;

        public Job(ServerLevel level, long seed) {
            this.level = level;
            this.seed = seed;
        }

        /**
         * The occupancy of a neighbouring position as the support check reads
         * it: the working mask of an entry of this job, the mask of a
         * {@link FragmentBlockEntity}, a full mask for any other block with a
         * collision shape, or {@code null} for none.
         */
        private long @Nullable [] support(BlockPos pos, Direction d) {
            BlockPos p = pos.relative(d);
            Entry e = entries.get(p.asLong());
            if (e != null) return e.bits;

            BlockState s = level.getBlockState(p);
            if (s.isAir()) return null;
            if (s.getBlock() instanceof FragmentBlock) {
                FragmentBlockEntity fe = FragmentBlock.entity(level, p);
                if (fe != null) return fe.bits();
                // A fragment block without its entity counts as solid.
                return FULL;
            }
            return !s.getCollisionShape(level, p).isEmpty() ? FULL : null;
        }

        /**
         * Returns the cached entry, or creates one. Returns null for air, for a fragment block
         * without its entity, and for any block that cannot be carved.
         */
        public @Nullable Entry entry(BlockPos pos) {
            long key = pos.asLong();
            Entry e = entries.get(key);
            if (e != null) return e;

            BlockState s = level.getBlockState(pos);
            if (s.isAir()) return null;
            if (s.getBlock() instanceof FragmentBlock) {
                FragmentBlockEntity fe = FragmentBlock.entity(level, pos);
                if (fe == null) return null;
                // The position is copied with immutable because callers pass a mutable position
                // that keeps moving.
                e = new Entry(pos.immutable(), s, fe.original(), fe);
            } else {
                if (!Materials.carvable(s, level, pos)) return null;
                e = new Entry(pos.immutable(), s, s, null);
            }
            entries.put(key, e);
            return e;
        }

        /** Forgets everything this carve knows about a position. */
        public void forget(Entry e) {
            entries.remove(e.pos.asLong());
        }

        /**
         * Breaks a block instead of carving it.
         */
        public void breakFragile(BlockPos p, BlockState state) {
            // An earlier cut of this job may hold the block: forget it, or finish writes it back.
            entries.remove(p.asLong());
            if (state.is(Blocks.TNT)) {
                // TNT is primed rather than broken.
                if (TntBlock.prime(level, p)) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                return;
            }
            level.destroyBlock(p, breaker != null && !breaker.isCreative(), breaker);
            result.fragile++;
        }

        public Job by(@Nullable Player player) {
            this.breaker = player;
            return this;
        }

        /**
         * Drops what is no longer supported, writes the masks to the world and
         * collects the chips into the {@link Result}.
         */
        public Result finish() {
            // The map is linked, so both passes visit entries in insertion order. With the same
            // seed, the result is the same.
            long t0 = System.nanoTime();

            // Loose pieces first, so the masks written below no longer contain them.
            for (Entry e : entries.values()) {
                // Untouched entries and emptied blocks have nothing that can come loose.
                if (e.chip.removed == 0 || Mask.isEmpty(e.bits)) continue;
                Chip loose = Loose.drop(e, d -> support(e.pos, d), seed);
                if (loose != null) {
                    result.loose.add(loose);
                    result.voxels += loose.removed;
                }
            }

            looseNanos = System.nanoTime() - t0;

            for (Entry e : entries.values()) {
                // Entries that were only looked up are never written to the world.
                if (e.chip.removed == 0) continue;
                apply(level, e);
                result.chips.add(e.chip);
                result.voxels += e.chip.removed;
            }

            return result;
        }
    }

    /** A fully solid mask. */
    static final long[] FULL = Mask.full();

    private Carver() {
    }

    /** Integer hash (splitmix64), for deterministic per-voxel noise. */
    static long mix(long v) {
        v = (v ^ (v >>> 30)) * 0xbf58476d1ce4e5b9L;
        v = (v ^ (v >>> 27)) * 0x94d049bb133111ebL;
        return v ^ (v >>> 31);
    }

    private static float lattice(int x, int y, int z, long seed) {
        long h = mix(seed ^ (x * 0x9e3779b97f4a7c15L) ^ (y * 0xc2b2ae3d27d4eb4fL) ^ (z * 0x165667b19e3779f9L));
        // 16 hash bits mapped onto [-1, 1].
        return (h & 0xFFFF) / 32767.5f - 1.0f;
    }

    /**
     * The noise given to a cut: lumps that are a few voxels across, with a
     * little grain laid over them.
     */
    public static float noise(int x, int y, int z, long seed) {
        return 0.75f * lumps(x, y, z, seed, 5) + 0.25f * grain(x, y, z, seed);
    }

    public static float grain(int x, int y, int z, long seed) {
        return lattice(x, y, z, seed ^ 0x5deece66dL);
    }

    /** Smooth, trilinear value noise. */
    public static float lumps(int x, int y, int z, long seed, int cells) {
        int gx = Math.floorDiv(x, cells);
        int gy = Math.floorDiv(y, cells);
        int gz = Math.floorDiv(z, cells);
        float fx = (x - gx * cells + 0.5f) / cells;
        float fy = (y - gy * cells + 0.5f) / cells;
        float fz = (z - gz * cells + 0.5f) / cells;
        // Smoothstep: the lattice grid stays invisible.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        fz = fz * fz * (3 - 2 * fz);

        float sum = 0;
        for (int c = 0; c < 8; c++) {
            int dx = c & 1, dy = (c >> 1) & 1, dz = c >> 2;
            float w = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
            sum += w * lattice(gx + dx, gy + dy, gz + dz, seed);
        }
        return sum;
    }

    /** Carves a spherical cut out of the world. Returns what was removed. */
    public static Result sphere(ServerLevel level, Vec3 center, double maxArm, double jaggedness, long seed) {
        Job job = new Job(level, seed);
        sphere(job, center, maxArm, jaggedness);
        return job.finish();
    }

    /**
     * Carves one cut into a job's working masks, without writing anything to
     * the world.
     */
    public static void sphere(Job job, Vec3 center, double maxArm, double jaggedness) {
        ServerLevel level = job.level;
        // The box covers the outer sphere only while softness is at most 1.35. A softer material
        // would be clipped at this box.
        double bound = maxArm * 1.35 * (1 + jaggedness);

        int x0 = Mth.floor(center.x - bound);
        int x1 = Mth.floor(center.x + bound);
        // Only Y is clamped, to the level's height range. X and Z are not clamped.
        int y0 = Math.max(Mth.floor(center.y - bound), level.getMinY());
        int y1 = Math.min(Mth.floor(center.y + bound), level.getMaxY());
        int z0 = Mth.floor(center.z - bound);
        int z1 = Mth.floor(center.z + bound);

        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    mut.set(x, y, z);
                    Entry existing = job.entry(mut);
                    if (existing == null) {
                        // Fragile blocks that can't be carved are broken
                        // outright when their centre lies inside the sphere.
                        BlockState s = level.getBlockState(mut);
                        if (Materials.fragile(s, level, mut)) {
                            double dx = x + 0.5 - center.x;
                            double dy = y + 0.5 - center.y;
                            double dz = z + 0.5 - center.z;
                            // The 0.3 widens the reach slightly beyond maxArm, so blocks whose
                            // centre sits on the rim still break.
                            if (dx * dx + dy * dy + dz * dz < maxArm * maxArm + 0.3) {
                                job.breakFragile(mut.immutable(), s);
                            }
                        }
                        continue;
                    }

                    // Each material's radius is scaled by its softness.
                    double arm = maxArm * Materials.softness(existing.original, level, mut);
                    if (arm <= 0) continue;

                    double maxR = arm * (1 + jaggedness);
                    double minR = arm * (1 - jaggedness);

                    // Skip blocks the outer sphere doesn't reach.
                    double ddx = Math.max(Math.max(x - center.x, center.x - x - 1), 0);
                    double ddy = Math.max(Math.max(y - center.y, center.y - y - 1), 0);
                    double ddz = Math.max(Math.max(z - center.z, center.z - z - 1), 0);
                    if (ddx * ddx + ddy * ddy + ddz * ddz >= maxR * maxR) continue;

                    // Fits entirely inside the inner sphere -> clear it whole,
                    // instead of asking 4096 times.
                    double fx = Math.max(center.x - x, x + 1 - center.x);
                    double fy = Math.max(center.y - y, y + 1 - center.y);
                    double fz = Math.max(center.z - z, z + 1 - center.z);
                    if (fx * fx + fy * fy + fz * fz < minR * minR) {
                        existing.clearAll(job.seed);
                        continue;
                    }

                    carve(existing, x, y, z, center.x, center.y, center.z, arm, jaggedness, job.seed);
                }
            }
        }
    }

    private static void carve(Entry e, int bx, int by, int bz, double cx, double cy, double cz, double radius, double frac, long seed) {
        long[] bits = e.bits;

        double maxR = radius * (1 + frac);
        double minR = radius * (1 - frac);
        double maxR2 = maxR * maxR;
        double minR2 = minR * minR;

        // Restrict the voxel box to the outer sphere's bounds, in voxel indices.
        int lx0 = Math.clamp(Mth.floor((cx - maxR - bx) * 16.0), 0, 15);
        int lx1 = Math.clamp(Mth.floor((cx + maxR - bx) * 16.0), 0, 15);
        int ly0 = Math.clamp(Mth.floor((cy - maxR - by) * 16.0), 0, 15);
        int ly1 = Math.clamp(Mth.floor((cy + maxR - by) * 16.0), 0, 15);
        int lz0 = Math.clamp(Mth.floor((cz - maxR - bz) * 16.0), 0, 15);
        int lz1 = Math.clamp(Mth.floor((cz + maxR - bz) * 16.0), 0, 15);

        for (int ly = ly0; ly <= ly1; ly++) {
            // Distances are measured from voxel centres, which sit at (l + 0.5) / 16 inside the
            // block.
            double vy = by + (ly + 0.5) / 16.0;
            double dy = vy - cy;
            for (int lz = lz0; lz <= lz1; lz++) {
                double vz = bz + (lz + 0.5) / 16.0;
                double dyz = dy * dy + (vz - cz) * (vz - cz);
                if (dyz >= maxR2) continue;
                for (int lx = lx0; lx <= lx1; lx++) {
                    double vx = bx + (lx + 0.5) / 16.0;
                    double dist2 = dyz + (vx - cx) * (vx - cx);
                    if (dist2 >= maxR2) continue;

                    int bit = Mask.idx(lx, ly, lz);
                    if (!Mask.get(bits, bit)) continue;

                    if (dist2 <= minR2) {
                        e.clear(lx, ly, lz, seed + bit);
                        continue;
                    }

                    // Between the inner and outer sphere, noise decides the edge.
                    double amp = radius * (1 + frac * noise(bx * 16 + lx, by * 16 + ly, bz * 16 + lz, seed));
                    if (dist2 < amp * amp) {
                        e.clear(lx, ly, lz, seed + bit);
                    }
                }
            }
        }
    }

    /**
     * Writes the entry's mask to the world: an empty mask becomes air,
     * anything else a {@link FragmentBlock} whose block entity holds the mask.
     */
    static void apply(ServerLevel level, Entry e) {
        BlockPos p = e.pos;
        long[] bits = e.bits;

        if (Mask.isEmpty(bits)) {
            e.chip.gone = true;
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }

        int shape = Mask.fullFaces(bits);

        // Sent to clients without neighbour shape updates; the neighbours are
        // notified once the mask has been stored.
        FragmentBlockEntity existing = e.be;
        BlockState placed;
        if (existing == null) {
            placed = FragmentBlock.withFaces(Materials.group(e.original).block.defaultBlockState(), shape);
            level.setBlock(p, placed, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);

            // The entity is looked up only after setBlock has placed the fragment block.
            FragmentBlockEntity be = FragmentBlock.entity(level, p);
            if (be == null) return;
            existing = be;
        } else {
            placed = FragmentBlock.withFaces(e.current, shape);
            // Block states are shared instances, so an identity comparison is enough to skip a
            // redundant write.
            if (placed != e.current) {
                level.setBlock(p, placed, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
        existing.set(e.original, bits);
        notifyNeighbours(level, p, placed);
    }

    static void notifyNeighbours(ServerLevel level, BlockPos p, BlockState placed) {
        // Neighbouring shapes depend on this block's voxels, so they are
        // refreshed after the mask changed.
        level.updateNeighborsAt(p, placed.getBlock(), null);
        placed.updateNeighbourShapes(level, p, Block.UPDATE_ALL);
    }
}
