package milarel.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Interior-block substitutions: a broken block shows its inside rather than its surface — grass-like blocks
 * show dirt, nylium shows netherrack, bookshelves and work tables show planks, TNT shows sand and logs show
 * their stripped variant.
 */
final class Interior {
    private Interior() {
    }

    /**
     * Blocks with no rule come back unchanged. Substitutes are default states, so only a log's
     * axis carries over.
     */
    static BlockState of(BlockState s) {
        Block b = s.getBlock();
        if (b == Blocks.GRASS_BLOCK || b == Blocks.PODZOL || b == Blocks.MYCELIUM
                || b == Blocks.DIRT_PATH || b == Blocks.FARMLAND) {
            return Blocks.DIRT.defaultBlockState();
        }
        if (b == Blocks.CRIMSON_NYLIUM || b == Blocks.WARPED_NYLIUM) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (b == Blocks.BOOKSHELF) {
            return Blocks.OAK_PLANKS.defaultBlockState();
        }
        if (b == Blocks.CRAFTING_TABLE || b == Blocks.FLETCHING_TABLE
                || b == Blocks.CARTOGRAPHY_TABLE || b == Blocks.SMITHING_TABLE) {
            return Blocks.OAK_PLANKS.defaultBlockState();
        }
        if (b == Blocks.TNT) {
            return Blocks.SAND.defaultBlockState();
        }
        // Logs show bark on their outer faces: substitute the matching stripped log, keeping the axis.
        // Logs without a stripped twin keep their surface.
        if (s.is(BlockTags.LOGS)
                && s.hasProperty(RotatedPillarBlock.AXIS)) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(b);
            // Already stripped logs are skipped, so no "stripped_stripped_" name is ever looked
            // up.
            if (!id.getPath().startsWith("stripped_")) {
                // The stripped twin is looked up in the log's own namespace.
                Identifier st = Identifier.fromNamespaceAndPath(id.getNamespace(), "stripped_" + id.getPath());
                Block stripped = BuiltInRegistries.BLOCK.getOptional(st).orElse(null);
                // setValue throws if the property is absent, so the twin must also have an axis.
                if (stripped != null && stripped.defaultBlockState().hasProperty(RotatedPillarBlock.AXIS)) {
                    return stripped.defaultBlockState().setValue(RotatedPillarBlock.AXIS,
                            s.getValue(RotatedPillarBlock.AXIS));
                }
            }
        }
        return s;
    }
}
