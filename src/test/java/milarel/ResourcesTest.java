/*
 * Checks that every block, item and sound registered under the milarel namespace has its resource
 * files. After Game.run() boots the game, it walks the block, item and sound-event registries and
 * loads each file from /assets/milarel on the test classpath. It asserts blockstate variants, item
 * definitions, item models, language keys and .ogg files.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    /**
     * Loads one JSON object from the classpath. A missing resource fails with its path as the
     * message, before the parser can hit a null stream.
     */
    private static JsonObject json(String path) throws Exception {
        try (InputStream in = ResourcesTest.class.getResourceAsStream("/assets/milarel/" + path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void everyRegisteredBlockItemAndSoundHasItsFiles() throws Exception {
        Game.run();
        JsonObject lang = json("lang/en_us.json");
        JsonObject sounds = json("sounds.json");
        int blocks = 0;
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            if (!id.getNamespace().equals("milarel")) continue;
            blocks++;
            assertTrue(json("blockstates/" + id.getPath() + ".json").has("variants"), id.toString());
            assertTrue(lang.has("block.milarel." + id.getPath()), id.toString());
        }
        // Pins the block count at ten, so adding or dropping a block from registration fails here
        // until the number is updated.
        assertTrue(blocks == 10, "fragment blocks: " + blocks);
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals("milarel")) continue;
            assertNotNull(json("items/" + id.getPath() + ".json"));
            assertNotNull(json("models/item/" + id.getPath() + ".json"));
            assertTrue(lang.has("item.milarel." + id.getPath()), id.toString());
        }
        for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet()) {
            if (!id.getNamespace().equals("milarel")) continue;
            // Takes the first entry of the event's sounds array and drops an eight-character
            // prefix, the length of "milarel:", to get the path under sounds/.
            String file = sounds.getAsJsonObject(id.getPath()).getAsJsonArray("sounds").get(0).getAsString();
            assertNotNull(ResourcesTest.class.getResource("/assets/milarel/sounds/" + file.substring(8) + ".ogg"), file);
        }
    }
}
