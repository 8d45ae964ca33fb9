// Stand-in for the game's ClientPacketListener (net.minecraft.client.multiplayer): applies server packets, sends commands.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ClientLevel level;
    private final MinecraftServer server;

    public ClientPacketListener(Minecraft minecraft, ClientLevel level, MinecraftServer server) {
        this.minecraft = minecraft;
        this.level = level;
        this.server = server;
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        // The game's handlers first move onto the client thread through
        // PacketUtils.ensureRunningOnSameThread; here the change applies at once on the caller's
        // thread.
        level.setBlock(packet.getPos(), packet.getBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_IMMEDIATE);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType()) blockEntity.loadCustomOnly(packet.getTag(), level.registryAccess());
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        CustomPacketPayload payload = packet.payload();
        System.out.println("[payload] " + payload.type().id() + " received");
        var receiver = ClientPlayNetworking.receiver(payload.type().id());
        if (receiver != null) receiver.receive(payload, new ClientPlayNetworking.Context() {});
    }

    /** Sends a command (no slash); the server runs it as this player on its next task run. */
    public void sendCommand(String command) {
        // Rather than sending a command packet over the connection as the game does, this queues
        // the command straight onto the server's tasks.
        server.execute(() -> {
            ServerPlayer player = serverPlayer();
            if (player != null) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        });
    }

    /** Host: this client's player as the server knows it. */
    public @Nullable ServerPlayer serverPlayer() {
        return minecraft.player == null ? null : server.getPlayerList().getPlayer(minecraft.player.getUUID());
    }
}
