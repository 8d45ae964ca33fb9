// Stand-in for Fabric API's ServerPlayNetworking: sends payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.client() != null && ClientPlayNetworking.getGlobalReceivers().contains(type.id());
    }

    // Written with the registered codec and read back from the bytes, as over the wire; the client gets what was read.
    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.clientboundPlay()
                .get(payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload read = codec.decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException(buf.readableBytes() + " bytes left unread in payload " + payload.type().id());
        player.connection.send(new ClientboundCustomPayloadPacket(read));
    }
}
