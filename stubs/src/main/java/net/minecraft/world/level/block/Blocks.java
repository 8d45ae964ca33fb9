// Stand-in for the game's Blocks (net.minecraft.world.level.block): the host's blocks, game values.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    /**
     * Many of these are plain blocks here, so sand does not fall and grass, mycelium and farmland
     * do not change, unlike the game; netherrack and the two nylium blocks also lack the game's
     * correct-tool requirement.
     */
    public static final Block AIR = register("air", AirBlock::new, of().noCollision().noLootTable()),
            STONE = register("stone", Block::new, of().requiresCorrectToolForDrops().strength(1.5f, 6.0f)),
            GRASS_BLOCK = register("grass_block", Block::new, of().strength(0.6f).sound(SoundType.GRASS)),
            DIRT = register("dirt", Block::new, of().strength(0.5f).sound(SoundType.GRAVEL)),
            PODZOL = register("podzol", Block::new, of().strength(0.5f).sound(SoundType.GRAVEL)),
            MYCELIUM = register("mycelium", Block::new, of().strength(0.6f).sound(SoundType.GRASS)),
            DIRT_PATH = register("dirt_path", Block::new, of().strength(0.65f).sound(SoundType.GRASS)),
            FARMLAND = register("farmland", Block::new, of().strength(0.6f).sound(SoundType.GRAVEL)),
            BEDROCK = register("bedrock", Block::new, of().strength(-1.0f, 3600000.0f).noLootTable()),
            SAND = register("sand", Block::new, of().strength(0.5f).sound(SoundType.SAND)),
            GLASS = register("glass", Block::new, of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()),
            GLOWSTONE = register("glowstone", Block::new, of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> 15)),
            TNT = register("tnt", TntBlock::new, of().instabreak().sound(SoundType.GRASS)),
            OAK_PLANKS = register("oak_planks", Block::new, of().strength(2.0f, 3.0f).sound(SoundType.WOOD)),
            OAK_LOG = register("oak_log", RotatedPillarBlock::new, of().strength(2.0f).sound(SoundType.WOOD)),
            STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, of().strength(2.0f).sound(SoundType.WOOD)),
            OAK_SLAB = register("oak_slab", SlabBlock::new, of().strength(2.0f, 3.0f).sound(SoundType.WOOD)),
            OAK_FENCE = register("oak_fence", FenceBlock::new, of().strength(2.0f, 3.0f).sound(SoundType.WOOD)),
            BOOKSHELF = register("bookshelf", Block::new, of().strength(1.5f).sound(SoundType.WOOD)),
            CRAFTING_TABLE = register("crafting_table", Block::new, of().strength(2.5f).sound(SoundType.WOOD)),
            FLETCHING_TABLE = register("fletching_table", Block::new, of().strength(2.5f).sound(SoundType.WOOD)),
            CARTOGRAPHY_TABLE = register("cartography_table", Block::new, of().strength(2.5f).sound(SoundType.WOOD)),
            SMITHING_TABLE = register("smithing_table", Block::new, of().strength(2.5f).sound(SoundType.WOOD)),
            NETHERRACK = register("netherrack", Block::new, of().strength(0.4f).sound(SoundType.NETHERRACK)),
            CRIMSON_NYLIUM = register("crimson_nylium", Block::new, of().strength(0.4f).sound(SoundType.NYLIUM)),
            WARPED_NYLIUM = register("warped_nylium", Block::new, of().strength(0.4f).sound(SoundType.NYLIUM)),
            WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), of().strength(100.0f).noCollision().noLootTable());

    static {
        // Only these two logs are tagged here; the game loads the tag from data and it holds every
        // log and wood.
        BlockTags.LOGS.add(OAK_LOG);
        BlockTags.LOGS.add(STRIPPED_OAK_LOG);
    }

    private Blocks() {}

    private static Properties of() { return Properties.of(); }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
