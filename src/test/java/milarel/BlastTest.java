package milarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Explosions handed to Blast by the mixin, and the rules the crater rests on. Region x 3000..3200. */
class BlastTest {
    @AfterEach
    void restore() {
        MilarelConfig.set("enabled", "true");
        MilarelConfig.set("blasts", "true");
    }

    private static ServerLevel level() {
        return Main.server.overworld();
    }

    private static BlockState at(int x, int y, int z) {
        return level().getBlockState(new BlockPos(x, y, z));
    }

    /** Fragment blocks in the cube of half-size r around x y z; only Blast makes them in an explosion. */
    private static int fragments(int x, int y, int z, int r) {
        int n = 0;
        for (int i = -r; i <= r; i++)
            for (int j = -r; j <= r; j++)
                for (int k = -r; k <= r; k++)
                    if (at(x + i, y + j, z + k).getBlock() instanceof FragmentBlock) n++;
        return n;
    }

    private static long count(String out, String prefix) {
        return out.lines().filter(l -> l.startsWith(prefix)).count();
    }

    private static int removed(String out) {
        return Integer.parseInt(out.replaceAll("(?s).*, (\\d+) blocks removed.*", "$1"));
    }

    @Test
    void explosionCarvesARoughCraterWhoseLooseVoxelsFall() {
        // "tick" starts a fresh budget: other tests may have spent this tick's.
        String out = Game.run("tick", "tp 3010.5 0 10.5", "explode 3010.5 -1 10.5 4");
        int frags = fragments(3010, -1, 10, 6), whole = removed(out);
        long drops = count(out, "[drop]");
        assertTrue(frags > 20, "fragments " + frags);
        // The game drops the whole blocks; a cut block drops by the share it lost.
        assertTrue(drops > whole && drops < whole + frags, drops + " drops, " + whole + " whole, " + frags + " cut");
        assertTrue(out.contains("[sound] milarel:rubble"), out);
        // Chips of the crater, then of the loose voxels that fell.
        assertEquals(2, count(out, "[payload] milarel:chips received"), out);
    }

    @Test
    void switchedOffOrTooStrongTheGameRemovesWholeBlocks() {
        String off = Game.run("tick", "/milarel option blasts false", "explode 3030.5 -1 10.5 4",
                "/milarel option blasts true", "/milarel option enabled false", "explode 3050.5 -1 10.5 4",
                "/milarel option enabled true", "explode 3080.5 -1 10.5 16.5");
        assertFalse(off.contains("rubble") || off.contains("[payload]"), off);
        assertEquals(3, off.lines().filter(l -> l.matches(".*, [1-9]\\d* blocks removed")).count(), off);
        assertEquals(0, fragments(3030, -1, 10, 5) + fragments(3050, -1, 10, 5) + fragments(3080, -1, 10, 12));

        String max = Game.run("tick", "explode 3130.5 -1 10.5 16");
        assertTrue(max.contains("rubble") && fragments(3130, -1, 10, 12) > 0, "power 16 is still carved");

        // An explosion that destroys no block (a creeper's without mob griefing) is not carved either.
        Game.run("tick");
        level().explode(null, 3170.5, -1, 10.5, 4, Level.ExplosionInteraction.NONE);
        assertEquals(0, fragments(3170, -1, 10, 6));
    }

    @Test
    void reachFollowsTheMaterialInEachDirection() {
        // Blast at a block corner; dirt in the octants (+,+,+), (+,+,-), (+,-,-) around it, stone in the
        // rest. Rays into dirt reach about 3 blocks, into stone under 2: every cube face's table must be
        // read for the right face, sign and axes (the octants are not symmetric under any axis swap).
        int x = 3030, y = 40, z = 50;
        Game.run("tick", "fill 3025 35 45 3034 44 54 minecraft:stone", "fill 3030 40 45 3034 44 54 minecraft:dirt",
                "fill 3030 35 45 3034 39 49 minecraft:dirt", "explode 3030 40 50 4");
        for (int[] d : new int[][] {{2, 1, -2}, {1, 2, -2}, {1, -2, -3}, {1, 1, 2}})
            assertFalse(at(x + d[0], y + d[1], z + d[2]).is(Blocks.DIRT), "dirt cut at " + d[0] + " " + d[1] + " " + d[2]);
        for (int[] d : new int[][] {{2, -2, 1}, {-3, 1, 0}, {1, -3, 1}, {-2, 1, -3}, {-2, 1, 2}, {-2, 2, 1}})
            assertTrue(at(x + d[0], y + d[1], z + d[2]).is(Blocks.STONE), "stone kept at " + d[0] + " " + d[1] + " " + d[2]);
    }

    @Test
    void toughnessCutOffKeepsStrongBlocksWhole() {
        // An air cell in stone: power 1.5 reaches the walls but cannot cut stone (resistance 6);
        // power 2 cuts the stone but not the bedrock wall.
        Game.run("tick", "fill 3059 39 49 3061 41 51 minecraft:stone", "setblock 3060 40 50 minecraft:air",
                "explode 3060.5 40.5 50.5 1.5",
                "fill 3069 39 49 3071 41 51 minecraft:stone", "setblock 3070 40 50 minecraft:air",
                "setblock 3071 40 50 minecraft:bedrock", "explode 3070.5 40.5 50.5 2");
        assertEquals(0, fragments(3060, 40, 50, 1));
        assertTrue(at(3061, 40, 50).is(Blocks.STONE));
        assertTrue(fragments(3070, 40, 50, 1) > 0);
        assertTrue(at(3071, 40, 50).is(Blocks.BEDROCK));
    }

    @Test
    void budgetRunsOutWithinATickAndReturnsNextTick() {
        Game.run("tick");
        assertTrue(Blast.inBudget(level()));
        int n = 0;
        while (Blast.inBudget(level()) && n < 40) Game.run("explode 3170.5 -1 " + (100.5 + 20 * n++) + " 6");
        assertFalse(Blast.inBudget(level()), "still in budget after " + n + " blasts");
        // Over budget the game's own removal stands.
        String over = Game.run("explode 3170.5 -1 " + (100.5 + 20 * n) + " 6");
        assertFalse(over.contains("rubble"), over);
        assertEquals(0, fragments(3170, -1, 100 + 20 * n, 6));
        Game.run("tick");
        assertTrue(Blast.inBudget(level()));
    }
}
