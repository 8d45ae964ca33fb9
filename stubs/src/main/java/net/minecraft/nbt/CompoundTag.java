// Stand-in for the game's CompoundTag (net.minecraft.nbt): named tags, in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
