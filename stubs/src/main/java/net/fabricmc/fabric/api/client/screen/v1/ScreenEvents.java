// Stand-in for Fabric's ScreenEvents (net.fabricmc.fabric.api.client.screen.v1): after (re)init, and per-screen before-tick.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, listeners -> (client, screen, w, h) -> {
        for (AfterInit listener : listeners) listener.afterInit(client, screen, w, h);
    });

    public static Event<BeforeTick> beforeTick(Screen screen) { return screen.beforeTickEvent(); }

    /** Host: a new before-tick event for one screen. */
    public static Event<BeforeTick> newBeforeTick() {
        return EventFactory.createArrayBacked(BeforeTick.class, listeners -> screen -> {
            for (BeforeTick listener : listeners) listener.beforeTick(screen);
        });
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeTick {
        void beforeTick(Screen screen);
    }
}
