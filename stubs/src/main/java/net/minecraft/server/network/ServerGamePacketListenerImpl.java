// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import org.jspecify.annotations.Nullable;

/** One process plays both sides: a packet is handed at once to the client's listener, if one is connected. */
public class ServerGamePacketListenerImpl {
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        ClientGamePacketListener client = client();
        if (client != null) ((Packet<ClientGamePacketListener>) packet).handle(client);
    }

    public @Nullable ClientGamePacketListener client() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? null : minecraft.getConnection();
    }
}
