package milarel.client;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import milarel.MilarelConfig;
import milarel.MilarelMod;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's settings screen, reached from a button on the Options screen.
 */
public class MilarelOptionsScreen extends OptionsSubScreen {

    // Choices the option buttons cycle through, in percent.
    private static final List<Integer> POWER = List.of(50, 75, 100, 150, 200);
    /**
     * A value of 0 must stay listed so that debris can be switched off entirely. Each value needs
     * its own "milarel.options.debris.<n>" translation key.
     */
    private static final List<Integer> DEBRIS = List.of(0, 50, 100, 200);

    /**
     * This same radius goes into the tooltip, the command and the direct repair, so all three
     * always match.
     */
    private static final int REPAIR_RADIUS = 64;

    public MilarelOptionsScreen(Screen previous) {
        super(previous, Minecraft.getInstance().options,
                Component.translatable("milarel.options.title"));
    }

    /** True when not connected or playing on the integrated server. */
    private boolean local() {
        // The remote header is shown only when this is false. A connection with no integrated
        // server means the settings edited here are the client's own copy.
        return minecraft.getConnection() == null || minecraft.hasSingleplayerServer();
    }

    private static <T> OptionInstance.TooltipSupplier<T> tip(String key) {
        return OptionInstance.cachedConstantTooltip(Component.translatable(key));
    }

    /** The listed value closest to the current setting. */
    private static int nearest(List<Integer> values, float current) {
        // On a tie the earlier list entry wins. Example: with POWER, a stored 0.625 becomes 62.5,
        // which is equally far from 50 and 75, so 50 is chosen.
        return values.stream()
                .min((a, b) -> Float.compare(Math.abs(a - current), Math.abs(b - current)))
                .orElse(values.get(0));
    }

    @Override
    protected void addOptions() {
        if (!local()) {
            list.addHeader(Component.translatable("milarel.options.remote"));
        }

        // Master switch, on its own row.
        list.addBig(OptionInstance.createBoolean("milarel.options.enabled",
                tip("milarel.options.enabled.tooltip"),
                MilarelConfig.enabled,
                on -> {
                    MilarelConfig.enabled = on;
                    MilarelConfig.save();
                }));

        list.addSmall(
                OptionInstance.createBoolean("milarel.options.blasts",
                        tip("milarel.options.blasts.tooltip"),
                        MilarelConfig.blasts,
                        on -> {
                            MilarelConfig.blasts = on;
                            MilarelConfig.save();
                        }),

                OptionInstance.createBoolean("milarel.options.loose",
                        tip("milarel.options.loose.tooltip"),
                        MilarelConfig.looseFalls,
                        on -> {
                            MilarelConfig.looseFalls = on;
                            MilarelConfig.save();
                        }),

                new OptionInstance<>("milarel.options.power",
                        tip("milarel.options.power.tooltip"),
                        (caption, value) -> Component.literal(value + "%"),
                        new OptionInstance.Enum<>(POWER, Codec.INT),
                        nearest(POWER, MilarelConfig.toolPower * 100),
                        value -> {
                            // The screen deals in percent and the config stores a fraction, so 150
                            // becomes 1.5f.
                            MilarelConfig.toolPower = value / 100.0f;
                            MilarelConfig.save();
                        }),

                new OptionInstance<>("milarel.options.debris",
                        tip("milarel.options.debris.tooltip"),
                        (caption, value) -> Component.translatable("milarel.options.debris." + value),
                        new OptionInstance.Enum<>(DEBRIS, Codec.INT),
                        nearest(DEBRIS, MilarelConfig.debris * 100),
                        value -> {
                            MilarelConfig.debris = value / 100.0f;
                            MilarelConfig.save();
                        }),

                OptionInstance.createBoolean("milarel.options.shade",
                        tip("milarel.options.shade.tooltip"),
                        MilarelConfig.cornerShade,
                        on -> {
                            MilarelConfig.cornerShade = on;
                            MilarelConfig.save();
                            // Re-render the world so the change becomes visible.
                            if (minecraft.level != null) minecraft.levelExtractor.allChanged();
                        }));

        Button repair = Button.builder(Component.translatable("milarel.options.repair"),
                        button -> repair())
                .tooltip(Tooltip.create(Component.translatable("milarel.options.repair.tooltip", REPAIR_RADIUS)))
                .build();
        // Disabled when there is no player to repair around.
        repair.active = minecraft.player != null;
        list.addBig(repair);
    }

