// Stand-in for the game's OptionInstance (net.minecraft.client): a cycling setting shown as "Caption: value".
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
            ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip,
            boolean initialValue, Consumer<Boolean> onValueUpdate) {
        // ON and OFF are fixed literal strings here, whereas the game's boolean option shows its
        // translated on and off components.
        return new OptionInstance<>(captionKey, tooltip, (caption, on) -> Component.literal(on ? "ON" : "OFF"),
                on -> !on, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component message) {
        Tooltip tooltip = Tooltip.create(message);
        return value -> tooltip;
    }

    private Component label() {
        return Component.literal(caption.getString() + ": " + toString.toString(caption, value).getString());
    }

    public AbstractWidget createButton(int x, int y, int width) {
        AbstractWidget button = new AbstractWidget(x, y, width, 20, label()) {
            @Override
            protected void onPress() {
                // Each press steps forward and calls onValueUpdate even when next returns the same
                // value. The game's cycle button steps backward while Shift is held, and its
                // option reports only a value that differs.
                value = values.next(value);
                onValueUpdate.accept(value);
                setMessage(label());
                setTooltip(tooltip.apply(value));
            }
        };
        button.setTooltip(tooltip.apply(value));
        return button;
    }

    public interface TooltipSupplier<T> {
        @Nullable Tooltip apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    /** The values a setting takes: next is the one after value, wrapping round. */
    public interface ValueSet<T> {
        T next(T value);
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements ValueSet<T> {
        @Override
        public T next(T value) { return values.get((values.indexOf(value) + 1) % values.size()); }
    }
}
