// Stand-in for the game's Items: iron pickaxe plus a block item for each host block.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.*;

public class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item IRON_PICKAXE = Registry.register(BuiltInRegistries.ITEM,
            Identifier.withDefaultNamespace("iron_pickaxe"), new Item(new Item.Properties().durability(250)));

    static {
        // Every block registered so far (the host's Blocks) gets its block item under the same id.
        for (Block block : BuiltInRegistries.BLOCK)
            if (block != Blocks.AIR) block(block);
    }

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block),
                new BlockItem(block, new Item.Properties()));
    }
}
