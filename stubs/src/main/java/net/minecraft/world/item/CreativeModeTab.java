// Stand-in for the game's CreativeModeTab: a tab's items, built with Fabric's modify event.
package net.minecraft.world.item;

import java.util.List;
import net.fabricmc.fabric.api.creativetab.v1.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final List<ItemLike> base;

    CreativeModeTab(ResourceKey<CreativeModeTab> key, List<ItemLike> base) { this.key = key; this.base = base; }

    /**
     * Rebuilt on each call, while the game returns a list built when the tab is rebuilt.
     */
    public List<ItemStack> getDisplayItems() {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput();
        base.forEach(output::accept);
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        return output.items();
    }
}
