/*
 * Turns one block's 16x16x16 voxel mask into textured quads. emit0 first fills a padded occupancy
 * volume from the mask and the 26 surrounding blocks. build then sweeps that volume per direction
 * and slice, packing exposed faces into rectangles: open faces are merged greedily and
 * corner-shaded faces into strips. The block's model, and then the model of its interior state
 * when that differs, is captured into a mutable mesh, and layer re-emits each captured quad over
 * the matching rectangles with remapped UVs and AO in the vertex colours. Directions that a
 * layer's model left without quads are drawn by plain with the particle sprite. All working
 * buffers are per-instance fields reused across calls, so one instance can serve only one block at
 * a time.
 */
package milarel.client;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import milarel.FragmentBlock;
import milarel.FragmentData;
import milarel.MilarelConfig;
import milarel.MilarelMod;
import milarel.Mask;
import milarel.Materials;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

import org.jspecify.annotations.Nullable;

/**
 * Greedy mesher. Builds face rectangles from the occupancy volume, then emits each rectangle
 * as a quad with corner ambient occlusion baked in as per-vertex colour.
 *
 * <p>Everything here is mutated per block, so instances live in a {@link ThreadLocal}.
 */
final class Mesher {
    /**
     * One instance per thread, because every buffer below is overwritten for each block.
     */
    private static final ThreadLocal<Mesher> TL = ThreadLocal.withInitial(Mesher::new);
    /**
     * Never culls a side, so the captured model quads include every face; visibility comes from
     * the occupancy volume instead.
     */
    private static final Predicate<@Nullable Direction> NO_CULL = side -> false;
    /** Per-corner brightness without shaders. */
    private static final float[] CORNER_PLAIN = {0.52f, 0.68f, 0.84f, 1.0f};
    /** Per-corner brightness with shaders active. */
    private static final float[] CORNER_SHADERS = {0.80f, 0.87f, 0.94f, 1.0f};

    // Every greedy sweep walks a padded occupancy volume: the voxel at (x, y, z) lives at
    //
    //     slot = X_STRIDE * (x + 1) + Z_STRIDE * (z + 1) + Y_STRIDE * (y + 1)
    //
    // The one-voxel border holds the neighbouring blocks, so face and corner lookups are plain sums
    // with no bounds checks.

    // AO corner codes, two bits each: {dA=-1,dB=-1} {+1,-1} {+1,+1} {-1,+1}.

    private static final int SIZE = 16;
    /**
     * One voxel edge in block units, 1/16.
     */
    private static final float VOXEL = 0.0625f;
    /**
     * 16 voxels plus a one-voxel border on each side.
     */
    private static final int PAD = 18;
    /**
     * With Y_STRIDE = 18*18, x varies fastest and y slowest.
     */
    private static final int X_STRIDE = 1;
    private static final int Z_STRIDE = PAD;
    private static final int Y_STRIDE = PAD * PAD;
    /** Per direction: stride along the face's first axis, second axis and normal. */
    private static final int[] STEP_A = {X_STRIDE, Z_STRIDE, Y_STRIDE, X_STRIDE, Z_STRIDE, Y_STRIDE};
    /**
     * Indexed by Direction ordinal (DOWN, UP, NORTH, SOUTH, WEST, EAST); e.g. NORTH (2) walks A
     * along y and B along x, and steps its normal along z. corners() maps the same A and B axes
     * back to x, y and z.
     */
    private static final int[] STEP_B = {Z_STRIDE, X_STRIDE, X_STRIDE, Y_STRIDE, Y_STRIDE, Z_STRIDE};
    private static final int[] STEP_NORMAL = {Y_STRIDE, Y_STRIDE, Z_STRIDE, Z_STRIDE, X_STRIDE, X_STRIDE};
    /**
     * Worst case per direction is 16 slices of 256 cells, each one its own rectangle.
     */
    private static final int MAX_RECTS = 4096;
    /** Rectangle flag: belongs to the outer layer. */
    private static final int OUTER = 0x100000;
    /**
     * Rectangles grow by this much on every in-plane side, so neighbouring quads overlap slightly
     * instead of meeting exactly.
     */
    private static final float SEAM = 0.0004f;
    /**
     * Past eight fingerprints per face, further quads are still drawn but are no longer recorded.
     */
    private static final int MAX_DRAWN = 8;

