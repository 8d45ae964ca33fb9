// Stand-in for the game's Level (net.minecraft.world.level): blocks by chunk over a flat world, light, entities.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    private final boolean isClientSide;
    private final RandomSource random = RandomSource.create();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final List<Entity> entities = new ArrayList<>();
    private final Long2IntMap lights = new Long2IntOpenHashMap();
    private final DamageSources damageSources = new DamageSources();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public ChunkSource getChunkSource() { return chunkSource; }
    public HolderLookup.Provider registryAccess() { return registries; }
    public DamageSources damageSources() { return damageSources; }
    /**
     * Fixed here; the game reads the build range from the dimension type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    /** Untouched chunks read as the flat world's layers; a chunk is made when a block in it is first set. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Air here; the game returns void air outside the build height.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? LevelChunk.flat(pos.getY()) : chunk.getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, true);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) return false;
        // Light is only recorded per emitting block here instead of being spread by the game's
        // light engine.
        int emission = state.getLightEmission();
        if (emission > 0) lights.put(pos.asLong(), emission);
        else lights.remove(pos.asLong());
        // Only the client bit is honoured; the neighbour-update bit and others are ignored, unlike
        // the game.
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public abstract void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    /** No host block reacts to its neighbours. */
    public void updateNeighborsAt(BlockPos pos, Block block, @Nullable Orientation orientation) {}

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(null, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        // Always air; the game leaves the block's fluid in place, such as water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Sky: 15 unless a block above stops it. Block: strongest emitter less its distance (walls ignored). */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        BlockState here = getBlockState(pos);
        if (layer == LightLayer.BLOCK) {
            int best = here.getLightEmission();
            if (here.isSolidRender()) return best;
            for (Long2IntMap.Entry e : lights.long2IntEntrySet()) {
                long p = e.getLongKey();
                int distance = Math.abs(BlockPos.getX(p) - pos.getX()) + Math.abs(BlockPos.getY(p) - pos.getY())
                        + Math.abs(BlockPos.getZ(p) - pos.getZ());
                best = Math.max(best, e.getIntValue() - distance);
            }
            return Math.clamp(best, 0, 15);
        }
        if (here.isSolidRender()) return 0;
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        int top = chunk == null ? -1 : chunk.getTop();
        for (int y = pos.getY() + 1; y <= top; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).propagatesSkylightDown()) return 0;
        return 15;
    }

    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
        // Client levels do nothing and server ones print; the game plays the effect on clients and
        // sends it to nearby players from the server.
        if (isClientSide) return;
        String what = type == LevelEvent.PARTICLES_DESTROY_BLOCK ? "block broken " + Block.stateById(data) : type + " " + data;
        System.out.println("[event] " + what + " at " + pos.toShortString());
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Prints here; the game sends the sound to nearby players and plays it on clients.
        if (isClientSide) return;
        System.out.printf(Locale.ROOT, "[sound] %s at %.1f %.1f %.1f (volume %.2f, pitch %.2f)%n",
                sound.location(), x, y, z, volume, pitch);
    }

    /** Only ServerLevel explodes. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) found.add(e);
        return found;
    }

    /** Host: the entities (players are in the server's player list). */
    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    public void tick() {
        for (Entity e : List.copyOf(entities))
            if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    public enum ExplosionInteraction { NONE, TNT }
}
