// Stand-in for the game's Language: en_us.json of the minecraft namespace and of every mod.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public class Language {
    private static Language instance;

    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    // Reads assets/<ns>/lang/en_us.json from every class path entry that has one.
    private Language() {
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        for (JsonObject mod : FabricLoaderImpl.mods()) namespaces.add(mod.get("id").getAsString());
        try {
            for (String ns : namespaces) {
                Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(in).getAsJsonObject().entrySet()
                                .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
