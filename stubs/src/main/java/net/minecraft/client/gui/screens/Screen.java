// Stand-in for the game's Screen (net.minecraft.client.gui.screens): widgets laid out for a size; (re)init fires AFTER_INIT.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width, height;
    protected Minecraft minecraft;
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private Event<ScreenEvents.BeforeTick> beforeTick = ScreenEvents.newBeforeTick();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /**
     * Each call clears and rebuilds every widget, whereas the game runs init() only the first time
     * and merely repositions elements on later calls.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        beforeTick = ScreenEvents.newBeforeTick();
        init();
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() { rebuildWidgets(); }

    public void onClose() { minecraft.gui.setScreen(null); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Host: the live widget list (Fabric's Screens.getWidgets). */
    public List<AbstractWidget> widgets() { return widgets; }

    /** Host: this screen's before-tick event (Fabric's ScreenEvents.beforeTick); a (re)init starts a new one. */
    public Event<ScreenEvents.BeforeTick> beforeTickEvent() { return beforeTick; }
}
