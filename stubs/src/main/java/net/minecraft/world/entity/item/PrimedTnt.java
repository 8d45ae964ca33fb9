// Stand-in for the game's PrimedTnt: lit TNT that explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import java.util.Locale;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    /**
     * Ignores the owner, whereas the game stores it as whoever lit the TNT.
     */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        super(EntityType.TNT, level);
        setPos(x, y, z);
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public void tick() {
        if (--fuse > 0) return;
        discard();
        if (!level().isClientSide())
            level().explode(this, getX(), getY() + 0.0625, getZ(), 4.0f, Level.ExplosionInteraction.TNT);
    }

    @Override
    public void onAddedToLevel() {
        System.out.println(String.format(Locale.ROOT, "[event] tnt primed at %.2f %.2f %.2f, fuse %d", getX(), getY(), getZ(), fuse));
    }
}
