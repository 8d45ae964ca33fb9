// Stand-in for Fabric API's RenderDataBlockEntity: a block entity that hands data to the renderer.
package net.fabricmc.fabric.api.blockgetter.v2;

import org.jspecify.annotations.Nullable;

public interface RenderDataBlockEntity {
    default @Nullable Object getRenderData() { return null; }
}
