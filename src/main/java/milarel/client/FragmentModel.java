package milarel.client;

import java.util.function.Predicate;

import milarel.FragmentData;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Wraps a block model: positions carrying fragment render data are meshed from that data, everything else
 * falls through to the wrapped model.
 */
public final class FragmentModel extends WrapperBlockStateModel {

    public FragmentModel(BlockStateModel source) {
        super(source);
    }

    /**
     * This yields null unless the render data at pos is FragmentData.
     */
    private static @Nullable FragmentData data(BlockAndTintGetter level, BlockPos pos) {
        return ((FabricBlockGetter) level).getBlockEntityRenderData(pos) instanceof FragmentData d ? d : null;
    }

    @Override
    public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random, Predicate<@Nullable Direction> side) {
        FragmentData d = data(level, pos);
        Mesher mesher = Mesher.get();
        // While meshing, nested emitQuads calls on this mesher skip the fragment path and get the
        // wrapped model, so meshing cannot recurse.
        if (d != null && !mesher.busy) {
            mesher.busy = true;
            try {
                mesher.emit(emitter, level, pos, d, random);
            } finally {
                mesher.busy = false;
            }
            return;
        }
        // No fragment data, or already meshing: use the wrapped model as is.
        super.emitQuads(emitter, level, pos, state, random, side);
    }

    // No geometry key: a fragment's geometry depends on its per-position render data.
    public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource r) {
        return null;
    }

    /** Particles on a fragment use the source block state's texture. */
    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        FragmentData d = data(level, pos);
        if (d == null) {
            return super.particleMaterial(level, pos, state);
        }
        // The particle sprite comes from the model of the stored source state, not from this
        // wrapper's state.
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(d.state()).particleMaterial();
    }
}
