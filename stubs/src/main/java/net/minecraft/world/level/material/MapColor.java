// Stand-in for the game's MapColor (net.minecraft.world.level.material).
package net.minecraft.world.level.material;

public final class MapColor {
    /**
     * These colours carry no id or RGB value, unlike the game's.
     */
    public static final MapColor GRASS = new MapColor(), SAND = new MapColor(),
            WOOL = new MapColor(), METAL = new MapColor(), SNOW = new MapColor(),
            DIRT = new MapColor(), STONE = new MapColor(), WOOD = new MapColor(),
            NETHER = new MapColor(), DEEPSLATE = new MapColor();

    private MapColor() {}
}
