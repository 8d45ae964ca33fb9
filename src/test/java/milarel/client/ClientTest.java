/*
 * Checks the client side of carved blocks in a booted client near x 4000..4200. Fragment meshes
 * must cover exactly the exposed voxel faces. The mesher's merging and corner shading are pinned
 * on a hand-made notched block. Debris from a hammer blow is followed through flight, rest and
 * disconnect, and the interior mapping and debris collision are checked point by point. run boots
 * and connects if needed before executing command lines, and the config file is deleted and
 * reloaded after each test so changed options do not carry over.
 */
package milarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import milarel.FragmentBlock;
import milarel.FragmentData;
import milarel.Mask;
import milarel.MilarelConfig;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadList;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadView;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Rendering and debris, in the world region x 4000..4200. */
class ClientTest {
    private static void run(String... lines) {
        Main.boot();
        // Connects only when there is no connection yet, so repeated calls reuse the session.
        if (Main.mc.getConnection() == null) Main.connect(false);
        for (String line : lines) Main.run(line);
    }

    @AfterEach
    void defaults() throws Exception {
        // Deleting the saved properties and reloading returns the options to their defaults.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("milarel.properties"));
        MilarelConfig.load();
    }

    private static List<? extends QuadView> mesh(int x, int y, int z) {
        return Main.mc.meshBlock(new BlockPos(x, y, z)).quads();
    }

    private static String sprite(QuadView q) {
        // Samples the atlas at the midpoint of UV corners 0 and 2 to name the quad's texture.
        return Main.mc.getModelManager().spriteAt((q.u(0) + q.u(2)) / 2, (q.v(0) + q.v(2)) / 2).name().toString();
    }

    /** The voxel faces the quads cover, as face << 12 | voxel; fails on a face covered twice. */
    private static Set<Integer> covered(List<? extends QuadView> quads) {
        Set<Integer> out = new HashSet<>();
        for (QuadView q : quads) {
            Direction d = q.nominalFace();
            int[] lo = new int[3], hi = new int[3];
            for (int k = 0; k < 3; k++) {
                // 9 and -9 start outside any block coordinate, so the first corner sets both.
                float min = 9, max = -9;
                for (int i = 0; i < 4; i++) {
                    float c = k == 0 ? q.x(i) : k == 1 ? q.y(i) : q.z(i);
                    min = Math.min(min, c);
                    max = Math.max(max, c);
                }
                // Corner coordinates are in block units; × 16 and rounding gives voxel edges.
                lo[k] = Math.round(min * 16);
                hi[k] = Math.round(max * 16);
            }
            int n = d.getAxis().ordinal();
            // Along the normal the quad is flat, and a face pointing the positive way lies on the
            // far side of its voxel. An UP face at y 1.0 (16) is voxel 15, while a DOWN face at 0
            // is voxel 0.
            lo[n] -= d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 1 : 0;
            hi[n] = lo[n] + 1;
            // The key is the face ordinal above bit 12 and the voxel index below, since indices
            // stay under 4096. Adding the same key twice means two quads overlap.
            for (int x = lo[0]; x < hi[0]; x++) for (int y = lo[1]; y < hi[1]; y++) for (int z = lo[2]; z < hi[2]; z++)
                assertTrue(out.add(d.ordinal() << 12 | Mask.idx(x, y, z)), d + " face covered twice");
        }
        return out;
    }

    /** The exposed faces of a fragment's voxels: next to an empty voxel or a block that is not solid. */
    private static Set<Integer> exposed(BlockPos pos) {
        ClientLevel level = Main.mc.level;
        long[] m = FragmentBlock.entity(level, pos).bits();
        Set<Integer> out = new HashSet<>();
        for (Direction d : Direction.values()) {
            // Whether the neighbouring block hides faces on this side; used only for voxels at the
            // block's edge.
            boolean wall = level.getBlockState(pos.relative(d)).isSolidRender();
            for (int i = 0; i < 4096; i++) {
                int x = i & 15, y = i >> 8, z = i >> 4 & 15;
                if (!Mask.get(m, x, y, z)) continue;
                int nx = x + d.getStepX(), ny = y + d.getStepY(), nz = z + d.getStepZ();
                // True when nx, ny and nz all lie in 0..15: -1 and 16 set bits outside the low
                // four.
                boolean inside = ((nx | ny | nz) & ~15) == 0;
                // A face is exposed when the next voxel inside is empty, or at the edge when the
                // neighbour block is not solid.
                if (!(inside ? Mask.get(m, nx, ny, nz) : wall)) out.add(d.ordinal() << 12 | Mask.idx(x, y, z));
            }
        }
        return out;
    }

