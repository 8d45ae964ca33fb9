// Stand-in for the game's BlockStateModel (net.minecraft.client.renderer.block.dispatch): a baked block model.
package net.minecraft.client.renderer.block.dispatch;

import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;

public interface BlockStateModel extends FabricBlockStateModel {
    Material.Baked particleMaterial();
}
