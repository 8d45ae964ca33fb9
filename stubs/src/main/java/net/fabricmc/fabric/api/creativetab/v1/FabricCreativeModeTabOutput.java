// Stand-in for Fabric API's FabricCreativeModeTabOutput: collects a tab's items.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> items = new ArrayList<>();

    public void accept(ItemLike item) { items.add(new ItemStack(item)); }

    public List<ItemStack> items() { return items; }
}
