// Stand-in for the game's BlockTintSource (net.minecraft.client.color.block): the colour of one tint index.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    /** RGB, or -1 for no tint. */
    int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos);
}
