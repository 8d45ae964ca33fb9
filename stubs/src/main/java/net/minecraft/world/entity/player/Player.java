// Stand-in for the game's Player: the main hand, cooldowns, game mode, reach, the tool a block's drops need.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected GameType gameType = GameType.SURVIVAL;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public ItemStack getItemInHand(InteractionHand hand) { return mainHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { mainHand = stack; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameType gameMode() { return gameType; }
    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }

    /** The host's one tool, the iron pickaxe, harvests every block that needs a tool. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || mainHand.is(Items.IRON_PICKAXE);
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType mode) {
        return mode == GameType.ADVENTURE || mode == GameType.SPECTATOR;
    }

    // The host keeps no hunger.
    public void causeFoodExhaustion(float amount) {}

    @Override
    public void tick() { super.tick(); cooldowns.tick(); }
}
