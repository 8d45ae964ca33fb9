/*
 * Checks the Milarel button on the host's options screen, the settings screen behind it, and the
 * layout done by MilarelOptionsScreen.addToOptionsGrid on hand-built screens. The config file, the
 * open screen, the window size and the connection are shared by the whole run. So each test starts
 * from a deleted and reloaded config, and ends by closing the screen, setting the window back to
 * 427×240, reconnecting locally and resetting the config.
 */
package milarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import milarel.client.MilarelOptionsScreen;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OptionsScreenTest {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("milarel.properties");

    @BeforeEach
    void defaults() throws Exception {
        Files.deleteIfExists(file);
        MilarelConfig.load();
    }

    @AfterEach
    void restore() throws Exception {
        Main.mc.gui.setScreen(null);
        Main.mc.resize(427, 240);
        Main.connect(false);
        Files.deleteIfExists(file);
        MilarelConfig.load();
    }

    private static List<AbstractWidget> widgets() {
        return Main.mc.gui.screen().widgets();
    }

    private static AbstractWidget find(String label) {
        return widgets().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /** The mod's button sits on a new row below the host's full grid, above the footer. */
    private static void assertBelowGrid(AbstractWidget button) {
        // The grid's last row is the lowest y among the other 150-wide widgets. The button sits
        // one 24-pixel row below it in the left column, at width/2 - 155 (58 at width 427), and
        // its 20-pixel bottom must stay at least 33 above the screen's bottom edge.
        int width = Main.mc.width;
        int gridBottom = widgets().stream().filter(w -> w != button && w.getWidth() == 150).mapToInt(AbstractWidget::getY).max().orElseThrow();
        assertEquals(width / 2 - 155, button.getX());
        assertEquals(gridBottom + 24, button.getY());
        assertTrue(button.getY() + 20 <= Main.mc.height - 33, button.toString());
    }

    @Test
    void buttonBelowGridOnceAndLaidOutAgainAfterResize() {
        // Opening the options screen twice, then going through Milarel and back with Done, must
        // still leave exactly one button.
        Game.run("screen options", "screen options", "press Milarel", "press Done");
        assertEquals("Options", Main.mc.gui.screen().getTitle().getString());
        assertEquals(1, widgets().stream().filter(w -> w.getMessage().getString().equals("Milarel...")).count());
        assertBelowGrid(find("Milarel..."));

        // A resize must lay the button out again for the new size.
        Game.run("resize 480 320");
        assertBelowGrid(find("Milarel..."));
    }

    /**
     * Counts fragment block entities in a 9×8×9 box around x = cx, at z 5096 to 5104.
     */
    private static int fragments(int cx) {
        int n = 0;
        for (int x = cx - 4; x <= cx + 4; x++)
            for (int y = -6; y <= 1; y++)
                for (int z = 5096; z <= 5104; z++)
                    if (Main.server.overworld().getBlockEntity(new BlockPos(x, y, z)) instanceof FragmentBlockEntity) n++;
        return n;
    }

    @Test
    void settingsChangeSaveAndRepairNearby() throws Exception {
        // The two carves are 80 blocks apart. Repair Nearby must mend the one by the player and
        // leave the far one.
        Game.run("tp 5100 0 5100", "/milarel carve 5100.5 -1 5100.5 2", "/milarel carve 5180.5 -1 5100.5 2");
        int near = fragments(5100), far = fragments(5180);
        assertTrue(near > 0 && far > 0);

        // Each of the four toggles is pressed once and goes off. Tool Power pressed three times
        // ends at 50%, and Debris pressed twice ends at Off.
        String out = Game.run("screen options", "press Milarel", "press Crumbling", "press Blast", "press Loose",
                "press Corner", "press Tool Power", "press Tool Power", "press Tool Power", "press Debris", "press Debris");
        assertTrue(out.contains("\"Tool Power: 50%\"") && out.contains("\"Debris: Off\""), out);
        String saved = Files.readString(file);
        for (String line : List.of("enabled=false", "blasts=false", "looseFalls=false", "cornerShade=false", "toolPower=0.5", "debris=0"))
            assertTrue(saved.contains(line), saved);
        assertEquals(0.5f, MilarelConfig.toolPower);

        out = Game.run("press Repair");
        assertTrue(out.contains("[chat] " + near + " broken blocks made whole again"), out);
        assertEquals(0, fragments(5100));
        assertEquals(far, fragments(5180));
        // Mends the far carve from beside it so no fragments stay behind for later tests.
        Game.run("tp 5180 0 5100", "/milarel repair 16");
    }

    @Test
    void remoteShowsHeaderAndSendsCommandNoPlayerInactive() {
        // With connect(true) the client is connected to a server. The screen opens with a notice,
        // and Repair is sent as a command, so the reply is the server's Milarel chat line.
        Main.connect(true);
        String out = Game.run("tp 5100 0 5100", "/milarel carve 5100.5 -1 5100.5 2", "screen options", "press Milarel");
        assertEquals("Connected to a server: these settings apply to this client only", widgets().getFirst().getMessage().getString());
        int near = fragments(5100);
        out = Game.run("press Repair");
        assertTrue(out.contains("Milarel: " + near + " damaged blocks made whole again"), out);
        assertEquals(0, fragments(5100));

        // With no connection, the Repair button is inactive and the notice line is gone.
        Game.run("disconnect", "screen options", "press Milarel");
        assertFalse(find("Repair Nearby Blocks").active);
        assertFalse(widgets().getFirst().getMessage().getString().startsWith("Connected"));
    }

    /** Another mod's copy of the button class: recognised by its simple name. */
    static final class ModOptionsButton extends Button.Plain {
        ModOptionsButton(String label) {
            super(0, 0, 150, 20, Component.literal(label), b -> {}, DEFAULT_NARRATION);
        }
    }

    /** A plain 427x240 screen (footer at 207) holding 150x20 widgets at the given x, y pairs. */
    private static Screen screen(int... xy) {
        Screen screen = new Screen(Component.literal("test")) {
        };
        screen.width = 427;
        screen.height = 240;
        // All buttons are added first, then positioned by index i / 2, so widget k takes the k-th
        // x, y pair. Their labels w0, w2 and so on come from the pair offset.
        for (int i = 0; i < xy.length; i += 2)
            Screens.getWidgets(screen).add(Button.builder(Component.literal("w" + i), b -> {}).build());
        for (int i = 0; i < xy.length; i += 2) Screens.getWidgets(screen).get(i / 2).setPosition(xy[i], xy[i + 1]);
        return screen;
    }

    private static MilarelOptionsScreen.ModOptionsButton ours(String label) {
        return new MilarelOptionsScreen.ModOptionsButton(Component.literal(label), b -> {});
    }

    private static String at(AbstractWidget w) {
        return w.getX() + "," + w.getY();
    }

    @Test
    void layoutFillsFreeRightCellOrSingleColumnSortedByLabel() {
        // Rows sit at y 61 and 85, and the right cell of row 85 is free. Sorted by label, A other
        // comes before B ours. So the other mod's button takes 218,85, and ours opens a new row on
        // the left at 85 + 24 = 109.
        Screen grid = screen(58, 61, 218, 61, 58, 85);
        ModOptionsButton other = new ModOptionsButton("A other");
        Screens.getWidgets(grid).add(other);
        MilarelOptionsScreen.ModOptionsButton b = ours("B ours");
        MilarelOptionsScreen.addToOptionsGrid(grid, b);
        assertEquals("218,85", at(other));
        assertEquals("58,109", at(b));

        Screen column = screen(58, 61, 58, 85);
        MilarelOptionsScreen.ModOptionsButton first = ours("A"), second = ours("B");
        // With no right column, buttons stack one per row in label order, whatever order they were
        // added in: A at 109, B at 133.
        MilarelOptionsScreen.addToOptionsGrid(column, second);
        MilarelOptionsScreen.addToOptionsGrid(column, first);
        assertEquals("58,109", at(first));
        assertEquals("58,133", at(second));
    }

    @Test
    void overflowLiftsGridAndStack() {
        // Lifting everything by 22 moves the first row to 135, the second to 159 and the new
        // button to 183.
        Screen packed = screen(58, 157, 218, 157, 58, 181, 218, 181);
        MilarelOptionsScreen.ModOptionsButton b = ours("M");
        MilarelOptionsScreen.addToOptionsGrid(packed, b);
        // New row at 205 reaches 229 > footer 207: everything moves up by 22.
        assertEquals("58,183", at(b));
        assertEquals("58,135", at(Screens.getWidgets(packed).get(0)));
        assertEquals("218,159", at(Screens.getWidgets(packed).get(3)));
    }

    @Test
    void sameLabelAddedOnce() {
        // Another mod's button already labelled Milarel... counts as present, and the second
        // Other... is dropped. So one of each stays, after w0 and w2.
        Screen screen = screen(58, 61, 218, 61);
        Screens.getWidgets(screen).add(new ModOptionsButton("Milarel..."));
        MilarelOptionsScreen.addToOptionsGrid(screen, ours("Milarel..."));
        MilarelOptionsScreen.addToOptionsGrid(screen, ours("Other..."));
        MilarelOptionsScreen.addToOptionsGrid(screen, ours("Other..."));
        assertEquals(List.of("w0", "w2", "Milarel...", "Other..."),
                Screens.getWidgets(screen).stream().map(w -> w.getMessage().getString()).toList());
    }
}
