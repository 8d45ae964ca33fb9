// Stand-in for the game's ClientGamePacketListener: the client's packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

/**
 * Only three of the game's many client handlers.
 */
public interface ClientGamePacketListener extends PacketListener {
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleCustomPayload(ClientboundCustomPayloadPacket packet);
}
