// Stand-in for the game's LocalPlayer (net.minecraft.client.player): the client's player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    /** The same name as the server's player gives the same UUID. */
    public LocalPlayer(ClientLevel level, String name, ClientPacketListener connection) {
        super(level, name);
        this.connection = connection;
    }
}
