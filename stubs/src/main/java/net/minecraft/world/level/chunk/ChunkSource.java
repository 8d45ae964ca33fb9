// Stand-in for the game's ChunkSource (net.minecraft.world.level.chunk).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ChunkSource {
    private final Level level;
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();

    public ChunkSource(Level level) { this.level = level; }
    private static long key(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }
    public @Nullable LevelChunk getChunkNow(int x, int z) { return chunks.get(key(x, z)); }

    public @Nullable LevelChunk getChunk(int x, int z, boolean create) {
        LevelChunk chunk = chunks.get(key(x, z));
        // Missing chunks are made flat here; the game loads or generates them.
        if (chunk == null && create) chunks.put(key(x, z), chunk = new LevelChunk(level));
        return chunk;
    }
}
