// Stand-in for the game's BlockAndTintGetter (net.minecraft.client.renderer.block): a block getter models draw from.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