    @Test
    void carvedBlockIsDrawnFromItsExposedVoxelFaces() {
        // The first carve cuts into the top of the stone at 4010. The second, at ground level at
        // 4020, reaches the block below, which is meshed further down.
        run("tp 4000.5 0 0.5", "setblock 4010 0 0 stone", "setblock 4011 0 0 stone",
                "/milarel carve 4010.5 1 0.5 0.45", "/milarel carve 4020.5 0 0.5 0.45");
        BlockPos carved = new BlockPos(4010, 0, 0);
        var shaded = mesh(4010, 0, 0);
        // The shaded mesh must cover each exposed voxel face exactly once and nothing else.
        assertEquals(exposed(carved), covered(shaded));
        // Corner shading shows as vertex colours other than -1, which is plain white.
        assertTrue(shaded.stream().anyMatch(q -> q.color(0) != -1 || q.color(2) != -1), "corners shaded");

        var whole = mesh(4011, 0, 0);
        // The untouched neighbour draws as five whole stone faces, each covering 256 voxel faces.
        assertEquals(5, whole.size());
        for (QuadView q : whole) {
            assertEquals("minecraft:block/stone", sprite(q));
            assertEquals(256, covered(List.of(q)).size());
        }

        run("/milarel option cornerShade false");
        var plain = mesh(4010, 0, 0);
        // Turning shading off changes only colours: the covered faces stay the same and every
        // vertex is -1.
        assertEquals(exposed(carved), covered(plain));
        assertTrue(plain.stream().allMatch(q -> q.color(0) == -1 && q.color(1) == -1 && q.color(2) == -1 && q.color(3) == -1));

        Set<String> sprites = new HashSet<>();
        mesh(4020, -1, 0).forEach(q -> sprites.add(sprite(q)));
        // The cut ground block shows both grass_block and dirt textures; dirt is what Interior
        // maps grass to.
        assertEquals(Set.of("minecraft:block/dirt", "minecraft:block/grass_block"), sprites);
    }

    @Test
    void hammerBlowThrowsDebrisThatFallsRestsAndIsDrawn() {
        run("tp 4100.5 0 0.5", "setblock 4100 0 2 stone", "setblock 4102 0 2 stone", "hold milarel:sledgehammer",
                "look 4100.5 0.5 2");
        // Clears debris left by earlier tests so the count comes from this blow alone.
        Debris.clear();
        run("attack 4100 0 2 north");
        int pieces = Debris.LIVE.size();
        assertTrue(pieces > 0);
        // Drawing one frame reports 24 per live piece.
        assertEquals(24 * pieces, Main.mc.frame(1f));
        run("tick 100");
        // No piece has been removed after 100 ticks.
        assertEquals(pieces, Debris.LIVE.size());
        // A piece thrown onto an edge may still be sliding; nearly all have come to rest on the ground.
        long resting = Debris.LIVE.stream().filter(p -> p.asleep && p.y > -1
                && Debris.solid(Main.mc.level, p.x, p.y - p.hy - 0.04, p.z)).count();
        // At least 90% of pieces must be asleep above y -1 with solid ground 0.04 under p.y -
        // p.hy.
        assertTrue(resting * 10 >= pieces * 9, resting + " of " + pieces + " pieces at rest");
        run("disconnect");
        // Disconnecting discards all debris.
        assertTrue(Debris.LIVE.isEmpty());

        // With debris set to 0 the blow still carves the block but spawns no pieces.
        run("/milarel option debris 0", "tp 4102.5 0 0.5", "look 4102.5 0.5 2", "tick 30", "attack 4102 0 2 north");
        assertTrue(Main.mc.level.getBlockState(new BlockPos(4102, 0, 2)).getBlock() instanceof FragmentBlock);
        assertTrue(Debris.LIVE.isEmpty());
    }

