/*
 * Stands in for a partly broken block. Its outline and collision come from the voxel mask kept in
 * FragmentBlockEntity, while six boolean state properties record which faces are still fully
 * closed, so occlusion, light and skylight can be answered from the state alone. faces and
 * withFaces convert between those properties and a six-bit mask that indexes the precomputed
 * occlusion shapes. Mining speed, drops, particles and pick-block all defer to the original state
 * stored in the entity, and using a matching block item restores that original state.
 */
package milarel;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A block broken into voxels. Its shape comes from the block entity's voxel mask; the six face
 * properties mark which sides are closed, for occlusion and light.
 */
public class FragmentBlock extends BaseEntityBlock {
	public static final MapCodec<FragmentBlock> CODEC = simpleCodec(FragmentBlock::new);

	/// order: DOWN, UP, NORTH, SOUTH, WEST, EAST — same as Direction.
	public static final BooleanProperty[] FACE = {
			BlockStateProperties.DOWN, BlockStateProperties.UP,
			BlockStateProperties.NORTH, BlockStateProperties.SOUTH,
			BlockStateProperties.WEST, BlockStateProperties.EAST
	};

	private static final double T = 0.0625; // one voxel
	/**
	 * One plate per face, one voxel thick, indexed like FACE, so PLATE[f] lies against
	 * Direction.values()[f].
	 */
	private static final VoxelShape[] PLATE = {
			Shapes.box(0, 0, 0, 1, T, 1), Shapes.box(0, 1 - T, 0, 1, 1, 1),
			Shapes.box(0, 0, 0, 1, 1, T), Shapes.box(0, 0, 1 - T, 1, 1, 1),
			Shapes.box(0, 0, 0, T, 1, 1), Shapes.box(1 - T, 0, 0, 1, 1, 1)
	};
	/**
	 * Every combination of closed faces is unioned ahead of time: index i takes PLATE[f] for each
	 * set bit f, so i = 3 gives the bottom and top plates and i = 63 gives all six.
	 * getOcclusionShape then only does a lookup.
	 */
	private static final VoxelShape[] OCCLUSION = new VoxelShape[64];

	static {
		for (int i = 0; i < 64; i++) {
			VoxelShape shape = Shapes.empty();
			for (int f = 0; f < 6; f++) {
				if ((i >> f & 1) != 0) shape = Shapes.or(shape, PLATE[f]);
			}
			OCCLUSION[i] = shape;
		}
	}

