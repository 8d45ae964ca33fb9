/*
 * Covers a fragment block, whose block entity keeps the original state and a mask of 16×16×16
 * voxels. The checks run through carving, shapes, mining, picking, refilling, client sync, NBT
 * loading and the six face bits kept in the block state. Most steps rebuild the one spot P through
 * dirt(n), which places the dirt group's fragment block there and gives it the lowest n voxels, so
 * each check starts from a known count.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FragmentTest {
    /**
     * P is ten blocks from where boot teleports the player, so both the server and the client
     * levels hold it.
     */
    private static final BlockPos P = new BlockPos(2010, -1, 0);

    @BeforeAll
    static void boot() {
        Game.run("tp 2000.5 0 0.5");
    }

    /**
     * Sets bits 0 to n-1. mask(256) is the bottom layer, y = 0, and mask(4096) is the full block.
     */
    private static long[] mask(int n) {
        long[] b = new long[Mask.WORDS];
        for (int i = 0; i < n; i++) Mask.set(b, i);
        return b;
    }

    /** Puts a fragment of dirt with n voxels (the lowest bits) at P. */
    private static FragmentBlockEntity dirt(int n) {
        ServerLevel level = Main.server.overworld();
        // The fragment block goes in first, so there is a block entity at P for set to fill with
        // the original state and the mask.
        level.setBlock(P, Materials.Group.DIRT.block.defaultBlockState(), Block.UPDATE_ALL);
        FragmentBlockEntity be = FragmentBlock.entity(level, P);
        be.set(Blocks.DIRT.defaultBlockState(), mask(n));
        return be;
    }

    private static boolean solid(VoxelShape shape, double x, double y, double z) {
        return shape.toAabbs().stream().anyMatch(b -> b.contains(x, y, z));
    }

    @Test
    void carvedBlockHasVoxelShapeMinesPicksDropsAndRestores() {
        // The centre 2030.01 -1 0.01 sits just inside the lower north-west corner of block 2030 -1
        // 0, so radius 0.5 cuts away only that corner.
        Game.run("/milarel carve 2030.01 -1 0.01 0.5 0");
        ServerLevel level = Main.server.overworld();
        BlockPos pos = new BlockPos(2030, -1, 0);
        BlockState state = level.getBlockState(pos);
        FragmentBlockEntity be = FragmentBlock.entity(level, pos);
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), be.original());
        // the corner at the carve's centre is gone: down, north and west open; up, south and east closed
        assertEquals(0b101010, FragmentBlock.faces(state), state.toString());
        assertEquals(0b101010, Mask.fullFaces(be.bits()));
        for (VoxelShape shape : List.of(state.getShape(level, pos), state.getCollisionShape(level, pos))) {
            assertFalse(solid(shape, 0.03, 0.03, 0.03));
            assertTrue(solid(shape, 0.97, 0.97, 0.97));
        }

        float whole = Blocks.DIRT.defaultBlockState().getDestroyProgress(Main.player, level, P);
        dirt(2048);
        // With 2048 voxels, half the block, mining goes twice as fast and still drops one dirt. At
        // 2047 voxels nothing drops.
        String out = Game.run("pick 2010 -1 0", "mine 2010 -1 0");
        assertTrue(out.contains("pick: 1 minecraft:dirt"), out);
        assertTrue(out.contains(String.format("progress %.4f", whole * 2)) && out.contains("[drop] 1 minecraft:dirt")
                && out.contains("[event] block broken Block{minecraft:dirt}"), out);
        dirt(2047);
        out = Game.run("mine 2010 -1 0");
        assertFalse(out.contains("[drop]"), out);
        dirt(100);
        out = Game.run("mine 2010 -1 0");
        // Progress does not grow in proportion to the voxels removed: 100 of 4096 voxels give four
        // times the whole block's progress, not about forty-one.
        assertTrue(out.contains(String.format("progress %.4f", whole * 4)), out);
        // Half a block of stone drops only for the tool that harvests stone.
        dirt(2048).set(Blocks.STONE.defaultBlockState(), mask(2048));
        assertFalse(Game.run("hold air", "mine 2010 -1 0").contains("[drop]"));
        dirt(2048).set(Blocks.STONE.defaultBlockState(), mask(2048));
        assertTrue(Game.run("hold iron_pickaxe", "mine 2010 -1 0").contains("[drop] 1 minecraft:stone"));

        dirt(100);
        // Stone used on a dirt fragment is refused, and both the stack and the block stay as they
        // were. Dirt fills the fragment back to plain dirt and uses one of the three; the check
        // after reads the client level, so the change has reached it.
        out = Game.run("hold stone 3", "useon 2010 -1 0", "hold dirt 3", "useon 2010 -1 0");
        assertTrue(out.contains("useon: TRY_WITH_EMPTY_HAND; holding 3 minecraft:stone; now Block{milarel:fragment_dirt}"), out);
        assertTrue(out.contains("useon: SUCCESS; holding 2 minecraft:dirt; now Block{minecraft:dirt}"), out);
        assertEquals(Blocks.DIRT.defaultBlockState(), Main.mc.level.getBlockState(P));
        dirt(100);
        // In creative mode the refill still succeeds, but the held count stays at 2.
        Main.player.setGameMode(GameType.CREATIVE);
        try {
            out = Game.run("useon 2010 -1 0");
        } finally {
            Main.player.setGameMode(GameType.SURVIVAL);
        }
        assertTrue(out.contains("useon: SUCCESS; holding 2 minecraft:dirt"), out);
    }

    @Test
    void clientHoldsTheServersFragment() {
        // CLIENT_LOADS counts only client-side loads. The carve must raise it, which shows the
        // client's copy arrived through a load.
        long loads = FragmentBlockEntity.CLIENT_LOADS.get();
        Game.run("/milarel carve 2020.01 -1 0.01 0.5 0");
        BlockPos pos = new BlockPos(2020, -1, 0);
        FragmentBlockEntity server = FragmentBlock.entity(Main.server.overworld(), pos);
        FragmentBlockEntity client = FragmentBlock.entity(Main.mc.level, pos);
        assertNotSame(server, client);
        assertEquals(Main.server.overworld().getBlockState(pos), Main.mc.level.getBlockState(pos));
        assertEquals(server.original(), client.original());
        assertArrayEquals(server.bits(), client.bits());
        assertEquals(server.count(), client.count());
        assertTrue(FragmentBlockEntity.CLIENT_LOADS.get() > loads);
    }

    @Test
    void loadWithoutOrWithBadBitsGivesFullMaskAndOnlyTheClientCounts() {
        var registries = Main.server.overworld().registryAccess();
        FragmentBlockEntity server = dirt(100);
        FragmentBlockEntity client = FragmentBlock.entity(Main.mc.level, P);
        // The saved tag has State and Bits. The bad tags keep State and either drop Bits or carry
        // a long array of 63 words, too short for a full mask.
        CompoundTag tag = server.saveCustomOnly(registries);
        CompoundTag noBits = new CompoundTag();
        noBits.put("State", tag.get("State"));
        CompoundTag shortBits = new CompoundTag();
        shortBits.put("State", tag.get("State"));
        shortBits.put("Bits", new LongArrayTag(new long[63]));

        for (CompoundTag bad : List.of(noBits, shortBits)) {
            // Each round first reloads the good tag, back to 100 voxels, and empties the level's
            // changed list. The counter, the change and the fallback checked next then come from
            // the bad load alone.
            client.loadCustomOnly(tag, registries);
            assertEquals(100, client.count());
            Main.mc.level.takeChanged();
            long loads = FragmentBlockEntity.CLIENT_LOADS.get();
            client.loadCustomOnly(bad, registries);
            assertEquals(loads + 1, FragmentBlockEntity.CLIENT_LOADS.get());
            assertEquals(List.of(P), Main.mc.level.takeChanged());
            // A missing or short mask falls back to the full block with the shared full shape,
            // while the original still comes from State.
            assertTrue(Mask.isFull(client.bits()) && client.count() == 4096);
            assertSame(Shapes.block(), client.shape());
            assertEquals(Blocks.DIRT.defaultBlockState(), client.original());
        }
        long loads = FragmentBlockEntity.CLIENT_LOADS.get();
        // A server-side load leaves CLIENT_LOADS alone, and a tag with no State gives stone as the
        // original.
        server.loadCustomOnly(noBits, registries);
        assertEquals(loads, FragmentBlockEntity.CLIENT_LOADS.get());
        server.loadCustomOnly(new CompoundTag(), registries);
        assertEquals(Blocks.STONE.defaultBlockState(), server.original());
    }

    @Test
    void facesWithFacesAndTheOcclusionTable() {
        BlockState open = Materials.Group.STONE.block.defaultBlockState();
        assertEquals(0, FragmentBlock.faces(open));
        // 36 is 0b100100, so bits 2 and 5 are set: north and east.
        BlockState ne = FragmentBlock.withFaces(open, 36);
        assertEquals(36, FragmentBlock.faces(ne));
        assertTrue(FragmentBlock.faceClosed(ne, Direction.NORTH) && FragmentBlock.faceClosed(ne, Direction.EAST));
        assertFalse(FragmentBlock.faceClosed(ne, Direction.SOUTH));
        // missing bits reopen faces, bits above 5 are ignored; states stay shared
        assertSame(FragmentBlock.withFaces(open, 1), FragmentBlock.withFaces(FragmentBlock.withFaces(open, 63), 64 | 1));

        // With one face closed, only that direction's occlusion shape is full. Sky light still
        // passes down unless the closed face is up or down.
        for (Direction d : Direction.values()) {
            BlockState one = FragmentBlock.withFaces(open, 1 << d.ordinal());
            for (Direction e : Direction.values())
                assertEquals(d == e ? Shapes.block() : Shapes.empty(), one.getFaceOcclusionShape(e), d + " " + e);
            assertEquals(d.getAxis() != Direction.Axis.Y, one.propagatesSkylightDown(), d.toString());
        }
        assertTrue(open.propagatesSkylightDown());
        assertFalse(FragmentBlock.withFaces(open, 63).isSolidRender());
    }

    @Test
    void shapeFollowsTheMask() {
        FragmentBlockEntity be = dirt(4096);
        assertSame(Shapes.block(), be.shape());
        be.set(Blocks.DIRT.defaultBlockState(), new long[Mask.WORDS]);
        assertTrue(be.shape().isEmpty());
        // one voxel at x = 3, y = 1, z = 2
        long[] one = new long[Mask.WORDS];
        // Voxel 3,1,2 spans 3/16 to 4/16 on x, 1/16 to 2/16 on y and 2/16 to 3/16 on z. Swapping x
        // and z must miss it, which pins the axis order of Mask.idx.
        Mask.set(one, Mask.idx(3, 1, 2));
        be.set(Blocks.DIRT.defaultBlockState(), one);
        List<?> boxes = be.shape().toAabbs();
        assertEquals(1, boxes.size());
        assertTrue(solid(be.shape(), 3.5 / 16, 1.5 / 16, 2.5 / 16));
        assertFalse(solid(be.shape(), 2.5 / 16, 1.5 / 16, 3.5 / 16));
        // the bottom layer, y = 0
        be.set(Blocks.DIRT.defaultBlockState(), mask(256));
        VoxelShape layer = be.shape();
        assertTrue(solid(layer, 0.01, 0.03, 0.99) && solid(layer, 0.99, 0.03, 0.01));
        assertFalse(solid(layer, 0.5, 0.07, 0.5));
        assertSame(layer, be.shape());
    }
}
