/*
 * Checks MilarelConfig against its milarel.properties file and its set method. After each test the
 * file is deleted and reloaded, so load writes the defaults again.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MilarelConfigTest {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("milarel.properties");

    @AfterEach
    void defaults() throws Exception {
        Files.deleteIfExists(file);
        MilarelConfig.load();
    }

    @Test
    void writesDefaultsThenClampsAndFallsBack() throws Exception {
        Files.deleteIfExists(file);
        MilarelConfig.load();
        String written = Files.readString(file);
        assertTrue(written.contains("enabled=true") && written.contains("toolPower=1") && written.contains("debris=1"), written);

        // toolPower 5 clamps to 2 and an unreadable debris falls back to 1. yes reads as false,
        // while true with spaces around it reads as true.
        Files.writeString(file, "toolPower=5\ndebris=abc\nblasts=yes\nlooseFalls= true \n");
        MilarelConfig.load();
        assertEquals(2f, MilarelConfig.toolPower);
        assertEquals(1f, MilarelConfig.debris);
        assertEquals(false, MilarelConfig.blasts);
        assertEquals(true, MilarelConfig.looseFalls);
    }

    @Test
    void setRejectsUnknownNamesAndBadNumbersAndClamps() {
        assertEquals(false, MilarelConfig.set("power", "1"));
        assertEquals(false, MilarelConfig.set("debris", "lots"));
        // 0.1 is below the range, so it clamps to 0.5.
        assertEquals(true, MilarelConfig.set("toolPower", "0.1"));
        assertEquals(0.5f, MilarelConfig.toolPower);
    }
}
