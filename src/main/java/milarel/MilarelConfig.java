/*
 * Holds the mod's settings as static fields that other code reads directly. load fills them from
 * milarel.properties in the config directory. It first writes the current values there if the
 * file is absent, and falls back to each default for a missing or unreadable entry. set changes
 * one field at runtime, and save writes all of them back with comments. Numbers are clamped to the
 * same ranges in load and set: toolPower 0.5 to 2 and debris 0 to 2.
 */
package milarel;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings, kept in one plain properties file in the config directory.
 * If it isn't there, the defaults are written to it.
 */
public final class MilarelConfig {
	public static boolean enabled = true;
	/// explosions cut craters voxel by voxel instead of removing whole blocks.
	public static boolean blasts = true;
	/// what a break leaves hanging in the air drops.
	public static boolean looseFalls = true;
	/// strength of the sledgehammer and the shotgun.
	public static float toolPower = 1f;
	/// debris amount, client side only — 0 turns the pieces off.
	public static float debris = 1f;
	/// shade the corners of every broken surface by the voxels around them.
	public static boolean cornerShade = true;

	private MilarelConfig() {
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("milarel.properties");
	}

	public static void load() {
		Path file = file();
		var props = new Properties();
		try {
			if (Files.exists(file)) {
				try (BufferedReader in = Files.newBufferedReader(file)) {
					props.load(in);
				}
			} else {
				// save writes the fields' current values; props stays empty, so every setting
				// below takes its fallback.
				save(); // write the defaults
			}
		} catch (IOException | IllegalArgumentException e) {
			MilarelMod.LOG.warn("Milarel: cannot read {}: {}", file, e.toString());
		}
		// Keys absent from props get their fallback, so a missing or unreadable file resets those
		// settings to the defaults.
		enabled = bool(props, "enabled", true);
		blasts = bool(props, "blasts", true);
		looseFalls = bool(props, "looseFalls", true);
		// Example: toolPower=5 becomes 2, and toolPower=0.1 becomes 0.5.
		toolPower = (float) num(props, "toolPower", 1, 0.5, 2);
		debris = (float) num(props, "debris", 1, 0, 2);
		cornerShade = bool(props, "cornerShade", true);
	}

	public static void save() {
		try {
			// The trailing empty string ends the file with a line separator.
			Files.writeString(file(), String.join(System.lineSeparator(),
					"# Milarel - crumbling blocks (also editable in game: Options > Milarel...)",
					"enabled=" + enabled,
					"# explosions cut craters voxel by voxel instead of removing whole blocks",
					"blasts=" + blasts,
					"# what a break leaves hanging in the air drops",
					"looseFalls=" + looseFalls,
					"# strength of the sledgehammer and the shotgun (0.5..2)",
					"toolPower=" + fmt(toolPower),
					"# how many pieces fly, client side (0 = none, 1 = default, 2 = twice as many)",
					"debris=" + fmt(debris),
					"# shade the corners of broken surfaces by the voxels around them, client side",
					"cornerShade=" + cornerShade,
					""));
		} catch (IOException e) {
			// A failed write is only logged; the in-memory values stay as they are.
			MilarelMod.LOG.warn("Milarel: cannot write {}: {}", file(), e.toString());
		}
	}

	/**
	 * Sets one setting by key. Returns false for an unknown key or a bad number.
	 */
	public static boolean set(String key, String value) {
		// Booleans never fail: any text other than true, in any case, sets false. Only the numbers
		// can be rejected, and nothing reaches the file until save is called.
		try {
			switch (key) {
				case "enabled" -> enabled = Boolean.parseBoolean(value);
				case "blasts" -> blasts = Boolean.parseBoolean(value);
				case "looseFalls" -> looseFalls = Boolean.parseBoolean(value);
				case "toolPower" -> toolPower = Math.clamp(Float.parseFloat(value), 0.5f, 2f);
				case "debris" -> debris = Math.clamp(Float.parseFloat(value), 0f, 2f);
				case "cornerShade" -> cornerShade = Boolean.parseBoolean(value);
				default -> {
					return false;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	private static String fmt(float v) {
		// Whole values print without a fraction, so 1.0 is written as 1 and 1.5 as 1.5.
		return v == Math.rint(v) ? Long.toString((long) v) : Float.toString(v);
	}

	private static boolean bool(Properties props, String key, boolean fallback) {
		// The value is trimmed first, so true with trailing spaces still reads as true, while yes
		// reads as false.
		return Boolean.parseBoolean(props.getProperty(key, Boolean.toString(fallback)).trim());
	}

	private static double num(Properties props, String key, double fallback, double min, double max) {
		try {
			// Out-of-range numbers are clamped, not rejected; only text that is not a number
			// reaches the catch.
			return Math.clamp(Double.parseDouble(props.getProperty(key, Double.toString(fallback)).trim()), min, max);
		} catch (NumberFormatException e) {
			MilarelMod.LOG.warn("Milarel: bad value for {}, using {}", key, fallback);
			return fallback;
		}
	}
}
