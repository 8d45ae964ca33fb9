// Stand-in for the game's CrossCollisionBlock (net.minecraft.world.level.block): a centre post in the host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.*;

public abstract class CrossCollisionBlock extends Block {
    private final VoxelShape post;

    protected CrossCollisionBlock(float postWidth, Properties properties) {
        super(properties);
        double half = postWidth / 32.0;
        this.post = Shapes.box(0.5 - half, 0, 0.5 - half, 0.5 + half, 1, 0.5 + half);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every state gets the bare post here; the game adds an arm toward each connected side.
        return post;
    }
}
