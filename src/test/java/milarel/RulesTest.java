/*
 * Tests the carving rules against a live server world. Spheres cut from stone and dirt are
 * compared voxel by voxel with closed-form rules. Whole and fragile blocks around a blow are
 * checked for what is cleared, broken or kept, and the material table and the Mask bit operations
 * are pinned to exact values. World cases boot through Game.run() and each use their own block
 * near x 150, z 150..182.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RulesTest {
    private static ServerLevel level() {
        // Game.run() must come first so the server exists before Main.server is read.
        Game.run();
        return Main.server.overworld();
    }

    private static void put(ServerLevel level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Carves a block of stone or dirt at (x, -20, z) around its centre; checks each voxel with rule(x, y, z, d2). */
    private static void sphere(int x, int z, Block block, double r, double rough, Rule rule) {
        ServerLevel level = level();
        put(level, x, -20, z, block);
        // Without loose falls, voxels the cut leaves detached stay in place, so the mask matches
        // the sphere rule alone. The finally restores the shared static flag even when carving
        // throws.
        MilarelConfig.looseFalls = false; // no loose pieces: the cut alone
        try {
            Carver.sphere(level, new Vec3(x + 0.5, -19.5, z + 0.5), r, rough, 42);
        } finally {
            MilarelConfig.looseFalls = true;
        }
        long[] bits = FragmentBlock.entity(level, new BlockPos(x, -20, z)).bits();
        int[] seen = new int[2];
        for (int i = 0; i < Mask.VOXELS; i++) {
            // Voxel index layout is x in bits 0..3, z in bits 4..7 and y above; the assertion
            // below relies on Mask using the same order.
            int vx = i & 15, vz = (i >> 4) & 15, vy = i >> 8;
            // Squared distance from voxel centre to block centre, in block units. A voxel centre
            // lies at v + 0.5 of 16, so the offset is v - 7.5, and dividing by 256 turns voxel²
            // into block². Corner voxel (0,0,0) gives 3 × 56.25 / 256 ≈ 0.659.
            double d2 = (Math.pow(vx - 7.5, 2) + Math.pow(vy - 7.5, 2) + Math.pow(vz - 7.5, 2)) / 256;
            // The rule gets world voxel coordinates: block x × 16 + vx, and -20 × 16 = -320 as the
            // base of the y layer.
            boolean cut = rule.cut(x * 16 + vx, -320 + vy, z * 16 + vz, d2);
            assertEquals(cut, !Mask.get(bits, i), "voxel " + vx + " " + vy + " " + vz);
            seen[cut ? 1 : 0]++;
        }
        // Requires both a cut and a kept voxel, so a rule that is always true or always false
        // cannot pass.
        assertTrue(seen[0] > 0 && seen[1] > 0);
    }

    interface Rule {
        boolean cut(int gx, int gy, int gz, double d2);
    }

    @Test
    void sphereScaledBySoftnessWithNoiseEdge() {
        // In stone, radius 0.4 with no roughness cuts exactly the voxels with d2 < 0.4² = 0.16.
        sphere(150, 150, Blocks.STONE, 0.4, 0, (x, y, z, d2) -> d2 < 0.16);
        // The same radius in dirt cuts out to 0.54, which is 0.4 × 1.35: a softer material widens
        // the cut.
        sphere(150, 160, Blocks.DIRT, 0.4, 0, (x, y, z, d2) -> d2 < 0.54 * 0.54);
        int[] band = new int[2];
        sphere(150, 170, Blocks.STONE, 0.4, 0.5, (x, y, z, d2) -> {
            // 0.04 and 0.36 are 0.2² and 0.6², the radius 0.4 scaled by 1 ∓ 0.5. Outside that band
            // the result is fixed. Inside it the noisy radius is recomputed with the same seed 42
            // that the helper passes to Carver.sphere.
            if (d2 <= 0.04 || d2 >= 0.36) return d2 <= 0.04;
            boolean cut = d2 < Math.pow(0.4 * (1 + 0.5 * Carver.noise(x, y, z, 42)), 2);
            band[cut ? 1 : 0]++;
            return cut;
        });
        // More than 100 voxels on each side inside the band show that the edge really varies and
        // is not a plain sphere.
        assertTrue(band[0] > 100 && band[1] > 100, band[0] + " " + band[1]);
    }

    @Test
    void sphereClearsWholeBlocksAndBreaksFragileOnes() {
        ServerLevel level = level();
        put(level, 152, -20, 180, Blocks.GLASS);
        put(level, 150, -18, 180, Blocks.OAK_FENCE);
        put(level, 150, -20, 182, Blocks.TNT);
        put(level, 153, -20, 180, Blocks.GLASS);
        put(level, 148, -20, 180, Blocks.BEDROCK);
        put(level, 150, -20, 178, Blocks.GLOWSTONE);
        BlockPos top = new BlockPos(149, -20, 180);
        put(level, top.getX(), top.getY(), top.getZ(), Materials.Group.DIRT.block);
        long[] layer = new long[Mask.WORDS];
        // Indices 3840..4095 are layer y = 15 (3840 = 15 × 256), so the fragment keeps only its
        // top 256 voxels.
        for (int i = 3840; i < Mask.VOXELS; i++) Mask.set(layer, i);
        FragmentBlock.entity(level, top).set(Blocks.DIRT.defaultBlockState(), layer);
        // Radius 2 from the centre of block (150,-20,180). The glass at 152, the fence two up, the
        // TNT two south, the bedrock at 148 and the glowstone at 178 all lie 2 out. The glass at
        // 153 lies 3 out.
        Carver.Result result = Carver.sphere(level, new Vec3(150.5, -19.5, 180.5), 2, 0, 7);
        // Removes the primed TNT entity so it cannot explode into later tests.
        level.entities().stream().filter(e -> e instanceof PrimedTnt).forEach(e -> e.discard());
        // Counts two fragile breaks, the near glass and the fence. The TNT is primed instead and,
        // as ToolsTest also expects, is not counted.
        assertEquals(2, result.fragile);
        assertTrue(result.chips.stream().anyMatch(c -> c.gone && c.pos.equals(new BlockPos(150, -20, 180))));
        // Expected states in the same order as the positions: the near glass, fence and TNT gone;
        // the far glass, bedrock and glowstone unchanged.
        Block[] after = {Blocks.AIR, Blocks.AIR, Blocks.AIR, Blocks.GLASS, Blocks.BEDROCK, Blocks.GLOWSTONE};
        int[][] at = {{152, -20, 180}, {150, -18, 180}, {150, -20, 182}, {153, -20, 180}, {148, -20, 180}, {150, -20, 178}};
        for (int i = 0; i < at.length; i++)
            assertEquals(after[i], level.getBlockState(new BlockPos(at[i][0], at[i][1], at[i][2])).getBlock(), "block " + i);
        assertEquals(Blocks.AIR, level.getBlockState(new BlockPos(150, -20, 180)).getBlock());
        // A fragment with only its top layer left, cleared whole, still samples ten of its own voxels.
        Carver.Chip chip = result.chips.stream().filter(c -> c.pos.equals(top)).findFirst().orElseThrow();
        // All 256 voxels still in the fragment count as removed when it is cleared whole.
        assertEquals(256, chip.removed);
        assertEquals(Carver.SAMPLES, chip.sampleCount);
        // The middle value of each x, y, z sample triple is 15, so every sample comes from the
        // layer the fragment still had.
        for (int k = 0; k < Carver.SAMPLES; k++) assertEquals(15, chip.samples[k * 3 + 1]);
    }

    @Test
    void materials() {
        ServerLevel level = level();
        BlockPos p = new BlockPos(150, 50, 150);
        // block, carvable, fragile, softness
        Object[][] cases = {
                {Blocks.STONE, true, false, 1f}, {Blocks.OAK_LOG, true, false, 0.891f}, {Blocks.OAK_SLAB, true, true, 0.891f},
                {Blocks.GLASS, false, true, 1.35f}, {Blocks.TNT, false, true, 1.35f}, {Blocks.OAK_FENCE, false, true, 0.891f},
                {Blocks.BEDROCK, false, false, 0f}, {Blocks.GLOWSTONE, false, false, 1.35f}, {Blocks.WATER, false, false, 0.187f},
                {Blocks.AIR, false, false, 1.35f}, {Materials.Group.STONE.block, false, false, 1f}};
        // Each row lists block, carvable, fragile and softness, and softness is compared within
        // 0.001. Glass and TNT are fragile but not carvable, and a fragment block itself is
        // neither.
        for (Object[] c : cases) {
            BlockState s = ((Block) c[0]).defaultBlockState();
            assertEquals(c[1], Materials.carvable(s, level, p), s + " carvable");
            assertEquals(c[2], Materials.fragile(s, level, p), s + " fragile");
            assertEquals((float) c[3], Materials.softness(s, level, p), 0.001f, s + " softness");
        }
        // masks: a slab is its bottom 8 layers; a fence post (4x4 voxels) is under 1/8 of a block
        long[] slab = Materials.mask(Blocks.OAK_SLAB.defaultBlockState());
        // 2048 = 8 layers × 256 voxels.
        assertEquals(2048, Mask.count(slab));
        // (0,7,15) is in the top kept layer and (0,8,0) is the first layer above it, so the mask
        // covers exactly y 0..7.
        assertTrue(Mask.get(slab, 0, 7, 15) && !Mask.get(slab, 0, 8, 0));
        assertNull(Materials.mask(Blocks.OAK_FENCE.defaultBlockState()));
        assertNull(Materials.mask(Blocks.STONE.defaultBlockState()));
        // A full block has no mask, yet its volume is still reported as 4096.
        assertEquals(4096, Materials.volume(Blocks.STONE.defaultBlockState()));
        long[] fresh = Materials.fresh(Blocks.OAK_SLAB.defaultBlockState());
        // Clearing a voxel in the array fresh returned leaves the slab's volume at 2048, so edits
        // to that array do not reach the mask that volume reads.
        Mask.clear(fresh, 0);
        assertEquals(2048, Materials.volume(Blocks.OAK_SLAB.defaultBlockState()));
    }

    @Test
    void mask() {
        long[] b = Mask.full();
        // fullFaces sets bit d.ordinal() for each face whose 256 voxels are all present; six full
        // faces give 0b111111.
        assertEquals(0b111111, Mask.fullFaces(b));
        // Bounds are min x, y, z inclusive, then max x, y, z exclusive, in voxels.
        assertArrayEquals(new int[] {0, 0, 0, 16, 16, 16}, Mask.bounds(b));
        Mask.clear(b, Mask.idx(0, 0, 0));
        // Voxel (0,0,0) lies on the bottom, north and west faces, so exactly those three bits
        // drop.
        int open = 1 << Direction.DOWN.ordinal() | 1 << Direction.NORTH.ordinal() | 1 << Direction.WEST.ordinal();
        assertEquals(0b111111 & ~open, Mask.fullFaces(b));
        // The opposite corner (15,15,15) opens up, south and east, so no face stays full although
        // 4094 voxels remain.
        Mask.clear(b, Mask.idx(15, 15, 15));
        assertEquals(0, Mask.fullFaces(b));
        assertEquals(4094, Mask.count(b));
        assertTrue(!Mask.isFull(b) && !Mask.isEmpty(b));

        long[] one = new long[Mask.WORDS];
        Mask.set(one, Mask.idx(3, 1, 5));
        Mask.set(one, Mask.idx(15, 2, 5));
        // row(y, z) returns the 16 x bits of one row, so x = 3 gives 1 << 3.
        assertEquals(1 << 3, Mask.row(one, 1, 5));
        assertEquals(1 << 15, Mask.row(one, 2, 5));
        // Swapping x and z reads a different, empty voxel, which confirms the argument order x, y,
        // z.
        assertTrue(Mask.get(one, 15, 2, 5) && !Mask.get(one, 5, 2, 15));
        // Bounds of the two set voxels: min (3,1,5), and max (15+1, 2+1, 5+1) because the max is
        // exclusive.
        assertArrayEquals(new int[] {3, 1, 5, 16, 3, 6}, Mask.bounds(one));
        // An empty mask yields all-zero bounds, not an inverted box.
        assertArrayEquals(new int[6], Mask.bounds(new long[Mask.WORDS]));
        assertTrue(Mask.isEmpty(new long[Mask.WORDS]));
    }
}
