// Stand-in for the game's ItemEntity: a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.Locale;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        // No random initial motion here, unlike the game's constructor.
        setPos(x, y, z);
    }

    @Override
    public void onAddedToLevel() {
        System.out.println(String.format(Locale.ROOT, "[drop] %s at %.2f %.2f %.2f", item, getX(), getY(), getZ()));
    }
}
