// Stand-in for the game's Minecraft (net.minecraft.client): the client singleton plus host handles (connect, tick, frame, resize).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Proxy;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadList;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final LevelExtractor levelExtractor = new LevelExtractor();
    /** Host: the window's GUI-scaled size (854x480 at scale 2). */
    public int width = 427, height = 240;
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private @Nullable ClientPacketListener connection;
    private @Nullable IntegratedServer singleplayerServer;
    private float partialTick;

    public static Minecraft getInstance() { return INSTANCE; }
    public @Nullable ClientPacketListener getConnection() { return connection; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public @Nullable IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockColors getBlockColors() { return blockColors; }
    /**
     * The runsNormally flag is ignored here, unlike in the game's tracker, which uses it to choose
     * its value. Each call returns a new tracker that reads the partial tick most recently passed
     * to frame at the moment it is asked.
     */
    public DeltaTracker getDeltaTracker() { return runsNormally -> partialTick; }

    /** A singleplayer game stands still while a screen is open (every screen here pauses). */
    public boolean isPaused() {
        return hasSingleplayerServer() && gui.screen() != null;
    }

    /** Host: joins as the player of that name; remote: the server counts as a remote one (no singleplayer server). */
    public void connect(IntegratedServer server, String playerName, boolean remote) {
        level = new ClientLevel();
        connection = new ClientPacketListener(this, level, server);
        player = new LocalPlayer(level, playerName, connection);
        singleplayerServer = remote ? null : server;
        syncPlayer();
    }

    public void disconnect() {
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
        level = null;
        player = null;
        singleplayerServer = null;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (gui.screen() != null) gui.screen().resize(width, height);
    }

    /** Host: one client tick: the open screen, then the player, then END_CLIENT_TICK. */
    public void tick() {
        syncPlayer();
        Screen screen = gui.screen();
        if (screen != null) ScreenEvents.beforeTick(screen).invoker().beforeTick(screen);
        if (player != null) player.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: one frame: re-meshes the blocks marked for re-render, then counts the vertices mods submit. */
    public int frame(float partial) {
        partialTick = partial;
        syncPlayer();
        if (level == null || player == null) return 0;
        int blocks = 0, quads = 0;
        for (BlockPos pos : level.takeChanged()) {
            blocks++;
            quads += meshBlock(pos).quads().size();
        }
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = player.getEyePosition();
        int[] vertices = {0};
        VertexConsumer counter = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class<?>[] {VertexConsumer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addVertex")) vertices[0]++;
                    return proxy;
                });
        SubmitNodeCollector collector = (stack, renderType, renderer) -> renderer.render(stack.last(), counter);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new Context(state, collector, new PoseStack()));
        System.out.println("[frame] re-meshed " + blocks + " blocks (" + quads + " quads), custom geometry "
                + vertices[0] + " vertices");
        return vertices[0];
    }

    /** Host: meshes the block at pos through its model, leaving out faces a solid neighbour hides. */
    public QuadList meshBlock(BlockPos pos) {
        QuadList mesh = new QuadList();
        BlockState state = level.getBlockState(pos);
        if (!state.isAir()) {
            modelManager.getBlockStateModelSet().get(state).emitQuads(mesh.emitter(), level, pos, state,
                    RandomSource.create(state.getSeed(pos)),
                    face -> face != null && level.getBlockState(pos.relative(face)).isSolidRender());
        }
        return mesh;
    }

    /** The client player stands where the server has it (the game's position packets). */
    private void syncPlayer() {
        ServerPlayer serverPlayer = connection == null ? null : connection.serverPlayer();
        if (player != null && serverPlayer != null) player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    private record Context(LevelRenderState levelState, SubmitNodeCollector submitNodeCollector, PoseStack poseStack)
            implements LevelRenderContext {
    }
}
