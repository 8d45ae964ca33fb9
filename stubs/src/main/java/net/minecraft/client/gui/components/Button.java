// Stand-in for the game's Button (net.minecraft.client.gui.components): a labelled widget that runs its OnPress.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    protected void onPress() { onPress.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultNarration);
    }

    public static class Plain extends Button {
        public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
            super(x, y, width, height, message, onPress, narration);
        }
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private @Nullable Tooltip tooltip;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder tooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; return this; }

        public Button build() {
            Button button = new Plain(0, 0, 150, 20, message, onPress, DEFAULT_NARRATION);
            button.setTooltip(tooltip);
            return button;
        }
    }
}
