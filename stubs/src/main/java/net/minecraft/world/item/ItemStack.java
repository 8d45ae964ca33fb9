// Stand-in for the game's ItemStack: an item, a count and wear.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final @Nullable Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { if (this != EMPTY) count -= amount; }
    public int getDamageValue() { return damage; }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        // Enchantments such as Unbreaking are not consulted here, unlike the game, which may skip
        // the wear.
        if (isEmpty() || item.maxDamage() <= 0 || entity.level().isClientSide()
                || entity instanceof Player player && player.hasInfiniteMaterials()) return;
        damage += amount;
        if (damage >= item.maxDamage()) {
            // Breaking only prints here; the game plays the break sound and particles.
            System.out.println("[item] " + this + " broke");
            shrink(1);
            damage = 0;
        }
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
