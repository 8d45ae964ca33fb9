// Stand-in for the game's ServerPlayer: the server's player with its connection.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public void setGameMode(GameType mode) { gameType = mode; }

    /**
     * Always grants permission level 4, where the game uses the player's own operator level.
     */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, 4); }

    public void sendSystemMessage(Component message) { System.out.println("[chat] " + message.getString()); }
}
