// Stand-in for the game's BlockColors (net.minecraft.client.color.block): only the grass block is tinted (fixed colour).
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockColors {
    private static final BlockTintSource GRASS_TINT = (state, level, pos) -> 0x91BD59;

    public @Nullable BlockTintSource getTintSource(BlockState state, int index) {
        return index == 0 && state.getBlock() == Blocks.GRASS_BLOCK ? GRASS_TINT : null;
    }
}
