// Stand-in for the game's launcher (net.minecraft.client.main): boots the integrated game in a flat world
// with one operator player and plays the host's console, one action per line of standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Main {
    public static IntegratedServer server;
    public static ServerPlayer player;
    public static Minecraft mc;
    private static final String NAME = "Player";

    private Main() {
    }

    /**
     * The game's launcher parses launch options and opens a window; this one only looks for
     * --remote among the arguments, then passes each standard-input line to run until the input
     * ends.
     */
    public static void main(String[] args) throws IOException {
        boot();
        connect(Arrays.asList(args).contains("--remote"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    /** Loads the host's blocks and items, runs the mod's entrypoints, bakes the models and starts the server. */
    public static void boot() {
        if (server != null) return;
        Bootstrap.bootStrap();
        FabricLoaderImpl.runMain();
        FabricLoaderImpl.runClient();
        mc = Minecraft.getInstance();
        mc.getModelManager().bake();
        server = new IntegratedServer();
        player = new ServerPlayer(server.overworld(), NAME);
        player.setPos(0.5, 0, 0.5);
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Joins the server as its player; remote plays a client of a server that is not integrated. */
    public static void connect(boolean remote) {
        if (mc.getConnection() != null) mc.disconnect();
        mc.connect(server, NAME, remote);
        mc.tick();
    }

    /** Runs one console line. */
    public static void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        try {
            if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            else action(line.split("\\s+"));
        } catch (RuntimeException e) {
            System.out.println("[error] " + e);
        }
        server.runAllTasks();
    }

    private static void action(String[] a) {
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "tp" -> {
                player.setPos(d(a[1]), d(a[2]), d(a[3]));
                if (a.length > 5) rotate((float) d(a[4]), (float) d(a[5]));
            }
            case "look" -> {
                Vec3 eye = player.getEyePosition();
                double dx = d(a[1]) - eye.x, dy = d(a[2]) - eye.y, dz = d(a[3]) - eye.z;
                rotate((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            }
            case "hold" -> {
                var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[1]));
                int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
                mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
                System.out.println("holding " + player.getItemInHand(InteractionHand.MAIN_HAND));
            }
            case "attack" -> {
                BlockPos pos = pos(a, 1);
                Direction face = face(a);
                InteractionResult client = AttackBlockCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, pos, face);
                InteractionResult result = AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, face);
                System.out.println("attack: client " + client + ", server " + result + "; holding " + held());
            }
            case "use" -> {
                InteractionResult client = mc.player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
                InteractionResult result = player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(level, player, InteractionHand.MAIN_HAND);
                System.out.println("use: client " + client + " (view pitch " + mc.player.getXRot() + "), server " + result
                        + "; holding " + held());
            }
            case "useon" -> {
                BlockPos pos = pos(a, 1);
                Direction face = face(a);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
                mc.level.getBlockState(pos).useItemOn(mc.player.getItemInHand(InteractionHand.MAIN_HAND), mc.level, mc.player, InteractionHand.MAIN_HAND, hit);
                InteractionResult result = level.getBlockState(pos).useItemOn(player.getItemInHand(InteractionHand.MAIN_HAND), level, player, InteractionHand.MAIN_HAND, hit);
                System.out.println("useon: " + result + "; holding " + player.getItemInHand(InteractionHand.MAIN_HAND) + "; now " + level.getBlockState(pos));
            }
            case "mine" -> mine(level, pos(a, 1));
            case "pick" -> {
                BlockPos pos = pos(a, 1);
                System.out.println("pick: " + level.getBlockState(pos).getCloneItemStack(level, pos, false));
            }
            case "setblock" -> level.setBlock(pos(a, 1), block(a[4]), Block.UPDATE_ALL);
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                BlockState state = block(a[7]);
                for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                    for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                        for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                            level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
            }
            case "summon" -> {
                Entity entity = EntityType.byString(a[1]).orElseThrow().create(level);
                entity.setPos(d(a[2]), d(a[3]), d(a[4]));
                level.addFreshEntity(entity);
                System.out.println("summoned " + entity.getType() + " at " + entity.position());
            }
            case "explode" -> level.explode(null, d(a[1]), d(a[2]), d(a[3]), (float) d(a[4]), Level.ExplosionInteraction.TNT);
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Server and client tick in turn on this one thread, whereas the game runs its
                    // integrated server on a thread of its own.
                    server.tickServer();
                    mc.tick();
                }
            }
            case "render" -> render(pos(a, 1));
            case "frame" -> mc.frame(1f);
            case "screen" -> {
                mc.gui.setScreen(new OptionsScreen(null, mc.options));
                printScreen();
            }
            case "press" -> {
                String label = String.join(" ", Arrays.copyOfRange(a, 1, a.length));
                AbstractWidget widget = mc.gui.screen().widgets().stream()
                        .filter(w -> w.getMessage().getString().startsWith(label)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no widget " + label));
                System.out.println("press " + widget + ": " + (widget.press() ? "pressed" : "inactive"));
                server.runAllTasks();
                printScreen();
            }
            case "resize" -> {
                mc.resize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                mc.tick();
                printScreen();
            }
            case "tab" -> {
                var key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.parse(a[1]));
                System.out.println("tab " + a[1] + ": " + CreativeModeTabs.tab(key).getDisplayItems());
            }
            case "disconnect" -> {
                mc.disconnect();
                System.out.println("disconnected");
            }
            default -> System.out.println("[error] unknown action " + a[0]);
        }
    }

    private static String held() {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        return stack + (stack.getDamageValue() > 0 ? " (wear " + stack.getDamageValue() + ")" : "");
    }

    private static void rotate(float yaw, float pitch) {
        for (Player p : new Player[] {player, mc.player}) {
            p.setYRot(yaw);
            p.setXRot(pitch);
        }
    }

    /** The game's break: progress per tick from the block, then particles, removal and, where the tool harvests it, the block's drops. */
    private static void mine(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        float progress = state.getDestroyProgress(player, level, pos);
        System.out.printf("mine %s: progress %.4f per tick, %s%n", state, progress,
                progress <= 0 ? "unbreakable" : (int) Math.ceil(1 / progress) + " ticks");
        if (progress <= 0) return;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        BlockEntity be = level.getBlockEntity(pos);
        // The block goes at once, whatever tick count was printed above, and the held item is
        // never worn by mineBlock as it is in the game's break.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (!player.isCreative() && player.hasCorrectToolForDrops(state)) state.getBlock().playerDestroy(level, player, pos, state, be, player.getItemInHand(InteractionHand.MAIN_HAND));
    }

    /** Meshes one block on the client and prints its quads per face and per sprite, with their bounds. */
    private static void render(BlockPos pos) {
        var quads = mc.meshBlock(pos).quads();
        Map<String, Integer> faces = new TreeMap<>(), sprites = new TreeMap<>(), colours = new TreeMap<>();
        float[] min = {9, 9, 9}, max = {-9, -9, -9};
        for (QuadView q : quads) {
            faces.merge(String.valueOf(q.nominalFace()), 1, Integer::sum);
            sprites.merge(String.valueOf(mc.getModelManager().spriteAt((q.u(0) + q.u(2)) / 2, (q.v(0) + q.v(2)) / 2)), 1, Integer::sum);
            for (int i = 0; i < 4; i++) {
                colours.merge(Integer.toHexString(q.color(i)), 1, Integer::sum);
                float[] v = {q.x(i), q.y(i), q.z(i)};
                for (int k = 0; k < 3; k++) {
                    min[k] = Math.min(min[k], v[k]);
                    max[k] = Math.max(max[k], v[k]);
                }
            }
        }
        System.out.printf("render %s: %d quads%n  faces %s%n  sprites %s%n  colours %s%n  bounds %s .. %s%n",
                mc.level.getBlockState(pos), quads.size(), faces, sprites, colours, Arrays.toString(min), Arrays.toString(max));
    }

    private static void printScreen() {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        System.out.println("screen " + screen.getTitle().getString() + " (" + screen.width + "x" + screen.height + ")");
        for (AbstractWidget widget : screen.widgets()) System.out.println("  " + widget);
    }

    private static BlockState block(String name) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.parse(name)).defaultBlockState();
    }

    private static Direction face(String[] a) {
        return a.length > 4 ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : Direction.UP;
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.containing(d(a[i]), d(a[i + 1]), d(a[i + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
