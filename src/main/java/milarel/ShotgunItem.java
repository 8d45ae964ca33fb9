package milarel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The shotgun needs no ammo: a shot is an instant hit test of several
 *  pellets with a slight spread. The server runs the shot; the client
 *  only tilts the view up as recoil. */
public class ShotgunItem extends Item {
    /** Ticks until the next shot. */
    public static final int COOLDOWN = 17;

    public ShotgunItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown is checked per stack, so holding a second shotgun is not blocked by the
        // first.
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;
        // The cooldown starts on both sides, keeping the client from repeating the kick while the
        // server is still on cooldown.
        player.getCooldowns().addCooldown(stack, COOLDOWN);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer shooter) {
            Tools.shoot(server, shooter, stack, hand);
        } else {
            // Only the client moves the view; the server never applies this pitch change.
            player.setXRot(player.getXRot() - 3.5f); // kick
        }
        return InteractionResult.CONSUME;
    }
}
