// Stand-in for the game's OptionsSubScreen (net.minecraft.client.gui.screens.options): the subclass's options list and Done.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class OptionsSubScreen extends Screen {
    protected final @Nullable Screen lastScreen;
    protected OptionsList list;

    /**
     * The options argument is ignored here; the game's OptionsSubScreen keeps it in a field for
     * its subclasses.
     */
    public OptionsSubScreen(@Nullable Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        list = new OptionsList(width, this);
        addOptions();
        addRenderableWidget(new Button.Plain(width / 2 - 100, height - 27, 200, 20, Component.literal("Done"),
                button -> onClose(), Button.DEFAULT_NARRATION));
    }

    protected abstract void addOptions();

    @Override
    public void onClose() { minecraft.gui.setScreen(lastScreen); }
}
