// Stand-in for the game's ServerLevel (net.minecraft.server.level): sends block changes to players, prints effects, explodes.
package net.minecraft.server.level;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Prints instead of sending particles, and counts every player in this level rather than
        // only those near enough, as the game does.
        System.out.printf(Locale.ROOT, "[particles] %d %s at %.1f %.1f %.1f%n", count, type, x, y, z);
        return players().size();
    }

    /**
     * Judges by game mode only, whereas the game checks spawn protection and the world border.
     */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        if (!(entity instanceof Player player)) return true;
        GameType mode = player.gameMode();
        return mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        for (ServerPlayer player : players()) {
            player.connection.send(new ClientboundBlockUpdatePacket(pos.immutable(), newState));
            Packet<?> data = be == null ? null : be.getUpdatePacket();
            if (data != null) player.connection.send(data);
        }
    }

    @Override
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        new ServerExplosion(this, source, new Vec3(x, y, z), radius, interaction == ExplosionInteraction.NONE
                ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY).explode();
    }
}