    /**
     * Lets plain() map a direction index back to its Direction without calling values() each time.
     */
    private static final Direction[] DIRS = Direction.values();

    /**
     * Indexed by AO level 0..2; level 3 leaves the colour unchanged.
     */
    private float[] corners = CORNER_PLAIN;

    boolean busy;

    static Mesher get() {
        return TL.get();
    }

    /**
     * Holds the model's quads between capture and re-emission; cleared before each capture and at
     * the end of emit0.
     */
    private final MutableMesh capture = Renderer.get().mutableMesh();
    private final byte[] occ = new byte[PAD * PAD * PAD];
    /**
     * One packed int per rectangle: bits 0-3 slice, 4-7 start on A, 8-11 start on B, 12-15
     * width-1, 16-19 height-1, bit 20 outer layer, bits 21-28 the four AO corner codes.
     */
    private final int[][] rects = new int[6][MAX_RECTS];
    private final int[] rectCount = new int[6];
    /**
     * Per B-axis row of the current slice, bit x marks an unshaded outer (or inner) face; merge
     * clears bits as it consumes them.
     */
    private final int[] rowsOuter = new int[SIZE];
    private final int[] rowsInner = new int[SIZE];
    private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
    /**
     * Identity-keyed per-state caches for the interior state and the padded shape; each distinct
     * state meshed on this thread adds an entry.
     */
    private final Map<BlockState, BlockState> interior = new IdentityHashMap<>();
    private final Map<BlockState, byte[]> shapes = new IdentityHashMap<>();
    /**
     * Every interior cell set and the border empty; used for solid-render states.
     */
    private static final byte[] CUBE = pad(null);
    /**
     * Padded original shape of the current state; build() treats a face as outer when its
     * neighbour slot is empty here.
     */
    private byte[] orig = CUBE;
    /** Per direction: UV fingerprints and tint of the textures already drawn, five floats each. */
    private final float[][] drawn = new float[6][MAX_DRAWN * 5];
    private final int[] drawnCount = new int[6];
    /**
     * Shaded faces of one slice, indexed y<<4|x: 0 is empty, otherwise the AO code + 1, with 0x200
     * marking the outer layer.
     */
    private final short[] cell = new short[16 * 16];
    /**
     * Set for the duration of emit0 so the layer callback can reach them.
     */
    private QuadEmitter out;
    private BlockAndTintGetter level;
    private BlockPos pos;
    private BlockState cubeState;

    private int seenOuter, seenInner; // Bit per direction: this layer's model had a quad facing it
    private boolean outer, inner;     // Which layer the layer() callback is populating

    /**
     * Copies a 16³ mask, or a full cube when m is null, into a fresh padded volume whose border
     * cells stay 0.
     */
    private static byte[] pad(long[] m) {
        byte[] o = new byte[PAD * PAD * PAD];
        for (int y = 0; y < SIZE; y++) for (int z = 0; z < SIZE; z++) for (int x = 0; x < SIZE; x++) {
            if (m == null || Mask.get(m, x, y, z)) {
                o[Y_STRIDE * (y + 1) + Z_STRIDE * (z + 1) + X_STRIDE + x] = 1;
            }
        }
        return o;
    }

    /** Debug counters, updated only when {@link MilarelMod#DEBUG} is set. */
    static final AtomicLong BLOCKS = new AtomicLong();
    /**
     * Atomic because every thread's Mesher adds to the same totals.
     */
    static final AtomicLong QUADS = new AtomicLong();
    static final AtomicLong NANOS = new AtomicLong();

