package milarel;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Everything we know about blocks: which fragment group they belong to,
 * which voxel mask their shape maps to, and which blocks are fragile.
 *
 * Masks are derived from the block's *collision* shape (EmptyBlockGetter,
 * BlockPos.ZERO) — the mask therefore describes what players collide
 * with, not the render model.
 */
public final class Materials {

    /** Fragment material families. */
    public enum Group {
        STONE("fragment_stone", SoundType.STONE, MapColor.STONE),
        WOOD("fragment_wood", SoundType.WOOD, MapColor.WOOD),
        DIRT("fragment_dirt", SoundType.GRAVEL, MapColor.DIRT),
        GRASS("fragment_grass", SoundType.GRASS, MapColor.GRASS),
        SAND("fragment_sand", SoundType.SAND, MapColor.SAND),
        METAL("fragment_metal", SoundType.METAL, MapColor.METAL),
        WOOL("fragment_wool", SoundType.WOOL, MapColor.WOOL),
        SNOW("fragment_snow", SoundType.SNOW, MapColor.SNOW),
        NETHER("fragment_nether", SoundType.NETHERRACK, MapColor.NETHER),
        DEEPSLATE("fragment_deepslate", SoundType.DEEPSLATE, MapColor.DEEPSLATE);

        public final String id;
        public final SoundType sound;
        public final MapColor color;
        public Block block;

        Group(String id, SoundType sound, MapColor color) {
            this.id = id;
            this.sound = sound;
            this.color = color;
        }
    }

    /** Groups by sound type; sound types not listed here (e.g. modded
     *  ones) fall back to the STONE group. */
    private static final Map<SoundType, Group> BY_SOUND = new IdentityHashMap<>();

    private static void put(Group g, SoundType... sounds) {
        for (SoundType s : sounds) BY_SOUND.put(s, g);
    }

    static {
        put(Group.WOOD, SoundType.WOOD, SoundType.BAMBOO_WOOD, SoundType.NETHER_WOOD,
                SoundType.CHERRY_WOOD, SoundType.STEM, SoundType.CHISELED_BOOKSHELF,
                SoundType.LADDER, SoundType.SCAFFOLDING, SoundType.BAMBOO);
        put(Group.DIRT, SoundType.GRAVEL, SoundType.ROOTED_DIRT, SoundType.MUD,
                SoundType.SOUL_SOIL, SoundType.SUSPICIOUS_GRAVEL);
        put(Group.GRASS, SoundType.GRASS, SoundType.WET_GRASS, SoundType.MOSS,
                SoundType.NYLIUM, SoundType.WART_BLOCK, SoundType.AZALEA_LEAVES,
                SoundType.CHERRY_LEAVES);
        put(Group.SAND, SoundType.SAND, SoundType.SOUL_SAND, SoundType.SUSPICIOUS_SAND);
        put(Group.METAL, SoundType.METAL, SoundType.COPPER, SoundType.NETHERITE_BLOCK,
                SoundType.IRON, SoundType.ANVIL, SoundType.CHAIN, SoundType.COPPER_GRATE,
                SoundType.COPPER_BULB, SoundType.LODESTONE, SoundType.ANCIENT_DEBRIS,
                SoundType.HEAVY_CORE);
        put(Group.WOOL, SoundType.WOOL, SoundType.SPONGE, SoundType.WET_SPONGE);
        put(Group.SNOW, SoundType.SNOW, SoundType.POWDER_SNOW);
        put(Group.NETHER, SoundType.NETHERRACK, SoundType.NETHER_BRICKS, SoundType.NETHER_ORE,
                SoundType.NETHER_GOLD_ORE, SoundType.BASALT);
        put(Group.DEEPSLATE, SoundType.DEEPSLATE, SoundType.DEEPSLATE_BRICKS, SoundType.DEEPSLATE_TILES,
                SoundType.POLISHED_DEEPSLATE, SoundType.TUFF, SoundType.TUFF_BRICKS,
                SoundType.POLISHED_TUFF);
    }

    /**
     * Cached per block state, so each shape is measured once; concurrent because masks may be
     * looked up from more than one thread.
     */
    private static final Map<BlockState, long[]> MASKS = new ConcurrentHashMap<>();
    /**
     * Sentinel cached for states with no usable mask, since ConcurrentHashMap cannot store null;
     * mask() turns it back into null.
     */
    private static final long[] NONE = new long[0];

    private Materials() {
    }

    /**
     * Lookup is by sound identity; a block with an unlisted sound type is treated as stone.
     */
    public static Group group(BlockState state) {
        return BY_SOUND.getOrDefault(state.getSoundType(), Group.STONE);
    }