    @Test
    void mesherMergesOpenFacesAndShadesCornersByNeighbours() {
        run("tp 4150.5 0 0.5");
        // A full block with the top north-west corner voxel (0,15,0) removed.
        long[] bits = Mask.full();
        Mask.clear(bits, Mask.idx(0, 15, 0));
        FragmentData data = new FragmentData(Blocks.STONE.defaultBlockState(), bits);
        BlockPos pos = new BlockPos(4150, 10, 0);
        for (boolean shade : new boolean[] {false, true}) {
            // cornerShade is a shared static; the reload after each test restores it.
            MilarelConfig.cornerShade = shade;
            QuadList mesh = new QuadList();
            Mesher.get().emit(mesh.emitter(), Main.mc.level, pos, data, RandomSource.create(1));
            Map<Direction, Integer> faces = new TreeMap<>();
            mesh.quads().forEach(q -> faces.merge(q.nominalFace(), 1, Integer::sum));
            // The notched faces merge into two rectangles each, plus one face in the notch.
            assertEquals(Map.of(Direction.DOWN, 1, Direction.UP, 3, Direction.NORTH, 3, Direction.SOUTH, 1,
                    Direction.WEST, 3, Direction.EAST, 1), faces);
            for (QuadView q : mesh.quads()) {
                Map<Integer, Integer> colours = new TreeMap<>();
                for (int i = 0; i < 4; i++) colours.merge(q.color(i), 1, Integer::sum);
                // A quad covering a single voxel face is one of the three faces in the notch; the
                // other quads are merged rectangles.
                boolean inNotch = covered(List.of(q)).size() == 1;
                // Notch floor and walls: one open corner, two beside one solid side, one between two solid sides.
                assertEquals(shade && inNotch ? Map.of(-1, 1, 0xffd6d6d6, 2, 0xff858585, 1) : Map.of(-1, 4), colours);
            }
        }
    }

    @Test
    void interiorShowsTheInsideOfABlock() {
        run();
        // An oak log lying along x; its stripped interior must keep that axis.
        BlockState log = Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Axis.X);
        Map<BlockState, BlockState> cases = Map.of(
                Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                Blocks.CRIMSON_NYLIUM.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState(),
                Blocks.BOOKSHELF.defaultBlockState(), Blocks.OAK_PLANKS.defaultBlockState(),
                Blocks.SMITHING_TABLE.defaultBlockState(), Blocks.OAK_PLANKS.defaultBlockState(),
                Blocks.TNT.defaultBlockState(), Blocks.SAND.defaultBlockState(),
                log, Blocks.STRIPPED_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Axis.X),
                Blocks.STRIPPED_OAK_LOG.defaultBlockState(), Blocks.STRIPPED_OAK_LOG.defaultBlockState(),
                Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState());
        // Each block maps to what its inside looks like, and plain stone maps to itself.
        cases.forEach((from, to) -> assertEquals(to, Interior.of(from), from.toString()));
    }

    @Test
    void debrisCollidesWithFragmentVoxelsAndBlockShapes() {
        run("tp 4170.5 0 0.5", "setblock 4170 0 0 stone", "setblock 4171 0 0 stone", "setblock 4172 0 0 oak_slab",
                "/milarel carve 4170.5 1 0.5 0.45");
        ClientLevel l = Main.mc.level;
        // The point inside the carved sphere is empty, while the corner the sphere did not reach
        // stays solid.
        assertFalse(Debris.solid(l, 4170.5, 0.97, 0.5)); // carved away
        assertTrue(Debris.solid(l, 4170.03, 0.97, 0.03)); // corner left standing
        assertTrue(Debris.solid(l, 4170.5, 0.02, 0.5));
        assertFalse(Debris.solid(l, 4170.5, 1.5, 0.5)); // air
        // x 4171.0 is the boundary with the carved block and still counts as solid.
        assertTrue(Debris.solid(l, 4171.0, 0.99, 0.5)); // whole block
        // The slab is solid in its lower half only.
        assertTrue(Debris.solid(l, 4172.5, 0.25, 0.5)); // slab
        assertFalse(Debris.solid(l, 4172.5, 0.75, 0.5));
    }
}