    /**
     * Wraps emit0 and, in debug mode, adds the elapsed time and the six directions' rectangle
     * counts to the totals.
     */
    void emit(QuadEmitter out, BlockAndTintGetter level, BlockPos pos, FragmentData data, RandomSource random) {
        long start = MilarelMod.DEBUG ? System.nanoTime() : 0;
        emit0(out, level, pos, data, random);
        if (MilarelMod.DEBUG) {
            // Sums rectangles built; one rectangle may be emitted once for each model quad on its
            // face.
            int quads = 0;
            for (int n : rectCount) {
                quads += n;
            }
            BLOCKS.incrementAndGet();
            QUADS.addAndGet(quads);
            NANOS.addAndGet(System.nanoTime() - start);
        }
    }

    private void emit0(QuadEmitter out, BlockAndTintGetter level, BlockPos pos, FragmentData data, RandomSource random) {
        // The shader table darkens less: level 0 scales by 0.80 instead of 0.52.
        corners = Iris.active() ? CORNER_SHADERS : CORNER_PLAIN;

        BlockState state = data.state();
        // Solid-render states share CUBE; any other state gets its material mask padded once and
        // cached.
        orig = state.isSolidRender() ? CUBE : shapes.computeIfAbsent(state, s -> pad(Materials.mask(s)));
        // Must run before the captures, since layer reads rectCount and rects.
        fill(data.bits(), level, pos);
        build();

        this.out = out;
        this.level = level;
        this.pos = pos;
        // Reset per block so plain only sees the directions this block's models skipped.
        seenInner = 0;
        seenOuter = 0;

        // The outer layer is textured from the block's own model, the inner layer from the model
        // of its interior state when that differs.
        BlockState innerState = interior.computeIfAbsent(state, Interior::of);
        BlockStateModelSet set = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        BlockStateModel bsm = set.get(state);
        // Both passes reseed with the same positional seed, so random model variants resolve the
        // same way in each.
        long seed = state.getSeed(pos);

        random.setSeed(seed);
        capture.clear();
        ((FabricBlockStateModel) bsm).emitQuads(capture.emitter(), level, pos, state, random, NO_CULL);
        cubeState = state;
        outer = true;
        // When the interior state is the block state, this pass marks and draws both outer and
        // inner rectangles.
        inner = innerState == state;
        // Fingerprints are per pass, so a texture drawn in the outer pass does not suppress it in
        // the inner pass.
        Arrays.fill(drawnCount, 0);
        capture.forEach(this::layer);

        if (innerState != state) {
            random.setSeed(seed);
            capture.clear();
            ((FabricBlockStateModel) set.get(innerState)).emitQuads(capture.emitter(), level, pos, innerState, random, NO_CULL);
            cubeState = innerState;
            outer = false;
            inner = true;
            Arrays.fill(drawnCount, 0);
            capture.forEach(this::layer);
        }

        // 0x3f has all six direction bits set.
        if (seenOuter != 0x3f || seenInner != 0x3f) {
            // Some directions had no model quad: draw those with the particle sprite.
            plain(bsm.particleMaterial().sprite());
        }

        // Drops captured quads and the emitter and level references so they aren't kept between
        // calls.
        capture.clear();
        this.out = null;
        this.level = null;
    }