    /** May this block be carved into voxels? Excluded: air, liquids,
     *  fragment blocks, block entities, TNT, non-occluding or non-model
     *  blocks, light sources and unbreakable blocks. Full cubes always
     *  qualify; other shapes only if they are none of the listed block
     *  kinds, have no offset and have a usable mask. */
    public static boolean carvable(BlockState state, BlockGetter level, BlockPos pos) {
        // Order matters: cheap state checks run before mask(), which may compute and cache a
        // shape.
        if (state.isAir() || !state.getFluidState().isEmpty()) return false;
        Block block = state.getBlock();
        if (block instanceof FragmentBlock || state.hasBlockEntity() || state.is(Blocks.TNT)) return false;
        if (!state.canOcclude() || state.getRenderShape() != RenderShape.MODEL) return false;
        if (state.getLightEmission() > 0 || state.getDestroySpeed(level, pos) < 0) return false;
        // Full cubes return before the shape checks, so their mask is never built.
        if (state.isSolidRender()) return true;
        // Odd-shape blocks the canOcclude() test still lets through.
        if (block instanceof CrossCollisionBlock) return false;      // fences, bars and panes
        if (block instanceof WallBlock) return false;
        if (block instanceof FenceGateBlock) return false;
        if (block instanceof DoorBlock || block instanceof TrapDoorBlock) return false;
        if (block instanceof BedBlock || block instanceof LadderBlock
                || block instanceof CarpetBlock
                || block instanceof BasePressurePlateBlock || block instanceof ButtonBlock) return false;
        if (block instanceof BaseRailBlock || block instanceof DiodeBlock) return false;
        if (block instanceof PistonHeadBlock || block instanceof PistonBaseBlock) return false;
        // A shifted model would no longer line up with a grid-aligned voxel mask.
        if (state.hasOffsetFunction()) return false;                 // the model is shifted off the grid
        return mask(state) != null;
    }

    /** Collision shape -> voxel mask; null = full cube or no usable shape. */
    public static long @Nullable [] mask(BlockState state) {
        if (state.isSolidRender()) return null; // full cube: don't compute anything
        // States are never evicted, so the map grows to at most one entry per non-solid state ever
        // asked about.
        long[] cached = MASKS.computeIfAbsent(state, s -> {
            // Using an empty getter at the origin makes the shape independent of neighbours, so
            // one result can be shared by every position with this state.
            VoxelShape shape = s.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (shape.isEmpty()) return NONE;
            long[] mask = new long[Mask.WORDS];
            shape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
                // Round to the nearest voxel boundary: a voxel counts when
                // the box covers more than half of it.
                int x0 = Math.clamp((int) Math.ceil(minX * 16.0 - 0.5), 0, 16);
                // Example: a slab top at 0.5 gives 8.0 + 0.5 = 8.5, floored to 8; a box edge at
                // 0.53 (8.48 voxels) rounds to 8, while 0.54 (8.64) rounds to 9.
                int x1 = Math.clamp((int) Math.floor(maxX * 16.0 + 0.5), 0, 16);
                int y0 = Math.clamp((int) Math.ceil(minY * 16.0 - 0.5), 0, 16);
                int y1 = Math.clamp((int) Math.floor(maxY * 16.0 + 0.5), 0, 16);
                int z0 = Math.clamp((int) Math.ceil(minZ * 16.0 - 0.5), 0, 16);
                int z1 = Math.clamp((int) Math.floor(maxZ * 16.0 + 0.5), 0, 16);
                // The loops are half-open, so x1 is exclusive; a box thinner than half a voxel
                // yields x0 == x1 and marks nothing.
                for (int y = y0; y < y1; y++)
                    for (int z = z0; z < z1; z++)
                        for (int x = x0; x < x1; x++)
                            Mask.set(mask, Mask.idx(x, y, z));
            });
            // 512 of the 4096 voxels is one eighth; e.g. a carpet, one voxel thick, has 256 and is
            // rejected.
            return Mask.count(mask) < 512 ? NONE : mask; // below 1/8 of the block: not worth carving
        });
        // Callers get null both for full cubes and for unusable shapes, so null alone does not
        // tell them apart.
        return cached == NONE ? null : cached;
    }

    /** Block volume in 1/16 voxel units. */
    public static int volume(BlockState state) {
        long[] mask = mask(state);
        // A full cube counts all 16 * 16 * 16 = 4096 voxels.
        return mask == null ? Mask.VOXELS : Mask.count(mask);
    }

    /** Solidity mask of a freshly cut block. Copied: the cached masks
     *  are shared. */
    public static long[] fresh(BlockState state) {
        long[] mask = mask(state);
        // The cached mask must not be written to; any change would leak into every block of the
        // same state.
        return mask == null ? Mask.full() : mask.clone();
    }

    /** Fragile block: broken outright instead of carved. TNT always;
     *  otherwise any non-air, non-liquid block without a block entity
     *  that is neither a fragment block nor a full cube and has a
     *  hardness of 0 to 3. */
    public static boolean fragile(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.is(Blocks.TNT)) return true;
        if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()) return false;
        if (state.getBlock() instanceof FragmentBlock || state.isSolidRender()) return false;
        float destroy = state.getDestroySpeed(level, pos);
        // Negative hardness means unbreakable, so such blocks are never fragile.
        return destroy >= 0 && destroy <= 3.0f;
    }

    /** 0 = immovable (hardness < 0), 1.35 = the fastest crushing. */
    public static float softness(BlockState state, BlockGetter level, BlockPos pos) {
        float h = state.getDestroySpeed(level, pos);
        if (h < 0) return 0;
        if (h < 0.05f) return 1.35f;
        // Example: hardness 1.5 gives 1.0; hardness 50 gives about 0.25; soft blocks cap at 1.35
        // and very hard ones floor at 0.15.
        return Math.clamp((float) Math.pow(1.5 / h, 0.4), 0.15f, 1.35f);
    }
}
