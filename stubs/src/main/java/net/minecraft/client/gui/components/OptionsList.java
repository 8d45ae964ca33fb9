// Stand-in for the game's OptionsList (net.minecraft.client.gui.components): rows 25 high: big 310 wide, small two a row.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class OptionsList {
    private final List<AbstractWidget> widgets;
    private final int left;
    private int y = 33 + 4;

    public OptionsList(int width, OptionsSubScreen screen) {
        // Rows go straight into the screen's own widget list, whereas the game's OptionsList keeps
        // them as entries of one scrolling list widget.
        this.widgets = screen.widgets();
        this.left = width / 2 - 155;
    }

    public void addHeader(Component text) {
        AbstractWidget header = new AbstractWidget(left, y, 310, 20, text) {
        };
        header.active = false;
        add(header);
    }

    public void addBig(OptionInstance<?> option) {
        add(option.createButton(left, y, 310));
    }

    public void addBig(AbstractWidget widget) {
        widget.setPosition(left, y);
        widget.width = 310;
        add(widget);
    }

    public void addSmall(OptionInstance<?>... options) {
        for (int i = 0; i < options.length; i++) {
            widgets.add(options[i].createButton(left + (i % 2) * 160, y, 150));
            if (i % 2 == 1 || i == options.length - 1) {
                y += 25;
            }
        }
    }

    private void add(AbstractWidget widget) {
        widgets.add(widget);
        y += 25;
    }
}