	public FragmentBlock(BlockBehaviour.Properties props) {
		super(props);
		BlockState state = stateDefinition.any();
		// Every face starts open, so a fresh fragment occludes nothing until withFaces closes
		// faces.
		for (BooleanProperty property : FACE) state = state.setValue(property, false);
		registerDefaultState(state);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACE);
	}

	/**
	 * Bitmask of closed faces, bit f = Direction.values()[f].
	 */
	public static int faces(BlockState state) {
		int mask = 0;
		// Example: with only NORTH and EAST closed, bits 2 and 5 are set and the mask is 36, which
		// is also the OCCLUSION index for that state.
		for (int f = 0; f < 6; f++) if (state.getValue(FACE[f])) mask |= 1 << f;
		return mask;
	}

	public static BlockState withFaces(BlockState state, int mask) {
		// All six properties are written, so faces whose bit is missing from mask are reopened;
		// bits above 5 are ignored.
		for (int f = 0; f < 6; f++) state = state.setValue(FACE[f], (mask >> f & 1) != 0);
		return state;
	}

	public static @Nullable FragmentBlockEntity entity(BlockGetter level, BlockPos pos) {
		// Null when the position holds no block entity or one of another type; the callers below
		// then fall back to full-block or own-state behaviour.
		return level.getBlockEntity(pos) instanceof FragmentBlockEntity be ? be : null;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new FragmentBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Without a FragmentBlockEntity the outline is a full cube; otherwise it is the entity's
		// lazily built mask shape.
		FragmentBlockEntity be = entity(level, pos);
		return be == null ? Shapes.block() : be.shape();
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		FragmentBlockEntity be = entity(level, pos);
		// Collision follows the same mask shape as the outline, so entities can stand in the
		// carved-out gaps.
		return be == null ? Shapes.block() : be.shape();
	}

	@Override
	protected VoxelShape getOcclusionShape(BlockState state) {
		// Occlusion depends on the state only, not the mask, so it reflects whatever withFaces
		// last wrote.
		return OCCLUSION[faces(state)];
	}

	@Override
	protected boolean useShapeForLightOcclusion(BlockState state) {
		// Light blocking is read per face from the occlusion shape, so only closed faces stop
		// light.
		return true;
	}

	@Override
	protected boolean propagatesSkylightDown(BlockState state) {
		// skylight passes unless the top or bottom face is closed
		return !state.getValue(BlockStateProperties.UP) && !state.getValue(BlockStateProperties.DOWN);
	}

	@Override
	protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		// A brightness of 1 keeps this block from darkening the ambient occlusion of neighbouring
		// faces.
		return 1f;
	}

	/**
	 * Breaking speed of the original block, faster the less of it remains (at most fourfold).
	 */
	@Override
	protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		FragmentBlockEntity be = entity(level, pos);
		if (be == null) return super.getDestroyProgress(state, player, level, pos);
		// Example: if the original gives progress p per tick and fraction is 0.5, the result is
		// 2p. A fraction of 0.1, or even 0, is raised to 0.25, which gives 4p and avoids division
		// by zero.
		float progress = be.original().getDestroyProgress(player, level, pos);
		return progress / Math.max(0.25f, be.fraction());
	}

	@Override
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		FragmentBlockEntity be = entity(level, pos);
		// Pick-block gives the original block's item, not a fragment item.
		return be == null ? ItemStack.EMPTY : new ItemStack(be.original().getBlock());
	}

	@Override
	protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) {
		FragmentBlockEntity be = entity(level, pos);
		// Particles use the original state's id, so they look like the block that was broken; the
		// fragment's own state is used only without an entity.
		level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, getId(be == null ? state : be.original()));
	}

	@Override
	public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack stack) {
		player.causeFoodExhaustion(0.005f); // breaking is as hungry as vanilla

		// The original block drops only when at least half remains (fraction 0.5 or more) and the
		// tool could harvest the original. Smaller pieces drop nothing, and the super method's drop
		// path never runs.
		if (blockEntity instanceof FragmentBlockEntity be && be.fraction() >= 0.5f && player.hasCorrectToolForDrops(be.original())) {
			dropResources(be.original(), level, pos, null, player, stack);
		}
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Right click with the matching block: the piece becomes the whole original block again.
		FragmentBlockEntity be = entity(level, pos);
		// Anything but the original's own block item passes on to the empty-hand interaction.
		if (be == null || !(stack.getItem() instanceof BlockItem item) || item.getBlock() != be.original().getBlock()) {
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}

		// The client only reports success; the block change and the item use happen on the server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;

		BlockState full = be.original();
		// The original state replaces the fragment at this position, with neighbour and client
		// updates.
		level.setBlock(pos, full, Block.UPDATE_ALL);

		SoundType type = full.getSoundType();
		// Volume (v + 1) / 2 and pitch times 0.8 give the usual placing sound; with volume 1 and
		// pitch 1 that is volume 1 and pitch 0.8.
		level.playSound(null, pos, type.getPlaceSound(), SoundSource.BLOCKS, (type.getVolume() + 1f) / 2f, type.getPitch() * 0.8f);
		// Players with infinite materials keep the item.
		if (!player.hasInfiniteMaterials()) stack.shrink(1);
		return InteractionResult.SUCCESS;
	}

	public static boolean faceClosed(BlockState state, Direction face) {
		// Relies on FACE sharing the Direction order, so ordinal() picks the matching property.
		return state.getValue(FACE[face.ordinal()]);
	}
}
