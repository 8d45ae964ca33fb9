/*
 * Client-side wiring for fragment blocks and flying debris. Baked models of fragment blocks are
 * wrapped in FragmentModel, and chip payloads from the server are handed to Debris. Debris then
 * advances once per unpaused client tick, is cleared on disconnect and is drawn each frame as
 * custom geometry on the block atlas. The Options screen gains a button that opens the mod's
 * settings. In debug mode the cumulative Mesher and block entity counters are sampled every 40
 * ticks and logged as differences from the previous sample.
 */
package milarel.client;

import milarel.FragmentBlock;
import milarel.FragmentBlockEntity;
import milarel.MilarelMod;
import milarel.net.ChipsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class MilarelClient implements ClientModInitializer {

    // Debris is drawn with the block atlas, the same textures the fragment geometry uses.
    private static final RenderType DEBRIS = RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS);

    // Debug statistics: tick counter and the totals at the last report.
    private static int debugTicks;
    /**
     * Previous samples of the cumulative counters read below; each report logs the difference from
     * these.
     */
    private static long lastBlocks;
    private static long lastQuads;
    private static long lastNanos;
    private static long lastLoads;

    @Override
    public void onInitializeClient() {
        // Wrap the baked model of fragment blocks; every other block passes through untouched.
        ModelLoadingPlugin.register(context -> context.modifyBlockModelAfterBake().register(
                ModelModifier.WRAP_PHASE,
                (ModelModifier.AfterBakeBlock) (model, c) ->
                        c.state().getBlock() instanceof FragmentBlock ? new FragmentModel(model) : model));

        ClientPlayNetworking.registerGlobalReceiver(
                ChipsPayload.TYPE, (payload, ctx) -> Debris.add(payload));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While the game is paused, neither the debris nor the debug tick counter advances.
            if (client.isPaused()) return;
            Debris.tick();

            // Throughput, every two seconds, in debug mode only.
            if (MilarelMod.DEBUG && ++debugTicks % 40 == 0) {
                long blocks = Mesher.BLOCKS.get();
                // This early return also leaves lastLoads untouched, so updates received during a
                // quiet interval are added into the next report.
                if (blocks == lastBlocks) return; // nothing meshed, nothing to report
                long quads = Mesher.QUADS.get();
                long nanos = Mesher.NANOS.get();
                long loads = FragmentBlockEntity.CLIENT_LOADS.get();

                // All divisions are integer divisions. For example, 120 new blocks, 3000 quads and
                // 60,000,000 ns give 25 quads per block, 60 ms and 500 us per block. Math.max
                // keeps each divisor at least 1.
                MilarelMod.LOG.info(
                        "[Milarel] meshed {} damaged blocks: {} quads ({} per block), {} ms ({} us per block); "
                                + "{} updates received, {} pieces flying",
                        blocks - lastBlocks,
                        quads - lastQuads, (quads - lastQuads) / Math.max(1, blocks - lastBlocks),
                        (nanos - lastNanos) / 1_000_000, (nanos - lastNanos) / 1000 / Math.max(1, blocks - lastBlocks),
                        loads - lastLoads, Debris.LIVE.size());

                // All four baselines move together, so the next report covers exactly the
                // following interval.
                lastLoads = loads;
                lastBlocks = blocks;
                lastQuads = quads;
                lastNanos = nanos;
            }
        });

        // Pieces in flight die with the connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> Debris.clear());

        // Adds this mod's settings button to the Options screen, stacked below the grid
        // together with buttons of the same kind from other mods.
        ScreenEvents.AFTER_INIT.register((client, screen, sw, sh) -> {
            // AFTER_INIT runs again each time the screen is re-initialised; addToOptionsGrid skips
            // adding a second button with the same label.
            if (!(screen instanceof OptionsScreen)) return;
            MilarelOptionsScreen.addToOptionsGrid(screen,
                    new MilarelOptionsScreen.ModOptionsButton(
                            Component.translatable("milarel.options.button"),
                            button -> client.gui.setScreen(new MilarelOptionsScreen(screen))));
        });

        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            if (Debris.LIVE.isEmpty()) return;

            Minecraft client = Minecraft.getInstance();
            // The camera position and the partial tick fraction are read once per frame and passed
            // to Debris.emit for every piece it draws.
            Vec3 camera = context.levelState().cameraRenderState.pos;
            float partial = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);

            // The collector runs this callback later, so it works only with the camera and partial
            // values captured above.
            context.submitNodeCollector().submitCustomGeometry(context.poseStack(), DEBRIS,
                    (pose, consumer) -> Debris.emit(pose, consumer, camera, partial));
        });
    }
}
