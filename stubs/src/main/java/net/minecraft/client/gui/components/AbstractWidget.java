// Stand-in for the game's AbstractWidget (net.minecraft.client.gui.components): a labelled, placed widget; press() clicks it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class AbstractWidget {
    private int x, y;
    protected int width, height;
    protected Component message;
    public boolean active = true;
    private @Nullable Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        setPosition(x, y);
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }

    /** Host: a click; an inactive widget ignores it. Returns whether it acted. */
    public boolean press() {
        if (active) onPress();
        return active;
    }

    protected void onPress() {}

    /** Host: how the console prints a widget. */
    @Override
    public String toString() {
        return "\"" + message.getString() + "\" at " + x + " " + y + " " + width + "x" + height + (active ? "" : " (inactive)")
                + (tooltip == null ? "" : " [" + tooltip.message().getString() + "]");
    }
}
