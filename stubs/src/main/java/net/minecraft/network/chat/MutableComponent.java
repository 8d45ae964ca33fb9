// Stand-in for the game's MutableComponent: a literal text, or a translation key with arguments.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    // Each %s of the translation takes the next argument (the mod's translations use only %s).
    @Override
    public String getString() {
        if (args == null) return text;
        String[] parts = Language.getInstance().getOrDefault(text).split("%s", -1);
        StringBuilder out = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) out.append(args[i - 1]).append(parts[i]);
        return out.toString();
    }
}
