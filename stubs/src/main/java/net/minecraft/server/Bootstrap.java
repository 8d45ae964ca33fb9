// Stand-in for the game's Bootstrap: loads the host's blocks, then their items.
package net.minecraft.server;

import java.util.Objects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    public static void bootStrap() {
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);
    }
}
