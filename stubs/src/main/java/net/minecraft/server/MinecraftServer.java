// Stand-in for the game's MinecraftServer: one level, the players, ticks and queued tasks.
package net.minecraft.server;

import java.util.*;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;

/**
 * Only one level, the overworld, exists here, while the game's server keeps one per dimension.
 */
public abstract class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands;
    private int tickCount;

    protected MinecraftServer() { overworld = new ServerLevel(this); commands = new Commands(); }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() { Runnable task; while ((task = tasks.poll()) != null) task.run(); }

    public void tickServer() {
        tickCount++;
        for (ServerPlayer player : playerList.getPlayers()) player.tick();
        overworld.tick();
        runAllTasks();
    }
}
