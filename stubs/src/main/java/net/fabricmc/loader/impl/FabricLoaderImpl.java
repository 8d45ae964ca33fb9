// Stand-in for Fabric Loader's implementation: reads each fabric.mod.json on the class path and
// runs its entrypoints. The mixins it lists are applied by the java agent in impl.launch.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        Path dir = Path.of("config").toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<JsonObject> mods() {
        return readJson("fabric.mod.json");
    }

    // Every class path resource of this name, read as a JSON object.
    public static List<JsonObject> readJson(String name) {
        List<JsonObject> found = new ArrayList<>();
        try {
            Enumeration<URL> files = FabricLoaderImpl.class.getClassLoader().getResources(name);
            while (files.hasMoreElements()) {
                try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    found.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    // Every mod's entrypoints of one kind, made with their no-argument constructors.
    private static <T> List<T> entrypoints(String kind, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (JsonObject mod : mods()) {
            // A mod with no "entrypoints" object, or with no array of this kind, fails here with a
            // NullPointerException, and only plain class-name strings work; Fabric Loader skips a
            // missing kind and also accepts object entries and Class::member references.
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                String name = entry.getAsString();
                try {
                    found.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return found;
    }

    public static void runMain() {
        for (ModInitializer init : entrypoints("main", ModInitializer.class)) init.onInitialize();
    }

    public static void runClient() {
        for (ClientModInitializer init : entrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
    }
}
