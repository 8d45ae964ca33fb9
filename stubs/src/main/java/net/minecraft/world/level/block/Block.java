// Stand-in for the game's Block (net.minecraft.world.level.block): states, global state ids, drops.
package net.minecraft.world.level.block;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2, UPDATE_IMMEDIATE = 8, UPDATE_KNOWN_SHAPE = 16, UPDATE_ALL = 3;

    /** Every state of every block, numbered as blocks are made. */
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
        for (BlockState state : stateDefinition.getPossibleStates()) {
            IDS.put(state, BY_ID.size());
            BY_ID.add(state);
        }
    }

    public static int getId(@Nullable BlockState state) {
        Integer id = IDS.get(state);
        return id == null ? 0 : id;
    }

    /**
     * An unknown id throws here; the game returns the air state.
     */
    public static BlockState stateById(int id) { return BY_ID.get(id); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }

    @Override public Item asItem() { return Item.byBlock(this); }
    public boolean dropFromExplosion(Explosion explosion) { return true; }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        spawnDestroyParticles(level, player, pos, state);
        return state;
    }

    protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) {
        level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, getId(state));
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        // The game also counts the block in the player's mined statistics.
        player.causeFoodExhaustion(0.005f);
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        // The tool, breaker and block entity are not handed to the loot here, unlike the game,
        // whose loot tables use them.
        for (ItemStack stack : state.getDrops(new LootParams.Builder(server))) popResource(level, pos, stack);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        // The game also jitters the spot, checks the drop game rule and adds a random push.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
