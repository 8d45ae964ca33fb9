// Stand-in for the game's Explosion (net.minecraft.world.level).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public interface Explosion {
    @Nullable Entity getDirectSourceEntity();

    BlockInteraction getBlockInteraction();

    float radius();

    enum BlockInteraction {
        /**
         * The game also has TRIGGER_BLOCK.
         */
        KEEP, DESTROY, DESTROY_WITH_DECAY
    }
}
