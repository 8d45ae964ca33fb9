// Stand-in for the game's Button (net.minecraft.client.gui.components): a labelled widget that runs its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {};
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(new Plain(0, 0, 150, 20, message, onPress, DEFAULT_NARRATION));
    }

    @Override
    protected void onPress() { onPress.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
    }

    public static class Plain extends Button {
        /**
         * The narration argument is dropped here, whereas the game's Button passes it on to its
         * constructor and uses it to build the button's spoken narration.
         */
        public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
            super(x, y, width, height, message, onPress);
        }
    }

    public static final class Builder {
        private final Button button;

        Builder(Button button) {
            this.button = button;
        }

        public Builder tooltip(@Nullable Tooltip tooltip) { button.setTooltip(tooltip); return this; }

        public Button build() { return button; }
    }
}
