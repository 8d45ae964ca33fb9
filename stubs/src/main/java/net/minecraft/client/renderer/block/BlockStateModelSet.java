// Stand-in for the game's BlockStateModelSet (net.minecraft.client.renderer.block): each state's model, baked on first request.
package net.minecraft.client.renderer.block;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> models = new IdentityHashMap<>();
    private final Function<BlockState, BlockStateModel> baker;

    public BlockStateModelSet(Function<BlockState, BlockStateModel> baker) {
        this.baker = baker;
    }

    public BlockStateModel get(BlockState state) {
        return models.computeIfAbsent(state, baker);
    }
}
