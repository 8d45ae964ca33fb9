// Stand-in for the game's CreativeModeTabs: the two tabs milarel adds to.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    /**
     * Two tabs only, combat empty; the game has more tabs, each filled with items.
     */
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = Map.of(
            TOOLS_AND_UTILITIES, new CreativeModeTab(TOOLS_AND_UTILITIES, List.of(Items.IRON_PICKAXE)),
            COMBAT, new CreativeModeTab(COMBAT, List.of()));

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    public static CreativeModeTab tab(ResourceKey<CreativeModeTab> key) { return TABS.get(key); }
}
