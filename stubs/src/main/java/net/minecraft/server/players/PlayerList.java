// Stand-in for the game's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /**
     * Only adds the player to the list, unlike the game's placeNewPlayer, which also takes the
     * connection.
     */
    public void placeNewPlayer(ServerPlayer player) { players.add(player); }

    public List<ServerPlayer> getPlayers() { return players; }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players)
            if (player.getUUID().equals(uuid)) return player;
        return null;
    }
}
