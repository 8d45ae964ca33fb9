package milarel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;

/** Boots the host once per test run and plays console lines, returning what they printed. */
final class Game {
    private Game() {
    }

    static String run(String... lines) {
        Main.boot();
        if (Main.mc.getConnection() == null) Main.connect(false);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            for (String line : lines) Main.run(line);
        } finally {
            System.setOut(out);
        }
        out.print(buffer);
        return buffer.toString();
    }
}
