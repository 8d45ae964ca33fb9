// Stand-in for the game's LevelChunk (net.minecraft.world.level.chunk): a column of block states and block entities.
package net.minecraft.world.level.chunk;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class LevelChunk {
    /**
     * Height is fixed here, unlike the game, which takes it from the level.
     */
    private static final int MIN_Y = -64, HEIGHT = 384;

    private final Level level;
    private final BlockState[] states = new BlockState[16 * 16 * HEIGHT];
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** The highest y that has held anything but air. */
    private int top = -1;

    public LevelChunk(Level level) {
        this.level = level;
        for (int y = MIN_Y; y < MIN_Y + HEIGHT; y++) {
            int base = (y - MIN_Y) * 256;
            // New chunks start as flat layers here, unlike the game, which generates or loads
            // them.
            Arrays.fill(states, base, base + 256, flat(y));
        }
    }

    public static BlockState flat(int y) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y <= -4) return Blocks.STONE.defaultBlockState();
        if (y <= -2) return Blocks.DIRT.defaultBlockState();
        if (y == -1) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    private static int index(BlockPos pos) {
        return ((pos.getY() - MIN_Y) * 16 + (pos.getZ() & 15)) * 16 + (pos.getX() & 15);
    }

    public BlockState getBlockState(BlockPos pos) { return states[index(pos)]; }
    public int getTop() { return top; }

    /** Returns the old state, or null if unchanged. A block entity stays while the block stays. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no onPlace or removal callbacks run, unlike the game's
        // setBlockState.
        int i = index(pos);
        BlockState old = states[i];
        if (old == state) return null;
        states[i] = state;
        if (!state.isAir()) top = Math.max(top, pos.getY());
        BlockPos key = pos.immutable();
        if (old.getBlock() != state.getBlock()) blockEntities.remove(key);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(key);
            if (be != null) {
                be.setBlockState(state);
            } else if ((be = entityBlock.newBlockEntity(key, state)) != null) {
                be.setLevel(level);
                blockEntities.put(key, be);
            }
        }
        return old;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
}
