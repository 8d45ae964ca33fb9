package milarel;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Render data of a fragment: the original state and its voxel mask.
 */
public record FragmentData(BlockState state, long[] bits) {
}