    private void repair() {
        if (minecraft.player == null) return;
        IntegratedServer server = minecraft.getSingleplayerServer();

        // Remote server: ask it through the command.
        if (server == null) {
            // On a remote server the command is sent instead, so the server decides whether the
            // player may run it.
            minecraft.player.connection.sendCommand("milarel repair " + REPAIR_RADIUS);
            return;
        }

        // Integrated server: repair directly on the server thread.
        UUID self = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(self);
            // Between queuing and running, the player may already have left.
            if (player == null) return;
            int undone = MilarelMod.repair(player.level(), player.blockPosition(), REPAIR_RADIUS);
            player.sendSystemMessage(Component.translatable("milarel.options.repaired", undone));
        });
    }

    // ---- placing the button on the Options screen ----
    //
    // Buttons are matched by class name, so copies of this class shipped by other mods
    // are recognised and stacked together.

    static boolean isModButton(AbstractWidget widget) {
        // This compares the simple name rather than the class, because each mod's copy of
        // ModOptionsButton is a different class. A button by this name from any mod joins the
        // stack and is moved by every such mod's layout.
        return widget.getClass().getSimpleName().equals("ModOptionsButton");
    }

    /**
     * Adds the button unless one with the same label is already present, lays out all mod
     * buttons, and lays them out again whenever the screen size changes.
     */
    public static void addToOptionsGrid(Screen screen, ModOptionsButton button) {
        List<AbstractWidget> widgets = Screens.getWidgets(screen);

        String label = button.getMessage().getString();
        boolean present = false;
        for (AbstractWidget existing : widgets) {
            // Two mods that add buttons with the same visible label end up with only one of them
            // shown.
            present |= isModButton(existing) && existing.getMessage().getString().equals(label);
        }
        if (!present) {
            widgets.add(button);

            // Relayout when the screen size no longer matches the last layout.
            ScreenEvents.beforeTick(screen).register(live -> {
                if (live.width != button.laidWidth || live.height != button.laidHeight) {
                    // Every button's listener relays out all mod buttons, so after one of them
                    // runs, the others see a matching size and do nothing.
                    layoutModButtons(live);
                }
            });
        }
        layoutModButtons(screen);
    }

    /**
     * Places every mod button currently on the screen below the options grid, two per row,
     * lifting the grid if the buttons would otherwise reach the footer.
     */
    static void layoutModButtons(Screen screen) {
        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        // Lowest y the grid and the mod buttons may use.
        int footer = screen.height - 33;

        List<AbstractWidget> grid = new ArrayList<>();
        List<AbstractWidget> ours = new ArrayList<>();
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE, gridBottom = Integer.MIN_VALUE;
        for (AbstractWidget widget : widgets) {
            if (isModButton(widget)) {
                ours.add(widget);
            } else if (widget.getWidth() == 150 && widget.getHeight() == 20
                    && widget.getY() >= 61 && widget.getY() < footer) {
                grid.add(widget);
                left = Math.min(left, widget.getX());
                right = Math.max(right, widget.getX());
                gridBottom = Math.max(gridBottom, widget.getY());
            }
        }
        // Stable stack order: alphabetical by label.
        ours.sort(Comparator.comparing(w -> w.getMessage().getString()));

        // Start in the free right cell of the grid's last row, or on a new row below it.
        int x;
        int y;
        if (grid.isEmpty()) {
            // With no grid found, the two columns are placed at the screen centre minus 155 and
            // plus 5, which leaves a 10-pixel gap between 150-wide buttons.
            left = screen.width / 2 - 155;
            right = screen.width / 2 + 5;
            x = left;
            y = 61 + 4;
        } else {
            boolean bottomRightTaken = false;
            for (AbstractWidget widget : grid) {
                // right != left keeps a single-column grid from counting its only cell as the free
                // right cell.
                bottomRightTaken |= widget.getY() == gridBottom && widget.getX() == right && right != left;
            }
            // Example: the grid's last row holds only its left cell at y 157, so the first mod
            // button goes to (right, 157). If both cells are taken, it goes to (left, 181).
            x = bottomRightTaken || right == left ? left : right;
            y = bottomRightTaken || right == left ? gridBottom + 24 : gridBottom;
        }
        // Target position of each button, filling left then right, row by row.
        int[] natX = new int[ours.size()];
        int[] natY = new int[ours.size()];
        for (int i = 0; i < ours.size(); i++) {
            natX[i] = x;
            natY[i] = y;
            // A single column, where right equals left, stacks every button straight down.
            if (x == left && right != left) {
                x = right;
            } else {
                x = left;
                y += 24;
            }
        }

        // When the stack runs into the footer, lift the grid and the stack by the overflow.
        int overflow = ours.isEmpty() ? 0 : natY[ours.size() - 1] + 24 - footer;
        if (overflow > 0) {
            for (AbstractWidget widget : grid) widget.setY(widget.getY() - overflow);
            for (int i = 0; i < natY.length; i++) natY[i] -= overflow;
        }

        for (int i = 0; i < ours.size(); i++) {
            ours.get(i).setPosition(natX[i], natY[i]);
            if (ours.get(i) instanceof ModOptionsButton marker) {
                // The size is saved only after the buttons are placed, which is what stops the
                // beforeTick check from repeating the layout.
                marker.laidWidth = screen.width;
                marker.laidHeight = screen.height;
            }
        }
    }

    /**
     * Mod settings button, recognised across mods by its class name. Remembers the screen
     * size it was last laid out for.
     */
    public static final class ModOptionsButton extends Button.Plain {
        /**
         * -1 never matches a real screen size, so a button that has never been laid out is treated
         * as stale.
         */
        int laidWidth = -1;
        int laidHeight = -1;

        public ModOptionsButton(Component message, OnPress onPress) {
            super(0, 0, 150, 20, message, onPress, DEFAULT_NARRATION);
        }
    }
}
