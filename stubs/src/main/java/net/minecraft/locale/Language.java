// Stand-in for the game's Language: every mod's en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    // Reads assets/<mod id>/lang/en_us.json from every class path entry that has one.
    private Language() {
        for (JsonObject mod : FabricLoaderImpl.mods()) {
            String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            for (JsonObject file : FabricLoaderImpl.readJson(path))
                file.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
