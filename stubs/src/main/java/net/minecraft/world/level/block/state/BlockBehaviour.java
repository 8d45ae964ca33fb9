// Stand-in for the game's BlockBehaviour (net.minecraft.world.level.block.state): properties and the behaviour BlockState calls.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.*;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.*;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Decoding reads no fields and builds the block from default Properties; the game's codec
        // carries the block's properties.
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    public float getExplosionResistance() { return properties.explosionResistance; }
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected VoxelShape getOcclusionShape(BlockState state) { return state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO); }
    protected boolean useShapeForLightOcclusion(BlockState state) { return false; }
    protected boolean propagatesSkylightDown(BlockState state) { return state.getFluidState().isEmpty() && !state.isSolidRender(); }

    /**
     * This is always 1 here; the game returns 0.2 when the collision shape is a full block.
     */
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return 1.0f; }

    /** Per tick: hand speed over hardness, as with the right tool. */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The player is ignored: the game divides the player's dig speed by hardness and by 30, or
        // by 100 without the correct tool.
        float hardness = state.getDestroySpeed(level, pos);
        return hardness < 0 ? 0 : hardness == 0 ? 1 : 1.0f / hardness / 30;
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(state.getBlock());
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** The block's own item unless no loot. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // No loot table is rolled, so the params are ignored; the game draws the drops from the
        // block's loot table.
        if (!properties.hasLoot) return List.of();
        ItemStack stack = new ItemStack(state.getBlock());
        return stack.isEmpty() ? List.of() : List.of(stack);
    }

    public static class Properties {
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean hasCollision = true, canOcclude = true, hasLoot = true, requiresCorrectToolForDrops;

        public static Properties of() { return new Properties(); }

        // Unused in the host.
        public Properties setId(ResourceKey<Block> key) { return this; }
        public Properties mapColor(MapColor color) { return this; }
        public Properties dynamicShape() { return this; }
        public Properties forceSolidOn() { return this; }
        public Properties pushReaction(PushReaction reaction) { return this; }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0); }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties noLootTable() { hasLoot = false; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        protected abstract BlockState asState();

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return tag.contains(owner); }
        public boolean isAir() { return owner instanceof AirBlock; }
        public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
        public FluidState getFluidState() { return owner.getFluidState(asState()); }
        public SoundType getSoundType() { return owner.properties.soundType; }
        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(asState()); }
        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        public boolean canOcclude() { return owner.properties.canOcclude; }
        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }
        public RenderShape getRenderShape() { return owner.getRenderShape(asState()); }
        /** No host block is drawn off the block grid. */
        public boolean hasOffsetFunction() { return false; }
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getShape(asState(), level, pos, context);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos, CollisionContext.empty());
        }

        private VoxelShape occlusionShape() { return canOcclude() ? owner.getOcclusionShape(asState()) : Shapes.empty(); }
        /**
         * Only the very Shapes.block() instance counts as solid, whereas the game checks whether
         * the occlusion shape fills the cube.
         */
        public boolean isSolidRender() { return occlusionShape() == Shapes.block(); }

        /** block() when one occlusion box covers the face, else empty. */
        public VoxelShape getFaceOcclusionShape(Direction face) {
            // A partly covered face gives empty here, where the game returns the covered part: a
            // bottom slab's north face is empty, its down face block().
            VoxelShape shape = occlusionShape();
            int axis = face.getAxis().ordinal();
            boolean positive = face.getStepX() + face.getStepY() + face.getStepZ() > 0;
            boolean[] full = {shape == Shapes.block()};
            shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> {
                double[] min = {x0, y0, z0}, max = {x1, y1, z1};
                boolean covers = positive ? max[axis] >= 1 : min[axis] <= 0;
                for (int a = 0; a < 3; a++) covers &= a == axis || min[a] <= 0 && max[a] >= 1;
                full[0] |= covers;
            });
            return full[0] ? Shapes.block() : Shapes.empty();
        }

        public boolean propagatesSkylightDown() { return owner.propagatesSkylightDown(asState()); }
        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
            return owner.getDestroyProgress(asState(), player, level, pos);
        }

        public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
            return owner.getCloneItemStack(level, pos, asState(), includeData);
        }

        public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, asState(), level, hit.getBlockPos(), player, hand, hit);
        }

        public List<ItemStack> getDrops(LootParams.Builder params) { return owner.getDrops(asState(), params); }

        /** No host block's state depends on its neighbours. */
        public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {}

        public long getSeed(BlockPos pos) {
            // This mixes the packed position in its own way, so seeds differ from the game's seed
            // for the same position.
            long h = pos.asLong() * 0x9E3779B97F4A7C15L;
            return h ^ (h >>> 29);
        }
    }
}
