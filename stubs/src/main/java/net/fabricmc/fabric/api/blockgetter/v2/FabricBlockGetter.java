// Stand-in for Fabric API's FabricBlockGetter: render data of the block entity at a position.
package net.fabricmc.fabric.api.blockgetter.v2;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import org.jspecify.annotations.Nullable;

/** Implemented by block getters (the client level, render regions). */
public interface FabricBlockGetter {
    default @Nullable Object getBlockEntityRenderData(BlockPos pos) {
        return ((BlockGetter) this).getBlockEntity(pos) instanceof RenderDataBlockEntity data ? data.getRenderData() : null;
    }
}
