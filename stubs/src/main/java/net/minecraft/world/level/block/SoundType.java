// Stand-in for the game's SoundType (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of("stone"), WOOD = of("wood"), GRAVEL = of("gravel"), GRASS = of("grass"),
            SAND = of("sand"), METAL = of("metal"), WOOL = of("wool"), SNOW = of("snow"),
            NETHERRACK = of("netherrack"), DEEPSLATE = of("deepslate"), BAMBOO_WOOD = of("bamboo_wood"),
            NETHER_WOOD = of("nether_wood"), CHERRY_WOOD = of("cherry_wood"), STEM = of("stem"),
            CHISELED_BOOKSHELF = of("chiseled_bookshelf"), LADDER = of("ladder"), SCAFFOLDING = of("scaffolding"),
            BAMBOO = of("bamboo"), ROOTED_DIRT = of("rooted_dirt"), MUD = of("mud"), SOUL_SOIL = of("soul_soil"),
            SUSPICIOUS_GRAVEL = of("suspicious_gravel"), WET_GRASS = of("wet_grass"), MOSS = of("moss"),
            NYLIUM = of("nylium"), WART_BLOCK = of("wart_block"), AZALEA_LEAVES = of("azalea_leaves"),
            CHERRY_LEAVES = of("cherry_leaves"), SOUL_SAND = of("soul_sand"), SUSPICIOUS_SAND = of("suspicious_sand"),
            COPPER = of("copper"), NETHERITE_BLOCK = of("netherite_block"), IRON = of("iron"), CHAIN = of("chain"),
            COPPER_GRATE = of("copper_grate"), COPPER_BULB = of("copper_bulb"), LODESTONE = of("lodestone"),
            ANCIENT_DEBRIS = of("ancient_debris"), HEAVY_CORE = of("heavy_core"), SPONGE = of("sponge"),
            WET_SPONGE = of("wet_sponge"), POWDER_SNOW = of("powder_snow"), NETHER_BRICKS = of("nether_bricks"),
            NETHER_ORE = of("nether_ore"), NETHER_GOLD_ORE = of("nether_gold_ore"), BASALT = of("basalt"),
            DEEPSLATE_BRICKS = of("deepslate_bricks"), DEEPSLATE_TILES = of("deepslate_tiles"),
            POLISHED_DEEPSLATE = of("polished_deepslate"), TUFF = of("tuff"), TUFF_BRICKS = of("tuff_bricks"),
            POLISHED_TUFF = of("polished_tuff");
    public static final SoundType ANVIL = new SoundType(0.3f, 1.0f, event("block.anvil.break"), event("block.anvil.place"));
    /**
     * Placing plays the stone place sound here, while the game's GLASS uses its own glass place
     * sound.
     */
    public static final SoundType GLASS = new SoundType(1.0f, 1.0f, event("block.glass.break"), event("block.stone.place"));

    private final float volume, pitch;
    /**
     * There are only break and place sounds here; the game's SoundType also carries step, hit and
     * fall sounds.
     */
    private final SoundEvent breakSound, placeSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1.0f, 1.0f, event("block." + name + ".break"), event("block." + name + ".place"));
    }

    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
