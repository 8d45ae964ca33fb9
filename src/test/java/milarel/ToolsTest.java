/*
 * Drives the sledgehammer and shotgun through scripted client commands on the shared test world
 * near x 1000..1200. It checks sounds, particles, payloads, damage, wear, cooldowns and the voxels
 * left behind, then calls Carver.Job, Loose and Effects directly to pin the rules underneath.
 * Game.run takes command lines and returns logged output, which the assertions search for tags
 * such as [sound] and [payload] and for server results. capture wraps the client's chips receiver
 * so each payload is recorded and still handled. Options and game mode are shared state, so each
 * test ends by restoring them.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import milarel.net.ChipsPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.PlayPayloadHandler;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Sledgehammer, shotgun, loose pieces, chips payload, and the rules they rest on. Region x 1000..1200. */
class ToolsTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();

    @AfterEach
    void restore() {
        MilarelConfig.set("enabled", "true");
        MilarelConfig.set("looseFalls", "true");
        Main.player.setGameMode(GameType.SURVIVAL);
    }

    private static ServerLevel level() {
        return Main.server.overworld();
    }

    private static BlockState at(int x, int y, int z) {
        return level().getBlockState(new BlockPos(x, y, z));
    }

    private static int left(int x, int y, int z) {
        // Voxels still present at that block; the block must already be a fragment.
        return FragmentBlock.entity(level(), new BlockPos(x, y, z)).count();
    }

    private static int wear() {
        // Damage on the main-hand item, read as the tool's wear count.
        return Main.player.getItemInHand(InteractionHand.MAIN_HAND).getDamageValue();
    }

    private static void discardTnt() {
        // Removes only TNT inside this class's x range, leaving other regions untouched.
        level().entities().stream().filter(e -> e instanceof PrimedTnt && e.getX() > 1000 && e.getX() < 1200).forEach(e -> e.discard());
    }

    /** The chips payloads the client's receiver is handed while the action runs (it still gets them). */
    @SuppressWarnings("unchecked")
    private static List<ChipsPayload> capture(Runnable action) throws Exception {
        // Boots first so the mod's receiver is registered before the map is read.
        Game.run();
        // Reaches the private static receiver map by reflection, then swaps the chips handler for
        // a wrapper that records each payload and forwards it to the mod's handler.
        Field f = ClientPlayNetworking.class.getDeclaredField("RECEIVERS");
        f.setAccessible(true);
        var map = (Map<Identifier, PlayPayloadHandler<ChipsPayload>>) f.get(null);
        Identifier id = ChipsPayload.TYPE.id();
        PlayPayloadHandler<ChipsPayload> mod = map.get(id);
        List<ChipsPayload> got = new ArrayList<>();
        map.put(id, (p, c) -> {
            got.add(p);
            mod.receive(p, c);
        });
        try {
            action.run();
        } finally {
            // Puts the mod's handler back even if the action throws, so later tests see the normal
            // receiver.
            map.put(id, mod);
        }
        return got;
    }

    @Test
    void hammerCarvesAtTheHitPointWithCooldownWearAndEffects() {
        // tick 20 lets any earlier cooldown run out. The player stands south of the stone, and the
        // look target lies on its north face.
        Game.run("tick 20", "tp 1010.5 0 1010.5", "hold milarel:sledgehammer", "setblock 1010 0 1012 stone", "look 1010.5 0.5 1012");
        // Two blows in one run: the first carves and the second lands inside the cooldown.
        String out = Game.run("attack 1010 0 1012 north", "attack 1010 0 1012 north");
        assertTrue(out.contains("[sound] milarel:hammer.hit") && out.contains("[payload] milarel:chips received")
                && out.contains("[particles] 14 minecraft:block Block{minecraft:stone}")
                && out.contains("[sound] minecraft:block.stone.break"), out);
        // Matches the server result per blow: the first succeeds, the second fails.
        assertTrue(out.contains("server SUCCESS") && out.contains("server FAIL"), "second blow inside the cooldown: " + out);
        int left = left(1010, 0, 1012);
        // One blow removes part of the block but leaves more than 2000 of its 4096 voxels.
        assertTrue(left > 2000 && left < 4096, "voxels left " + left);
        // Wear rises by one, because only the successful blow costs durability.
        assertEquals(1, wear());

        // After waiting out the cooldown, a blow with stone in hand and a hammer blow with the mod
        // disabled must both do nothing: no success, no payload, same voxel count.
        String other = Game.run("tick 11", "hold stone", "attack 1010 0 1012 north", "hold milarel:sledgehammer",
                "/milarel option enabled false", "attack 1010 0 1012 north");
        assertFalse(other.contains("SUCCESS") || other.contains("[payload]"), other);
        assertEquals(left, left(1010, 0, 1012));
    }

    @Test
    void shotgunHurtsWhatItHitsCarvesWallsAndKicksTheView() {
        // Builds an 8 × 5 stone wall at z 1066 behind a zombie at z 1063.5, both on the line of
        // sight.
        Game.run("tick 20", "tp 1060.5 0 1060.5", "hold milarel:shotgun", "fill 1057 0 1066 1064 4 1066 stone",
                "summon zombie 1060.5 0 1063.5", "look 1060.5 1 1063.5");
        // Server-side pitch before firing, compared with both sides afterwards.
        float pitch = Main.player.getXRot();
        // Two uses back to back; the second falls inside the gun's wait.
        String hit = Game.run("use", "use");
        // The first shot deals 35 damage to the zombie and sends smoke, shot and pump effects.
        assertTrue(hit.contains("[damage] minecraft:zombie took 35.0") && hit.contains("[particles] 7 minecraft:smoke")
                && hit.contains("[sound] milarel:gun.shot") && hit.contains("[sound] milarel:gun.pump"), hit);
        assertFalse(hit.contains("[payload]"), "pellets stopped by the creature carve nothing: " + hit);
        // The first use is consumed and the second fails.
        assertTrue(hit.contains("server CONSUME") && hit.contains("server FAIL"), hit);
        // The client's view kicks up 3.5 degrees once, for the one shot that fired, while the
        // server player's pitch is unchanged.
        assertEquals(pitch - 3.5f, Main.mc.player.getXRot(), 1e-4, "client view kicks once");
        assertEquals(pitch, Main.player.getXRot());

        // tick 17 waits out the gun before the next shot at the same aim.
        String wall = Game.run("tick 17", "use");
        assertTrue(wall.contains("[payload] milarel:chips received") && wall.contains("[sound] minecraft:block.stone.break"), wall);
        int carved = 0;
        for (int x = 1057; x <= 1064; x++)
            for (int y = 0; y <= 4; y++)
                if (at(x, y, 1066).getBlock() instanceof FragmentBlock) carved++;
        // At least one wall block has become a fragment from the pellets.
        assertTrue(carved > 0);
        // Each shot that fires costs one wear, two so far.
        assertEquals(2, wear());

        // With the mod disabled the gun still fires and wears (3 now), but the aimed block stays
        // plain stone.
        String off = Game.run("tick 17", "/milarel option enabled false", "look 1058.5 3 1066", "use");
        assertTrue(off.contains("[sound] milarel:gun.shot") && !off.contains("[payload]"), off);
        assertEquals(STONE, at(1058, 3, 1066));
        assertEquals(3, wear());
    }

    @Test
    void whatHangsFreeFallsAsFallChipsUnlessSwitchedOff() throws Exception {
        // Both stone blocks stand at y 3, above the player's level, so what a blow leaves of them
        // is the case under test for falling.
        Game.run("tick 20", "tp 1030.5 0 1010.5", "hold milarel:sledgehammer", "setblock 1030 3 1012 stone",
                "setblock 1032 3 1012 stone", "look 1030.5 3.5 1012");
        String[] out = new String[1];
        // A one-element array lets the lambda hand the command output back.
        List<ChipsPayload> got = capture(() -> out[0] = Game.run("attack 1030 3 1012 north"));
        // The blow's payload comes first, then the fall of the remaining voxels, which leaves air
        // and a survival drop.
        assertEquals(List.of(ChipsPayload.BLOW, ChipsPayload.FALL), got.stream().map(ChipsPayload::kind).toList());
        assertTrue(at(1030, 3, 1012).isAir());
        assertTrue(out[0].contains("[drop] 1 minecraft:stone"), "survival drop of a block gone whole: " + out[0]);

        // With looseFalls off, the same blow sends only its own payload and leaves most of the
        // block standing with no drop.
        got = capture(() -> out[0] = Game.run("tick 11", "/milarel option looseFalls false", "look 1032.5 3.5 1012",
                "attack 1032 3 1012 north"));
        assertEquals(1, got.size());
        assertTrue(left(1032, 3, 1012) > 2000);
        assertFalse(out[0].contains("[drop]"), out[0]);
    }

    @Test
    void chipsPayloadReadOnTheClientIsWhatTheServerCarved() throws Exception {
        // looseFalls is off so the first payload is the blow and the block keeps its voxels for
        // comparison.
        Game.run("tick 20", "/milarel option looseFalls false", "tp 1080.5 0 1080.5", "hold milarel:sledgehammer", "setblock 1080 0 1082 stone", "look 1080.5 0.5 1082");
        ChipsPayload p = capture(() -> Game.run("attack 1080 0 1082 north")).get(0);
        assertEquals(ChipsPayload.BLOW, p.kind());
        // The payload holds parallel per-block arrays; the index of the block's packed position
        // selects its entry in all of them.
        int i = Arrays.asList(Arrays.stream(p.pos()).boxed().toArray()).indexOf(new BlockPos(1080, 0, 1082).asLong());
        assertEquals(STONE, Block.stateById(p.state()[i]));
        // removed matches what the server actually took out of the block's 4096 voxels.
        assertEquals(4096 - left(1080, 0, 1082), p.removed()[i]);
        assertEquals(10, p.sampleCount()[i]);
        Vec3 look = Main.player.getLookAngle();
        // dz equals the player's look z as a float, z lies within 0.05 of 1082.1, and speed is
        // 4.5.
        assertEquals((float) look.z, p.dz());
        assertEquals(1082.1, p.z(), 0.05);
        assertEquals(4.5f, p.speed());
    }

    @Test
    void struckFragileBlocksBreakTntIsPrimedAndGameModesDecide() {
        // Glass, TNT and stone in a row at z 1102, two blocks apart.
        Game.run("tick 20", "tp 1100.5 0 1100.5", "hold milarel:sledgehammer", "setblock 1100 0 1102 glass",
                "setblock 1102 0 1102 tnt", "setblock 1104 0 1102 stone", "look 1100.5 0.5 1102");
        // A blow on glass breaks it outright and drops glass in survival.
        String glass = Game.run("attack 1100 0 1102 north");
        assertTrue(at(1100, 0, 1102).isAir() && glass.contains("[drop] 1 minecraft:glass"), glass);
        // A blow on TNT clears the block and primes it.
        String tnt = Game.run("tick 11", "look 1102.5 0.5 1102", "attack 1102 0 1102 north");
        assertTrue(at(1102, 0, 1102).isAir() && tnt.contains("[event] tnt primed"), tnt);
        discardTnt();

        Main.player.setGameMode(GameType.ADVENTURE);
        String adventure = Game.run("tick 11", "look 1104.5 0.5 1102", "attack 1104 0 1102 north");
        // Adventure mode refuses the blow and the stone stays. == works on block states because
        // each state is one shared instance.
        assertTrue(adventure.contains("server FAIL") && at(1104, 0, 1102) == STONE, adventure);
        Main.player.setGameMode(GameType.CREATIVE);
        int worn = wear();
        // In creative the stone at y 3 is cleared with no drop and the tool takes no wear.
        String creative = Game.run("tick 11", "setblock 1104 3 1102 stone", "look 1104.5 3.5 1102", "attack 1104 3 1102 north");
        assertTrue(at(1104, 3, 1102).isAir() && !creative.contains("[drop]"), "creative: no drops " + creative);
        assertEquals(worn, wear());

        // The job's own paths: a drop only for a survival breaker, TNT primed and not counted, fences in reach broken.
        Main.player.setGameMode(GameType.SURVIVAL);
        Game.run("setblock 1110 0 1110 glass", "setblock 1111 0 1110 glass", "setblock 1112 0 1110 tnt",
                "setblock 1120 0 1120 oak_fence", "setblock 1121 1 1120 oak_fence");
        Carver.Job job = new Carver.Job(level(), 1).by(Main.player);
        job.breakFragile(new BlockPos(1110, 0, 1110), Blocks.GLASS.defaultBlockState());
        // A second job without a breaker still breaks its glass but gives no drop.
        new Carver.Job(level(), 1).breakFragile(new BlockPos(1111, 0, 1110), Blocks.GLASS.defaultBlockState());
        job.breakFragile(new BlockPos(1112, 0, 1110), Blocks.TNT.defaultBlockState());
        // A small rough sphere centred in block (1121,0,1120) reaches the fence post at
        // (1120,0,1120) but not the fence above at (1121,1,1120).
        Carver.sphere(job, new Vec3(1121.1, 0.5, 1120.5), 0.42, 0.3);
        // This job counts two fragile breaks: its glass at 1110 and the fence the sphere reached.
        // The other job's glass and the primed TNT are not in its count.
        assertEquals(2, job.finish().fragile);
        assertTrue(at(1110, 0, 1110).isAir() && at(1111, 0, 1110).isAir() && at(1112, 0, 1110).isAir() && at(1120, 0, 1120).isAir());
        assertEquals(Blocks.OAK_FENCE, at(1121, 1, 1120).getBlock());
        // Only one item lies around the three fragile blocks: the glass broken with a survival
        // breaker.
        assertEquals(1, level().getEntities(null, new AABB(1109, 0, 1109, 1113, 2, 1112), e -> e instanceof ItemEntity).size());
        assertTrue(level().entities().stream().anyMatch(e -> e instanceof PrimedTnt && !e.isRemoved()), "primed TNT");
        discardTnt();

        // A slab that one pellet's cut reached and the next pellet strikes stays broken: finish writes it not back.
        Game.run("setblock 1130 0 1130 oak_slab");
        Carver.Job shot = new Carver.Job(level(), 1).by(Main.player);
        // The sphere first carves into the slab, which is carvable; breakFragile then strikes the
        // same block in the same job.
        Carver.sphere(shot, new Vec3(1130.5, 0.25, 1130.5), 0.22, 0);
        shot.breakFragile(new BlockPos(1130, 0, 1130), Blocks.OAK_SLAB.defaultBlockState());
        shot.finish();
        // finish must not write the carved slab entry back over the broken block.
        assertTrue(at(1130, 0, 1130).isAir(), at(1130, 0, 1130).toString());
    }

    @Test
    void looseKeepsWhatTouchesANeighbourAcrossEachFaceAndFloodsThrough() {
        Game.run();
        for (Direction d : Direction.values()) {
            // For each face, v is a voxel on that face, with its other two coordinates taken from
            // 5, 9 and 12.
            int[] v = {5, 9, 12};
            // Axis ordinals 0, 1 and 2 are x, y and z, matching v's index order.
            int axis = d.getAxis().ordinal();
            v[axis] = d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 15 : 0;
            for (int off = 0; off < 2; off++) {
                Carver.Entry e = new Carver.Entry(BlockPos.ZERO, STONE, STONE, null);
                Arrays.fill(e.bits, 0);
                Mask.set(e.bits, Mask.idx(v[0], v[1], v[2]));
                Mask.set(e.bits, Mask.idx(10, 3, 7));
                long[] n = new long[Mask.WORDS];
                int[] w = v.clone();
                // w mirrors v across the face into the neighbour (15 becomes 0), then shifts by
                // off along the next axis. With off 0 it touches v face to face; with off 1 only
                // diagonally. For EAST, v = (15,9,12) and w = (0,9,12) or (0,10,12).
                w[axis] = 15 - w[axis];
                w[(axis + 1) % 3] += off;
                Mask.set(n, Mask.idx(w[0], w[1], w[2]));
                // The lookup returns the neighbour's mask only for face d and null for the others.
                // The interior voxel (10,3,7) has no path to a neighbour.
                Carver.Chip lost = Loose.drop(e, f -> f == d ? n : null, 1);
                // The lost count is always the interior voxel, plus the face voxel when its
                // neighbour voxel is offset.
                assertEquals(off + 1, lost.removed, d + " offset " + off);
                assertEquals(off == 0, Mask.get(e.bits, v[0], v[1], v[2]), d.toString());
            }
        }
        // A winding path from the west face: along x, z, y, back along x and z; plus one lone voxel.
        Carver.Entry e = new Carver.Entry(BlockPos.ZERO, STONE, STONE, null);
        Arrays.fill(e.bits, 0);
        // Five 16-voxel runs are chained end to end: (0,2,3), on the west face, through (15,2,15),
        // (15,15,15) and (1,15,15) to (1,15,0). Math.max makes each run start where the previous
        // one ended.
        for (int i = 0; i < 16; i++) {
            Mask.set(e.bits, Mask.idx(i, 2, 3));
            Mask.set(e.bits, Mask.idx(15, 2, Math.max(3, i)));
            Mask.set(e.bits, Mask.idx(15, Math.max(2, i), 15));
            Mask.set(e.bits, Mask.idx(Math.max(1, i), 15, 15));
            Mask.set(e.bits, Mask.idx(1, 15, i));
        }
        Mask.set(e.bits, Mask.idx(8, 8, 8));
        long[] path = e.bits.clone();
        Mask.clear(path, Mask.idx(8, 8, 8));
        // Only the west face has a neighbour, and it is full. The flood from (0,2,3) keeps the
        // whole path and drops just the lone centre voxel.
        Carver.Chip lost = Loose.drop(e, f -> f == Direction.WEST ? Carver.FULL : null, 1);
        assertEquals(1, lost.removed);
        assertArrayEquals(path, e.bits);
        // With falls off, drop returns null and leaves even an unattached voxel in place.
        MilarelConfig.set("looseFalls", "false");
        Mask.set(e.bits, Mask.idx(8, 8, 8));
        assertNull(Loose.drop(e, f -> null, 1));
        assertTrue(Mask.get(e.bits, 8, 8, 8));
    }

    @Test
    void effectsThinToFiveHundredAndPickTheMainMaterial() throws Exception {
        Carver.Result r = new Carver.Result();
        // With no chips there is no main material.
        assertNull(Effects.main(r));
        int k = 0;
        for (BlockState s : List.of(Blocks.DIRT.defaultBlockState(), STONE, Blocks.SAND.defaultBlockState())) {
            Carver.Chip c = new Carver.Chip(BlockPos.ZERO, s);
            // Removed counts are 5, 9 and 9 for dirt, stone and sand. Stone and sand tie, and the
            // expected pick is stone, the earlier of the two.
            c.removed = List.of(5, 9, 9).get(k++);
            r.chips.add(c);
        }
        assertEquals(STONE, Effects.main(r));

        Game.run("tp 1150.5 0 1150.5");
        // Each pair is the chip count and the expected payload length, with -1 where no payload is
        // sent. 500 pass as they are, 501 keep every second chip (251) and 1001 every third (334).
        for (int[] sizes : new int[][] {{0, -1}, {500, 500}, {501, 251}, {1001, 334}}) {
            List<Carver.Chip> chips = new ArrayList<>();
            for (int i = 0; i < sizes[0]; i++) chips.add(new Carver.Chip(new BlockPos(1150, 0, i), STONE));
            List<ChipsPayload> got = capture(() -> Effects.chips(level(), (byte) 1, new Vec3(1150, 0, 1150), null, 1f, chips));
            if (sizes[0] == 0) {
                assertTrue(got.isEmpty());
                continue;
            }
            long[] pos = got.get(0).pos();
            assertEquals(sizes[1], pos.length);
            // stride = ceil(n / 500): 501 gives 2 and 1001 gives 3. Payload position 1 must be
            // chip number stride, so thinning keeps chips 0, stride, 2 × stride and so on.
            int stride = (sizes[0] + 499) / 500;
            assertEquals(chips.get(stride).pos.asLong(), pos[1]);
            // With null as the fourth argument, dx comes out 0.
            assertEquals(0f, got.get(0).dx());
        }
    }
}
