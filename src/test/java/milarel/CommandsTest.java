/*
 * Runs the mod's registrations and /milarel commands through Game.run, then checks the printed
 * console lines and the overworld blocks left behind. Each test works at its own spot near x 100,
 * between z 90 and 120, so the carvings stay apart. MilarelConfig values are static and shared
 * across the whole run, so option puts toolPower back in a finally block.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import milarel.net.ChipsPayload;

import org.junit.jupiter.api.Test;

class CommandsTest {
    private static BlockState at(int x, int y, int z) {
        return Main.server.overworld().getBlockState(new BlockPos(x, y, z));
    }

    /**
     * Checks each part in turn and, on the first one missing, shows the whole output.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + " in\n" + out);
    }

    @Test
    void registration() {
        String out = Game.run("tp 100.5 0 100.5 0 90", "hold milarel:shotgun", "tab tools_and_utilities", "tab combat",
                "setblock 100 0 90 milarel:fragment_wood", "hold milarel:sledgehammer", "tick 20", "attack 100 -1 100", "tick 15", "hold air");
        has(out, "holding 1 milarel:shotgun", "tab tools_and_utilities: [1 minecraft:iron_pickaxe, 1 milarel:sledgehammer]",
                "tab combat: [1 milarel:sledgehammer, 1 milarel:shotgun]", "server SUCCESS; holding 1 milarel:sledgehammer");
        // A fragment block placed by setblock must bring its FragmentBlockEntity with it.
        assertInstanceOf(FragmentBlockEntity.class, Main.server.overworld().getBlockEntity(new BlockPos(100, 0, 90)));
        for (Materials.Group g : Materials.Group.values())
            assertEquals(g.block, BuiltInRegistries.BLOCK.getValue(MilarelMod.id(g.id)));
        assertEquals(MilarelMod.FRAGMENT_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(MilarelMod.id("fragment")));
        for (String s : new String[] {"gun.shot", "gun.pump", "hammer.hit", "rubble", "rubble.small"})
            assertNotNull(BuiltInRegistries.SOUND_EVENT.getValue(MilarelMod.id(s)), s);
        assertNotNull(PayloadTypeRegistry.clientboundPlay().get(ChipsPayload.TYPE.id()));
        // Puts the spot back to air so the fragment placed above is gone for later tests.
        Game.run("setblock 100 0 90 air");
    }

    @Test
    void carve() {
        // The second carve fails because the radius must be at least 0.05, as the marker after
        // 0.01 shows. The third fails on its fifth argument, which is capped at 0.6.
        String out = Game.run("tp 100.5 0 100.5", "/milarel carve 100.5 -20.5 100.5 1.5",
                "/milarel carve 100.5 -20.5 100.5 0.01", "/milarel carve ~ ~ ~ 2 0.7");
        has(out, "[chat] Milarel: carved ", " blocks (0 fragile) in ",
                "[chat] Double must not be less than 0.05, found 0.01", "[chat] ...0.5 100.5 0.01<--[HERE]",
                "[chat] Double must not be more than 0.6, found 0.7");
        // Around 100.5 -20.5 100.5, all of block 100 -21 100 lies within about 0.87, so it goes
        // whole. Block 101 -21 101 spans about 0.7 to 2.2 away, so only part of it is cut. Block
        // 100 -18 100 starts 2.5 above the centre, so it stays stone.
        assertEquals(Blocks.AIR, at(100, -21, 100).getBlock());
        assertInstanceOf(FragmentBlock.class, at(101, -21, 101).getBlock());
        assertEquals(Blocks.STONE, at(100, -18, 100).getBlock());
    }

    @Test
    void info() {
        // 101 -21 110 is partly carved, so info reports its original state and the voxels left.
        // 100 -23 110 is untouched stone. Info takes integer coordinates only, so 100.5 is
        // refused.
        String out = Game.run("/milarel carve 100.5 -20.5 110.5 1", "/milarel info 101 -21 110",
                "/milarel info 100 -23 110", "/milarel info 100.5 -21 110");
        has(out, "[chat] Milarel: 101, -21, 110 was Block{minecraft:stone}, ", " of 4096 voxels left, closed faces ",
                "[chat] Milarel: 100, -23, 110 is Block{minecraft:stone}, light block 0 sky 0",
                "[chat] Invalid integer '100.5'");
        // The carved block must have lost voxels, so its count cannot read 4096.
        assertTrue(!out.contains("was Block{minecraft:stone}, 4096 of"), out);
    }

    @Test
    void repair() {
        Game.run("tp 100.5 -30 120.5", "/milarel carve ~ ~-0.5 ~ 1");
        assertInstanceOf(FragmentBlock.class, at(101, -31, 120).getBlock());
        // A radius of 0 is below the minimum of 1. The first radius-3 repair mends the carve made
        // above, so the second finds nothing and reports 0.
        String out = Game.run("/milarel repair 0", "/milarel repair 3", "/milarel repair 3");
        has(out, "[chat] Integer must not be less than 1, found 0", "[chat] ...el repair 0<--[HERE]",
                "[chat] Milarel: 0 damaged blocks made whole again");
        assertTrue(out.matches("(?s).*Milarel: [1-9]\\d* damaged blocks made whole again.*"), out);
        assertEquals(Blocks.STONE, at(101, -31, 120).getBlock());
    }

    @Test
    void option() {
        try {
            // power is not an option name and lots is not a number, so both are refused and debris
            // keeps its default of 1.
            String out = Game.run("/milarel option toolPower 1.5", "/milarel option power 1", "/milarel option debris lots");
            has(out, "[chat] Milarel: toolPower = 1.5", "[chat] Milarel: no option power or bad value 1",
                    "[chat] Milarel: no option debris or bad value lots");
            assertEquals(1.5f, MilarelConfig.toolPower);
            assertEquals(1f, MilarelConfig.debris);
        } finally {
            // Config values are static and outlive this test.
            MilarelConfig.set("toolPower", "1");
        }
    }
}
