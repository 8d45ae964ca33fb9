/*
 * Replaces an explosion's block list with a blast shaped by the blocks around it. Rays are fired
 * in 2400 directions from the center, and each loses energy at every step according to block
 * resistance; how far each ray gets is stored. That reach table, interpolated by direction,
 * defines an irregular front. Blocks lying wholly inside the front are listed for whole removal,
 * and blocks the Carver.Job has entries for are carved voxel by voxel along it. apply then spawns
 * drops, chip effects and sound, and adds its running time to a static per-tick total that
 * inBudget reads.
 */
package milarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import milarel.net.ChipsPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class Blast {
    /**
     * Ray directions along each edge of a cube face: 20 gives 400 directions per face and 2400 in
     * all.
     */
    private static final int    GRID        = 20;
    /**
     * Length in blocks of one march step; it is also the base of each step's energy cost.
     */
    private static final double STEP        = 0.15;
    /**
     * Multiplies power in both march and the toughness cutoff in cut, so the two stay consistent.
     */
    private static final float  POWER_SCALE = 1.0f;
    public  static final float  MAX_POWER   = 16.0f;
    /**
     * Nanoseconds per server tick (120 ms) shared by every blast that runs in that tick.
     */
    private static final long   TICK_BUDGET = 120000000L;

    /**
     * Starts at Long.MIN_VALUE so the first inBudget call always resets the total.
     */
    private static long budgetTick = Long.MIN_VALUE;
    private static long spent;

    // Ray reach per direction: 6 cube faces, each a GRID x GRID grid of directions.
    private final float[] reachTable = new float[6 * GRID * GRID];
    /**
     * Largest distance reached by any ray; it bounds the scan in cut and serves as the reach at
     * the exact center.
     */
    private float maxReach;

    /** Whether the nanoseconds spent on blasts during the current server tick are still under budget. */
    public static boolean inBudget(ServerLevel level) {
        // The tick count comes from the server, so all levels share one budget.
        long tick = level.getServer().getTickCount();
        if (tick != budgetTick) {
            budgetTick = tick;
            spent = 0L;
        }
        // This only reads the total; apply adds each blast's cost afterwards, so a blast started
        // under budget can push the total past it.
        return spent < TICK_BUDGET;
    }

    private Blast() {}

    public static void apply(Explosion explosion, ServerLevel level, Vec3 center, float power,
                      ExplosionDamageCalculator calculator, List<BlockPos> whole) {
        long started = System.nanoTime();
        // One seed drives the ray noise, the lump and grain noise, and the job, so all of them
        // agree within a single blast.
        long seed = level.getRandom().nextLong();

        Blast blast = new Blast();
        // Must run before cut, which reads reachTable and maxReach.
        blast.march(explosion, level, center, power, calculator, seed);
        long marched = System.nanoTime();

        Carver.Job job = new Carver.Job(level, seed);
        List<BlockPos> extraWhole = new ArrayList<>();
        List<Carver.Chip> extraChips = new ArrayList<>();
        blast.cut(explosion, level, center, power, calculator, job, extraWhole, extraChips);
        long cut = System.nanoTime();

        Carver.Result result = job.finish();
        long written = System.nanoTime();

        // The caller's list is replaced by the whole blocks cut chose, so any block it had listed
        // before is no longer removed unless cut picked it too.
        whole.clear();
        whole.addAll(extraWhole);

        // Only carved chips and loose pieces roll for drops here; the extra chips stand for blocks
        // that were also added to the whole list.
        for (Carver.Chip chip : result.chips) drops(explosion, level, chip);
        for (Carver.Chip loose : result.loose) drops(explosion, level, loose);

        // all is the same list as result.chips, so the addAll grows the job's result list in
        // place.
        List<Carver.Chip> all = result.chips;
        all.addAll(extraChips);
        // Effect strength grows with power, e.g. power 4 gives 5 + 6.4 = 11.4.
        Effects.chips(level, ChipsPayload.BLAST, center, null,
                5.0f + power * 1.6f, all);
        Effects.chips(level, ChipsPayload.FALL, center, null, 1.0f, result.loose);

        if (!all.isEmpty()) {
            // Volume is 0.6 + 0.3 × power capped at 2.5 (power 4 gives 1.8, power 7 hits the cap);
            // pitch varies from 0.9 to 1.1.
            level.playSound(null, center.x, center.y, center.z,
                    all.size() > 12 ? MilarelMod.RUBBLE : MilarelMod.RUBBLE_SMALL,
                    SoundSource.BLOCKS,
                    Math.min(2.5f, 0.6f + power * 0.3f),
                    0.9f + level.getRandom().nextFloat() * 0.2f);
        }
        long ended = System.nanoTime();
        // The time counted runs from the start through the effects, so the whole blast is charged
        // to the per-tick budget.
        spent += ended - started;

        if (MilarelMod.DEBUG) {
            // The cut count leaves out the extra chips, and the write time subtracts the
            // loose-piece time that job.finish reports separately.
            MilarelMod.LOG.info(String.format(Locale.ROOT,
                    "[Milarel] blast power %.1f at %.1f %.1f %.1f: reach up to %.1f m, "
                            + "%d whole blocks, %d cut blocks, %d voxels; rays %.1f ms, "
                            + "cut %.1f ms, loose %.1f ms, write %.1f ms, effects %.1f ms",
                    power, center.x, center.y, center.z, blast.maxReach,
                    whole.size(), all.size() - extraChips.size(), result.voxels,
                    (marched - started) / 1e6, (cut - marched) / 1e6,
                    job.looseNanos / 1e6,
                    (written - cut - job.looseNanos) / 1e6,
                    (System.nanoTime() - written) / 1e6));
        }
    }

    private static void drops(Explosion explosion, ServerLevel level, Carver.Chip chip) {
        BlockState original = chip.state;
        // A chip drops loot with probability removed / volume, so a block that lost a quarter of
        // its volume drops one time in four, and a block with all its volume removed always passes
        // this check.
        if (level.getRandom().nextFloat() * Materials.volume(original) >= chip.removed) return;
        if (!original.getBlock().dropFromExplosion(explosion)) return;

        LootParams.Builder builder = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(chip.pos))
                .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                .withOptionalParameter(LootContextParams.THIS_ENTITY,
                        explosion.getDirectSourceEntity());
        // The radius is passed only for the decay interaction, so loot conditions based on
        // explosion radius apply only in that mode.
        if (explosion.getBlockInteraction() == Explosion.BlockInteraction.DESTROY_WITH_DECAY) {
            builder.withParameter(LootContextParams.EXPLOSION_RADIUS, explosion.radius());
        }
        original.getDrops(builder).forEach(stack ->
                Block.popResource(level, chip.pos, stack));
    }


    /**
     * Maps a grid cell to a unit direction through the cell center on a cube face: iu 0 gives u =
     * -0.95 and iu 19 gives u = 0.95. For example, face 0 with iu = iv = 10 gives (1, 0.05, 0.05)
     * before normalizing.
     */
    private static void direction(int face, int iu, int iv, double[] out) {
        double u = ((iu + 0.5) / GRID) * 2.0 - 1.0;
        double v = ((iv + 0.5) / GRID) * 2.0 - 1.0;
        double sign = (face & 1) == 0 ? 1.0 : -1.0;
        double dx, dy, dz;
        // face >> 1 picks the axis (0 x, 1 y, 2 z), and even faces point along the positive axis.
        switch (face >> 1) {
            case 0 -> { dx = sign; dy = u; dz = v; }
            case 1 -> { dx = u; dy = sign; dz = v; }
            default -> { dx = u; dy = v; dz = sign; }
        }
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        out[0] = dx / length;
        out[1] = dy / length;
        out[2] = dz / length;
    }

    private void march(Explosion explosion, ServerLevel level, Vec3 center, float power,
                       ExplosionDamageCalculator calculator, long seed) {
        double[] dir = new double[3];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState emptyState = Blocks.AIR.defaultBlockState();
        FluidState emptyFluid = Fluids.EMPTY.defaultFluidState();
        // Each ray walks outward from the center in STEP increments, paying STEP × (0.75 + resist)
        // energy per step until the energy left cannot pay for the next step.
        for (int face = 0; face < 6; face++) {
            for (int v = 0; v < GRID; v++) {
                for (int u = 0; u < GRID; u++) {
                    direction(face, u, v, dir);
                    // The noise is sampled on a coarse integer lattice of the direction, so nearby
                    // rays get similar energy and the front bulges smoothly. With no resistance,
                    // power 4 and zero noise, the ray reaches about 35 × 0.15 + 0.08 = 5.33
                    // blocks.
                    float energy = power * POWER_SCALE
                            * (1.0f + 0.14f * Carver.noise(
                            (int) Math.round(dir[0] * 11),
                            (int) Math.round(dir[1] * 11),
                            (int) Math.round(dir[2] * 11),
                            seed ^ 0x51abL));
                    double distance = 0.0;
                    // The last whole block looked up; while the ray stays inside it, its state and
                    // resistance are reused.
                    long lastPos = Long.MIN_VALUE;
                    // The block the ray is currently in, tracked separately so that the energy on
                    // entering a fragment block is also recorded.
                    long lastEntered = Long.MIN_VALUE;
                    float step = 0.0f;
                    float resist = 0.0f;
                    float lastEnergy = 0.0f;
                    while (energy > 0.0f) {
                        double x = center.x + dir[0] * distance;
                        double y = center.y + dir[1] * distance;
                        double z = center.z + dir[2] * distance;
                        pos.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
                        // A ray that leaves the world's build height stops with the distance it
                        // has reached so far.
                        if (!level.isInWorldBounds(pos)) break;
                        long key = pos.asLong();
                        if (key != lastEntered) {
                            lastEntered = key;
                            // Energy at entry into the current block, used by the penetration
                            // bonus when the ray dies inside it.
                            lastEnergy = energy;
                        }
                        if (key != lastPos) {
                            BlockState state = level.getBlockState(pos);
                            boolean fragment = state.getBlock() instanceof FragmentBlock;
                            // For fragment blocks, the voxel under the sample point decides
                            // whether the ray meets the original block or empty space, and the
                            // fluid is ignored.
                            if (fragment) {
                                FragmentBlockEntity entity = FragmentBlock.entity(level, pos);
                                if (entity == null) { state = emptyState; }
                                else {
                                    // The offset within the block is scaled to a voxel index and
                                    // clamped so edge samples stay within 0 to 15.
                                    int bx = Math.clamp((int) ((x - pos.getX()) * 16), 0, 15);
                                    int by = Math.clamp((int) ((y - pos.getY()) * 16), 0, 15);
                                    int bz = Math.clamp((int) ((z - pos.getZ()) * 16), 0, 15);
                                    state = Mask.get(entity.bits(), bx, by, bz)
                                            ? entity.original() : emptyState;
                                }
                            }
                            Optional<Float> resistance = calculator.getBlockExplosionResistance(explosion,
                                    level, pos, state, fragment ? emptyFluid : level.getFluidState(pos));
                            // An empty resistance counts as zero, giving the minimum cost of
                            // 0.1125 energy per 0.15 blocks; otherwise 0.3 is added to the
                            // resistance.
                            resist = resistance.isPresent() ? resistance.get() + 0.3f : 0.0f;
                            step = (float) (STEP * (0.75 + resist));
                            // Fragment blocks vary inside, so only whole blocks are cached.
                            if (!fragment) {
                                lastPos = key;
                            }
                        }
                        // The remaining energy buys a proportional part of one step. If the ray
                        // dies in a resistant block, it is pushed further by 0.5 to 1.1 blocks,
                        // scaled by how much entry energy exceeded 0.3 × resist.
                        if (energy <= step) {
                            distance += STEP * energy / step;
                            if (resist > 0.0f) {
                                // Stiffness ramps from 0 at resist 1.3 to 1 at resist 4.3. For
                                // example, resist 2.8 gives stiffness 0.5 and a 0.8 multiplier,
                                // and entry energy 1.26 against a fraction of 0.84 adds 0.8 × 0.5
                                // = 0.4 blocks.
                                float stiffness = Math.clamp((resist - 1.3f) / 3.0f, 0.0f, 1.0f);
                                float fraction = resist * 0.3f;
                                distance += (0.5f + 0.6f * stiffness)
                                        * Math.clamp((lastEnergy - fraction) / fraction, 0.0f, 1.0f);
                            }
                            break;
                        }
                        energy -= step;
                        distance += STEP;
                    }
                    reachTable[(face * GRID + v) * GRID + u] = (float) distance;
                    maxReach = Math.max(maxReach, (float) distance);
                }
            }
        }
    }

    /**
     * Picks the cube face of the dominant axis and projects onto it, undoing the mapping in
     * direction, then bilinearly interpolates the four nearest table entries.
     */
    private float reach(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        int face;
        double u, v;
        if (ax >= ay && ax >= az) {
            // Since ax is the largest component, this catches only a zero vector.
            if (ax < 1e-9) return maxReach;
            face = dx > 0 ? 0 : 1;
            u = dy / ax; v = dz / ax;
        } else if (ay >= az) {
            face = dy > 0 ? 2 : 3;
            u = dx / ay; v = dz / ay;
        } else {
            face = dz > 0 ? 4 : 5;
            u = dx / az; v = dy / az;
        }
        // Cell centers land on integers: u = -0.95 maps to 0 and u = 0.95 to 19. Values past the
        // outer cell centers are clamped, so there is no blending across face edges.
        double fu = Math.clamp((u + 1.0) * 0.5 * GRID - 0.5, 0.0, GRID - 1.0);
        double fv = Math.clamp((v + 1.0) * 0.5 * GRID - 0.5, 0.0, GRID - 1.0);
        // Capping the index at GRID - 2 keeps i + 1 and i + GRID inside the face; at fu = 19 this
        // gives iu 18 with du 1.
        int iu = Math.min((int) fu, GRID - 2);
        int iv = Math.min((int) fv, GRID - 2);
        float du = (float) (fu - iu);
        float dv = (float) (fv - iv);
        int i = (face * GRID + iv) * GRID + iu;
        float low  = reachTable[i]        + (reachTable[i + 1]        - reachTable[i]) * du;
        float high = reachTable[i + GRID] + (reachTable[i + GRID + 1] - reachTable[i + GRID]) * du;
        return low + (high - low) * dv;
    }

    /**
     * Signed distance of a point past the front in its direction: negative inside the blast,
     * positive outside.
     */
    private float beyond(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        // The center counts as deeply inside.
        if (length < 1e-6) return -maxReach;
        return (float) (length - reach(x, y, z));
    }

    private void cut(Explosion explosion, ServerLevel level, Vec3 center, float power,
                     ExplosionDamageCalculator calculator, Carver.Job job,
                     List<BlockPos> whole, List<Carver.Chip> chips) {
        final int SAMPLES = 5;
        final int SPAN = 4;
        final float LUMPS_MAX = 0.32f;
        final float LUMPS_MIN = 0.1f;
        final int LUMP_SIZE = 8;
        final float GRAIN = 0.045f;
        // Width of the band around the front that decides whether a block is skipped, removed
        // whole or carved.
        float edge = 0.365f;
        // The 0.9 margin covers half a block diagonal (about 0.87), so blocks whose center lies
        // slightly past maxReach are still examined.
        double reach = maxReach + edge + 0.9;

        int x0 = Mth.floor(center.x - reach), x1 = Mth.floor(center.x + reach);
        // Only the y range is clamped to the level's height limits.
        int y0 = Math.max(Mth.floor(center.y - reach), level.getMinY());
        int y1 = Math.min(Mth.floor(center.y + reach), level.getMaxY());
        int z0 = Mth.floor(center.z - reach), z1 = Mth.floor(center.z + reach);
        // A block resists if (resistance + 0.3) × 0.3 exceeds 1.14 × power; power 4 gives a cutoff
        // of 14.9.
        float toughness = power * POWER_SCALE * 1.14f / 0.3f - 0.3f;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        FluidState emptyFluid = Fluids.EMPTY.defaultFluidState();
        float[] field = new float[SAMPLES * SAMPLES * SAMPLES];
        long salt = job.seed ^ 0x4c554d50L;
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) {
                    double blx = x - center.x;
                    double bly = y - center.y;
                    double blz = z - center.z;
                    double clx = blx + 0.5, cly = bly + 0.5, clz = blz + 0.5;
                    // A cheap sphere test on the block center before the nine front samples.
                    if (clx * clx + cly * cly + clz * clz > reach * reach) continue;
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    // The front is tested at the block center and its eight corners; near and far
                    // are the smallest and largest of those values.
                    float center0 = beyond(clx, cly, clz);
                    float near = center0, far = center0;
                    for (int corner = 0; corner < 8; corner++) {
                        float value = beyond(blx + (corner & 1), bly + ((corner >> 1) & 1),
                                blz + (corner >> 2));
                        near = Math.min(near, value);
                        far = Math.max(far, value);
                    }
                    // Every sampled point is at least edge past the front, so the block is
                    // untouched.
                    if (near >= edge) continue;

                    // The original state is used for resistance even for an already carved block,
                    // with no fluid, so carving never makes a block weaker.
                    Carver.Entry carved = job.entry(pos);
                    BlockState original = carved != null ? carved.original : state;
                    Optional<Float> resistance = calculator.getBlockExplosionResistance(explosion,
                            level, pos, original,
                            carved != null ? emptyFluid : level.getFluidState(pos));
                    if (resistance.isPresent() && resistance.get() > toughness) continue;
                    if (!calculator.shouldBlockExplode(explosion, level, pos, original, power)) continue;

                    // Without a job entry a block is only removed whole, and only if its center is
                    // inside the front.
                    if (carved == null) {
                        if (center0 < 0) whole.add(pos.immutable());
                        continue;
                    }

                    // Every sample lies deep inside the front. An unmodified block is handed back
                    // as a whole block plus a chip counting all its voxels; a partly carved one is
                    // emptied through the job.
                    if (far < -edge) {
                        // This is a reference comparison of block states.
                        if (carved.current == carved.original) {
                            job.forget(carved);
                            whole.add(carved.pos);
                            Carver.Chip chip = new Carver.Chip(carved.pos, carved.original);
                            chip.removed = Mask.count(carved.bits);
                            chip.sampleAll(carved.bits, job.seed + carved.pos.asLong());
                            chips.add(chip);
                        } else {
                            carved.clearAll(job.seed);
                        }
                        continue;
                    }

                    // Distance-to-front field sampled every SPAN voxels across the block.
                    for (int jz = 0; jz < SAMPLES; jz++)
                        for (int jy = 0; jy < SAMPLES; jy++)
                            for (int jx = 0; jx < SAMPLES; jx++) {
                                // jx × 4 / 16 gives offsets 0, 0.25, 0.5, 0.75 and 1.0, so the
                                // last sample sits on the neighbour's face. Lump coordinates are
                                // global voxel units, so neighbouring blocks compute identical
                                // values on shared faces.
                                double qx = blx + (double) (jx * SPAN) / 16;
                                double qy = bly + (double) (jy * SPAN) / 16;
                                double qz = blz + (double) (jz * SPAN) / 16;
                                double qlen = Math.sqrt(qx * qx + qy * qy + qz * qz);
                                float qr = qlen < 1e-6 ? maxReach : reach(qx, qy, qz);
                                // Lumps pull the front outward by up to 10% of the local reach,
                                // clamped between 0.1 and 0.32 blocks; a 2-block reach gives 0.2.
                                field[(jz * SAMPLES + jy) * SAMPLES + jx] =
                                        (float) (qlen - qr)
                                        - Math.clamp(qr * 0.1f, LUMPS_MIN, LUMPS_MAX)
                                          * Carver.lumps(x * 16 + jx * SPAN,
                                                  y * 16 + jy * SPAN,
                                                  z * 16 + jz * SPAN,
                                                  salt, LUMP_SIZE);
                            }
                    long[] bits = carved.bits;
                    for (int cz = 0; cz < SAMPLES - 1; cz++)
                        for (int cy = 0; cy < SAMPLES - 1; cy++)
                            for (int cx = 0; cx < SAMPLES - 1; cx++) {
                                int f = (cz * SAMPLES + cy) * SAMPLES + cx;
                                float v000 = field[f];
                                float v100 = field[f + 1];
                                float v010 = field[f + SAMPLES];
                                float v110 = field[f + SAMPLES + 1];
                                float v001 = field[f + SAMPLES * SAMPLES];
                                float v101 = field[f + SAMPLES * SAMPLES + 1];
                                float v011 = field[f + SAMPLES * SAMPLES + SAMPLES];
                                float v111 = field[f + SAMPLES * SAMPLES + SAMPLES + 1];
                                // Trilinear values never drop below the smallest corner, so a cell
                                // whose corners are all at or above GRAIN cannot clear any voxel.
                                if (Math.min(
                                        Math.min(Math.min(v000, v100), Math.min(v010, v110)),
                                        Math.min(Math.min(v001, v101), Math.min(v011, v111))) >= GRAIN)
                                    continue;
                                float vmax = Math.max(
                                        Math.max(Math.max(v000, v100), Math.max(v010, v110)),
                                        Math.max(Math.max(v001, v101), Math.max(v011, v111)));
                                int bx = cx * SPAN, by = cy * SPAN, bz = cz * SPAN;
                                // Every interpolated value is below -GRAIN, so all 4 × 4 × 4
                                // voxels are cleared in runs without per-voxel tests.
                                if (vmax < -GRAIN) {
                                    for (int dy = by; dy < by + SPAN; dy++)
                                        for (int dz = bz; dz < bz + SPAN; dz++)
                                            carved.clearRun(bx, SPAN, dy, dz, job.seed);
                                    continue;
                                }
                                for (int dy = by; dy < by + SPAN; dy++) {
                                    float ty = (dy + 0.5f - by) / SPAN;
                                    for (int dz = bz; dz < bz + SPAN; dz++) {
                                        float tz = (dz + 0.5f - bz) / SPAN;
                                        // Takes the 4 occupancy bits for x = bx to bx + 3 in this
                                        // row; rows that are already empty are skipped.
                                        int alive = Mask.row(bits, dy, dz) >> bx & 0xf;
                                        if (alive == 0) continue;
                                        // Interpolates along z, then y, then x at voxel centers.
                                        float s0 = v000 + (v001 - v000) * tz;
                                        float s1 = v100 + (v101 - v100) * tz;
                                        float s2 = v010 + (v011 - v010) * tz;
                                        float s3 = v110 + (v111 - v110) * tz;
                                        float a = s0 + (s2 - s0) * ty;
                                        float b = s1 + (s3 - s1) * ty;
                                        for (int dx = 0; dx < SPAN; dx++) {
                                            if ((alive >> dx & 1) == 0) continue;
                                            int ux = bx + dx;
                                            float value = a + (b - a) * ((dx + 0.5f) / SPAN);
                                            if (value >= GRAIN) continue;
                                            // A voxel in the band within GRAIN of the front is
                                            // cleared only when its value falls under GRAIN times
                                            // per-voxel grain noise, which gives the cut surface a
                                            // ragged edge; below -GRAIN it is always cleared.
                                            if (value > -GRAIN
                                                    && value >= GRAIN
                                                            * Carver.grain(x * 16 + ux, y * 16 + dy,
                                                                    z * 16 + dz, job.seed)) continue;
                                            // The seed is offset by the voxel index so each voxel
                                            // gets its own seed.
                                            carved.clear(ux, dy, dz, job.seed + Mask.idx(ux, dy, dz));
                                        }
                                    }
                                }
                            }
                }
    }

}
