// Stand-in for the game's OptionsScreen (net.minecraft.client.gui.screens.options): its 150x20 button grid below y 61 and Done.
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class OptionsScreen extends Screen {
    private static final String[] LABELS = {"FOV: 70", "Online...", "Skin Customization...", "Music & Sounds...",
        "Video Settings...", "Controls...", "Language...", "Chat Settings...", "Resource Packs...",
        "Accessibility Settings...", "Telemetry Data...", "Credits & Attribution..."};

    public OptionsScreen(@Nullable Screen lastScreen, Options options) {
        super(Component.literal("Options"));
    }

    @Override
    protected void init() {
        // These buttons do nothing when pressed, unlike the game's, which open the matching
        // settings screens; the FOV entry here is a plain button, not a slider.
        for (String label : LABELS) addRenderableWidget(Button.builder(Component.literal(label), b -> {}).build());
        addRenderableWidget(new Button.Plain(0, 0, 200, 20, Component.literal("Done"), b -> onClose(),
                Button.DEFAULT_NARRATION));
        repositionElements();
    }

    /** The grid centred between header (61) and footer (33), rows 24 apart; Done in the footer. Mods' widgets follow these. */
    @Override
    protected void repositionElements() {
        List<AbstractWidget> grid = widgets();
        int rows = LABELS.length / 2, top = 61 + Math.max(0, (height - 94 - rows * 24 + 4) / 2);
        for (int i = 0; i < LABELS.length; i++) grid.get(i).setPosition(width / 2 - 155 + i % 2 * 160, top + i / 2 * 24);
        grid.get(LABELS.length).setPosition(width / 2 - 100, height - 27);
    }
}
