// Stand-in for Fabric's Screens (net.fabricmc.fabric.api.client.screen.v1): access to a screen's widgets.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    /** The screen's own list: adding to it adds to the screen. */
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return screen.widgets();
    }
}
