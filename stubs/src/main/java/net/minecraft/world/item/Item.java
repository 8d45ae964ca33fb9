// Stand-in for the game's Item: durability and right-click use.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final int maxDamage;

    public Item(Properties properties) { maxDamage = properties.maxDamage; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    int maxDamage() { return maxDamage; }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private int maxDamage;

        /**
         * Key ignored here; the game requires it before building the item.
         */
        public Properties setId(ResourceKey<Item> key) { return this; }

        public Properties durability(int maxDamage) { this.maxDamage = maxDamage; return this; }

        /**
         * Modifiers are dropped here; the game stores them on the item.
         */
        public Properties attributes(ItemAttributeModifiers attributes) { return this; }
    }
}
