// Stand-in for the game's CompoundTag (net.minecraft.nbt): named tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public @Nullable Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }
}