    /**
     * Builds the occupancy volume from this block's mask and its 26 neighbours. Every cell of the
     * full 18x18x18 is written, so the volume is not cleared between calls.
     */
    private void fill(long[] m, BlockAndTintGetter level, BlockPos pos) {
        byte[] occ = this.occ;
        for (int y = 0; y < SIZE; y++) {
            for (int z = 0; z < SIZE; z++) {
                // Bit x of the row is the voxel at (x, y, z).
                int bits = Mask.row(m, y, z);
                int p = Y_STRIDE * (y + 1) + Z_STRIDE * (z + 1) + X_STRIDE;
                for (int x = 0; x < SIZE; x++) {
                    occ[p + x] = (byte) ((bits >> x) & 1);
                }
            }
        }
        for (int dy = -1; dy <= 1; dy++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // The block itself was written above from its own mask.
                    if ((dx | dy | dz) == 0) {
                        continue;
                    }
                    scratch.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    BlockState state = level.getBlockState(scratch);
                    long[] solid = null;
                    boolean on = false;
                    // Full solid renders count as filled. Fragments use their own mask. Other
                    // blocks fill only as the six face neighbours whose face toward this block
                    // fully occludes; edge and corner neighbours of other kinds stay empty.
                    if (state.isSolidRender()) {
                        on = true;
                    } else if (state.getBlock() instanceof FragmentBlock) {
                        // Use the neighbour's own shape so abutting fragments don't draw faces
                        // against each other.
                        if (!(((FabricBlockGetter) level).getBlockEntityRenderData(scratch) instanceof FragmentData f)) {
                            on = true; // No render data: treat as a full block
                        } else {
                            solid = f.bits();
                        }
                    } else if ((Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) == 1
                            && state.getFaceOcclusionShape(Direction.getNearest(dx, dy, dz, Direction.UP).getOpposite()) == Shapes.block()) {
                        on = true;
                    }
                    // Per axis an offset picks the border layer -1 or 16, else the full 0..15
                    // range, so the 26 regions and the interior write each of the 18³ cells
                    // exactly once.
                    int x0 = dx < 0 ? -1 : dx > 0 ? SIZE : 0;
                    int x1 = dx == 0 ? SIZE - 1 : x0;
                    int y0 = dy < 0 ? -1 : dy > 0 ? SIZE : 0;
                    int y1 = dy == 0 ? SIZE - 1 : y0;
                    int z0 = dz < 0 ? -1 : dz > 0 ? SIZE : 0;
                    int z1 = dz == 0 ? SIZE - 1 : z0;
                    for (int y = y0; y <= y1; y++) {
                        for (int z = z0; z <= z1; z++) {
                            for (int x = x0; x <= x1; x++) {
                                byte v = (byte) (on ? 1 : 0);
                                if (solid != null) {
                                    // Masking with 15 wraps -1 to 15 and 16 to 0, picking the
                                    // neighbour's layer that touches this block.
                                    v = (byte) (Mask.get(solid, x & (SIZE - 1), y & (SIZE - 1), z & (SIZE - 1)) ? 1 : 0);
                                }
                                occ[Y_STRIDE * (y + 1) + Z_STRIDE * (z + 1) + X_STRIDE + x] = v;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each direction and slice it finds every solid voxel whose neighbour that way is empty.
     * It files the face as outer, inner or shaded, then packs those into rects[dir].
     */
    private void build() {
        byte[] occ = this.occ;
        byte[] orig = this.orig;
        boolean shade = MilarelConfig.cornerShade;
        for (int dir = 0; dir < 6; dir++) {
            rectCount[dir] = 0;
            // Odd ordinals (UP, SOUTH, EAST) face the positive axis.
            boolean pos = (dir & 1) == 1;
            int stepA = STEP_A[dir];
            int stepB = STEP_B[dir];
            int stepN = STEP_NORMAL[dir];
            int normalStep = pos ? stepN : -stepN;
            int[] list = rects[dir];
            int n = 0;
            short[] cell = this.cell;
            for (int slice = 0; slice < SIZE; slice++) {
                // slice + 1 skips the padding layer along the normal.
                int zb = (slice + 1) * stepN;
                int owork = 0;
                int iwork = 0;
                int swork = 0;
                for (int y = 0; y < SIZE; y++) {
                    int orow = 0;
                    int irow = 0;
                    int base = zb + (y + 1) * stepB + stepA;
                    for (int x = 0; x < SIZE; x++) {
                        int p = base + x * stepA;
                        // Cleared for every visited cell, so strips sees only this slice's shaded
                        // faces.
                        cell[y << 4 | x] = 0;
                        if (occ[p] == 0) {
                            continue;
                        }
                        // q is the empty slot the face looks into; AO samples around it within the
                        // face plane.
                        int q = p + normalStep;
                        if (occ[q] == 0) {
                            // orig has an empty border, so faces on the block boundary are always
                            // outer; faces whose neighbour slot was solid in the original shape
                            // are inner.
                            boolean outer = orig[q] == 0;
                            // Four corner AO codes at two bits each; 0xff is fully open.
                            int co;
                            if (!shade) {
                                co = 0xff; // No corner shading: every face merges greedily
                            } else {
                                // Example: corners 3, 3, 2, 2 give 3 | 3<<2 | 2<<4 | 2<<6 = 0xaf.
                                co = corner(occ, q, -stepA, -stepB)
                                        | corner(occ, q, stepA, -stepB) << 2
                                        | corner(occ, q, stepA, stepB) << 4
                                        | corner(occ, q, -stepA, stepB) << 6;
                            }
                            if (co != 0xff) {
                                // Shaded cell: AO code + 1, plus the outer-layer bit above it.
                                cell[y << 4 | x] = (short) (co + 1 | (outer ? 0x200 : 0));
                                swork |= 1 << x;
                            } else if (outer) {
                                orow |= 1 << x;
                            } else {
                                irow |= 1 << x;
                            }
                        }
                    }
                    rowsOuter[y] = orow;
                    rowsInner[y] = irow;
                    owork |= orow;
                    iwork |= irow;
                }
                // OUTER puts the layer flag in bit 20 of every rectangle from this merge.
                if (owork != 0) {
                    n = merge(list, n, slice | OUTER, rowsOuter);
                }
                if (iwork != 0) {
                    n = merge(list, n, slice, rowsInner);
                }
                if (swork != 0) {
                    n = strips(list, n, slice, cell);
                }
            }
            rectCount[dir] = n;
        }
    }

    /** Packs shaded cells into strips of equal cells along which the corner shading stays constant. */
    private static int strips(int[] list, int n, int slice, short[] cell) {
        // Horizontal strips first, then vertical strips from the cells that are left.
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                short c = cell[y << 4 | x];
                if (c != 0) {
                    // Horizontal strips need corners 0 and 1 equal and corners 3 and 2 equal, so
                    // shading is constant along x; 0xaf (3,3,2,2) qualifies.
                    int co = (c & 0x1ff) - 1;
                    if (!((co & 3) == ((co >> 2) & 3) && ((co >> 6) & 3) == ((co >> 4) & 3))) {
                        continue;
                    }
                    // Consumes following cells with the identical code and layer; the strip keeps
                    // the first cell's corner codes, which its two ends share.
                    int len = 1;
                    while (x + len < 16 && cell[y << 4 | x + len] == c) {
                        cell[y << 4 | x + len++] = 0;
                    }
                    cell[y << 4 | x] = 0;
                    // Length goes in the width bits 12-15; c >> 9 moves the outer flag to bit 20
                    // and co fills bits 21-28.
                    list[n++] = slice | x << 4 | y << 8 | (len - 1) << 12 | (c >> 9) << 20 | co << 21;
                }
            }
        }
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                short c = cell[y << 4 | x];
                if (c != 0) {
                    int co = (c & 0x1ff) - 1;
                    int len = 1;
                    // Vertical strips need corners 0 and 3 equal and corners 1 and 2 equal; a cell
                    // fitting neither becomes a 1x1 rectangle.
                    if ((co & 3) == ((co >> 6) & 3) && ((co >> 2) & 3) == ((co >> 4) & 3)) {
                        while (y + len < 16 && cell[y + len << 4 | x] == c) {
                            cell[y + len++ << 4 | x] = 0;
                        }
                    }
                    cell[y << 4 | x] = 0;
                    // Length goes in the height bits 16-19 here.
                    list[n++] = slice | x << 4 | y << 8 | (len - 1) << 16 | (c >> 9) << 20 | co << 21;
                }
            }
        }
        return n;
    }

    /**
     * AO level of one face corner from its two side neighbours and the diagonal between them:
     * 3 is open, 0 is fully occluded.
     */
    private static int corner(byte[] occ, int index, int da, int db) {
        int a = occ[index + da];
        int b = occ[index + db];
        // Both sides solid: fully occluded whatever the diagonal holds.
        if ((a & b) != 0) {
            return 0; // Fully occluded
        }
        // Sides and diagonal are 0 or 1; e.g. one side and the diagonal solid gives 3 - 1 - 0 - 1
        // = 1.
        return 3 - a - b - occ[index + da + db];
    }

    /** Returns the new write index. Consuming from the lists themselves needs no visited bitset. */
    private static int merge(int[] list, int n, int slice, int[] rows) {
        for (int a = 0; a < SIZE; a++) {
            int work = rows[a];
            while (work != 0) {
                // x0 is the lowest set bit and run the count of ones from there; rows 0b0110 then
                // 0b1110 give x0=1, run=2, bits=0b0110.
                int x0 = Integer.numberOfTrailingZeros(work);
                int shifted = work >>> x0;
                int run = Integer.numberOfTrailingZeros(~shifted);
                int bits = ((1 << run) - 1) << x0;
                int b = 1;
                // Grows while the next row holds the whole run, clearing it there; in the example
                // row 1 becomes 0b1000 and the rectangle is 2x2.
                while (a + b < SIZE && (rows[a + b] & bits) == bits) {
                    rows[a + b] &= ~bits;
                    b++;
                }
                work &= ~bits;
                // 0x1fe00000 is 0xff << 21, all four corners open.
                list[n++] = slice | x0 << 4 | a << 8 | (run - 1) << 12 | (b - 1) << 16 | 0x1fe00000;
            }
        }
        return n;
    }

    /** The four corners of the current rectangle, three floats each. */
    private final float[] vertices = new float[12];

    /** Fills {@link #vertices} with the corners of a packed rectangle, pushed outward by {@link #SEAM}. */
    private void corners(int dir, int rect) {
        int depth = rect & 0xf;
        int x0 = (rect >> 4) & 0xf;
        int y0 = (rect >> 8) & 0xf;
        int x1 = x0 + ((rect >> 12) & 0xf) + 1;
        int y1 = y0 + ((rect >> 16) & 0xf) + 1;
        // A positive-facing face lies on the far side of its voxel, so slice 3 facing UP sits at y
        // = 4/16.
        float d = ((dir & 1) == 1 ? depth + 1 : depth) * VOXEL;
        // Corner order (x0,y0), (x1,y0), (x1,y1), (x0,y1) matches the AO code bits 0-1, 2-3, 4-5,
        // 6-7.
        for (int corner = 0; corner < 4; corner++) {
            float a = corner == 1 || corner == 2 ? x1 * VOXEL + SEAM : x0 * VOXEL - SEAM;
            float b = corner >= 2 ? y1 * VOXEL + SEAM : y0 * VOXEL - SEAM;
            float px;
            float py;
            float pz;
            // Inverse of STEP_A, STEP_B and STEP_NORMAL: puts A, B and depth back into x, y and z
            // for each direction.
            switch (dir) {
                case 0 -> {
                    px = a;
                    py = d;
                    pz = b;
                }
                case 1 -> {
                    px = b;
                    py = d;
                    pz = a;
                }
                case 2 -> {
                    px = b;
                    py = a;
                    pz = d;
                }
                case 3 -> {
                    px = a;
                    py = b;
                    pz = d;
                }
                case 4 -> {
                    px = d;
                    py = b;
                    pz = a;
                }
                default -> {
                    px = d;
                    py = a;
                    pz = b;
                }
            }
            vertices[corner * 3] = px;
            vertices[corner * 3 + 1] = py;
            vertices[corner * 3 + 2] = pz;
        }
    }

    /** Scales the RGB channels, keeping alpha. */
    private static int shade(int colour, float f) {
        // Example: 0xff808080 at 0.5 gives 0xff404040.
        return colour & 0xff00_0000
                | Math.round((colour >> 16 & 0xff) * f) << 16
                | Math.round((colour >> 8 & 0xff) * f) << 8
                | Math.round((colour & 0xff) * f);
    }

    /** Re-emits one model quad over every rectangle of its face, mapping UVs linearly from the quad. */
    private void layer(QuadView quad) {
        // A quad with no nominal face is sorted by its light face.
        Direction face = quad.nominalFace();
        if (face == null) {
            face = quad.lightFace();
        }
        int dir = face.ordinal();
        // Marked even when the quad is later skipped or the face has no rectangles, so plain never
        // draws over that direction.
        if (outer) {
            seenOuter |= 1 << dir;
        }
        if (inner) {
            seenInner |= 1 << dir;
        }
        int count = rectCount[dir];
        if (count == 0) {
            return;
        }
        float x0 = quad.x(0);
        float y0 = quad.y(0);
        float z0 = quad.z(0);
        // Edges 0->1 and 0->3 span the quad; UV changes linearly along each.
        float ax = quad.x(1) - x0;
        float ay = quad.y(1) - y0;
        float az = quad.z(1) - z0;
        float bx = quad.x(3) - x0;
        float by = quad.y(3) - y0;
        float bz = quad.z(3) - z0;
        // Squared edge lengths: a dot product with an edge divided by this gives the fraction
        // along that edge.
        float aa = ax * ax + ay * ay + az * az;
        float bb = bx * bx + by * by + bz * bz;
        if (aa < 1e-9f || bb < 1e-9f) {
            return; // Degenerate quad
        }
        float u0 = quad.u(0);
        float v0 = quad.v(0);
        float duA = (quad.u(1) - u0) / aa;
        float dvA = (quad.v(1) - v0) / aa;
        float duB = (quad.u(3) - u0) / bb;
        float dvB = (quad.v(3) - v0) / bb;

        // Fingerprint: UV at two fixed points plus the tint index. A quad whose texture matches one
        // already drawn on this face is skipped.
        float[] seen = drawn[dir];
        // Samples the quad's UV mapping at (0.3,0.3,0.3) and (0.7,0.7,0.7) projected into its
        // plane, so quads that map the texture identically compare equal whatever their extent.
        float sa = (0.3f - x0) * ax + (0.3f - y0) * ay + (0.3f - z0) * az;
        float sb = (0.3f - x0) * bx + (0.3f - y0) * by + (0.3f - z0) * bz;
        float ta = (0.7f - x0) * ax + (0.7f - y0) * ay + (0.7f - z0) * az;
        float tb = (0.7f - x0) * bx + (0.7f - y0) * by + (0.7f - z0) * bz;
        float u1 = u0 + sa * duA + sb * duB;
        float v1 = v0 + sa * dvA + sb * dvB;
        float u2 = u0 + ta * duA + tb * duB;
        float v2 = v0 + ta * dvA + tb * dvB;
        float tint = quad.tintIndex();
        for (int k = 0; k < drawnCount[dir]; k++) {
            int o = k * 5;
            // UVs match within 1e-5; the tint index must match exactly.
            if (Math.abs(seen[o] - u1) < 1e-5f && Math.abs(seen[o + 1] - v1) < 1e-5f
                    && Math.abs(seen[o + 2] - u2) < 1e-5f && Math.abs(seen[o + 3] - v2) < 1e-5f
                    && seen[o + 4] == tint) {
                return;
            }
        }
        if (drawnCount[dir] < MAX_DRAWN) {
            int o = drawnCount[dir]++ * 5;
            seen[o] = u1;
            seen[o + 1] = v1;
            seen[o + 2] = u2;
            seen[o + 3] = v2;
            seen[o + 4] = tint;
        }

        // Tint is resolved here so the emitted quads can carry it as vertex colour.
        int colour = quad.color(0);
        // Tint index -1 means untinted; a missing source or a -1 result keeps the quad's own
        // vertex colour.
        if (quad.tintIndex() >= 0) {
            BlockTintSource source = Minecraft.getInstance().getBlockColors()
                    .getTintSource(cubeState, quad.tintIndex());
            int rgb = source == null ? -1 : source.colorInWorld(cubeState, level, pos);
            if (rgb != -1) {
                colour = 0xff000000 | rgb;
            }
        }

        int[] list = rects[dir];
        for (int k = 0; k < count; k++) {
            int rect = list[k];
            // Outer rectangles are drawn only in a pass with outer set, inner ones only in a pass
            // with inner set.
            if ((rect >> 20 & 1) != 0 ? outer : inner) {
                corners(dir, rect);
                int co = rect >>> 21;
                // Carries over the quad's material and attributes; position, UV, colour, tint and
                // faces are overwritten below.
                out.copyFrom(quad);
                for (int c = 0; c < 4; c++) {
                    float px = vertices[c * 3];
                    float py = vertices[c * 3 + 1];
                    float pz = vertices[c * 3 + 2];
                    // Each corner's UV comes from projecting it onto the two edges, which
                    // reproduces the model's mapping when those edges are perpendicular.
                    float a = (px - x0) * ax + (py - y0) * ay + (pz - z0) * az;
                    float b = (px - x0) * bx + (py - y0) * by + (pz - z0) * bz;
                    out.pos(c, px, py, pz);
                    out.uv(c, u0 + a * duA + b * duB, v0 + a * dvA + b * dvB);
                    // Level 3 keeps the colour; level 1 without shaders scales it by 0.68.
                    int ao = co >> c * 2 & 3;
                    out.color(c, ao == 3 ? colour : shade(colour, corners[ao]));
                }
                // The tint is already in the vertex colour, so no tint index is passed on.
                out.tintIndex(-1);
                // Not culled by face: build already left out hidden faces.
                out.cullFace(null);
                out.nominalFace(face);
                out.emit();
            }
        }
    }

    /** Draws the rectangles of directions no model quad covered, textured with {@code sprite}. */
    private void plain(TextureAtlasSprite sprite) {
        for (int dir = 0; dir < 6; dir++) {
            boolean needOuter = (seenOuter >> dir & 1) == 0;
            boolean needInner = (seenInner >> dir & 1) == 0;
            if (!needOuter && !needInner) {
                continue;
            }
            Direction face = DIRS[dir];
            int[] list = rects[dir];
            for (int k = 0; k < rectCount[dir]; k++) {
                int rect = list[k];
                if ((rect >> 20 & 1) != 0 ? needOuter : needInner) {
                    corners(dir, rect);
                    int co = rect >>> 21;
                    for (int c = 0; c < 4; c++) {
                        float px = vertices[c * 3];
                        float py = vertices[c * 3 + 1];
                        float pz = vertices[c * 3 + 2];
                        // Block coordinates serve as 0..1 texture coordinates: down/up use x and
                        // z, north/south x and 1-y, west/east z and 1-y.
                        float u = dir < 4 ? px : pz;
                        float v = dir < 2 ? pz : 1.0f - py;
                        out.pos(c, px, py, pz);
                        out.uv(c, sprite.getU(u), sprite.getV(v));
                        // -1 is opaque white, so each vertex colour is just the corner brightness.
                        out.color(c, shade(-1, corners[co >> c * 2 & 3]));
                    }
                    out.cullFace(null);
                    out.nominalFace(face);
                    out.emit();
                }
            }
        }
    }
}
