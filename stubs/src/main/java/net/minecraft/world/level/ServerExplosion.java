// Stand-in for the game's ServerExplosion (net.minecraft.world.level): rays collect the blocks, then they are removed.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ServerExplosion implements Explosion {
    /**
     * Rays are spread evenly over a sphere here; the game casts them from the faces of a 16-block
     * cube grid.
     */
    private static final int RAYS = 1200;
    private static final double STEP = 0.3;

    private final ServerLevel level;
    private final @Nullable Entity source;
    private final Vec3 center;
    private final float radius;
    private final Explosion.BlockInteraction blockInteraction;

    private final ExplosionDamageCalculator damageCalculator = new ExplosionDamageCalculator();

    public ServerExplosion(ServerLevel level, @Nullable Entity source, Vec3 center, float radius,
                           Explosion.BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    /**
     * Entities are neither hurt nor pushed, and no fire is lit, unlike the game's explosion.
     */
    public void explode() {
        List<BlockPos> toBlow = calculateExplodedPositions();
        // An explosion that keeps blocks (a mob's without mob griefing) touches none of them.
        if (blockInteraction == Explosion.BlockInteraction.KEEP) toBlow.clear();
        interactWithBlocks(toBlow);
        System.out.printf(Locale.ROOT, "[event] explosion of power %.1f at %.1f %.1f %.1f, %d blocks removed%n",
                radius, center.x, center.y, center.z, toBlow.size());
    }

    /** Rays spread over the sphere lose energy per step, more in resistant blocks; blocks they reach are listed. */
    private List<BlockPos> calculateExplodedPositions() {
        Set<BlockPos> found = new LinkedHashSet<>();
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < RAYS; i++) {
            double dy = 1 - 2 * (i + 0.5) / RAYS;
            double ring = Math.sqrt(1 - dy * dy);
            double dx = ring * Math.cos(golden * i), dz = ring * Math.sin(golden * i);
            float energy = radius * (0.7f + level.getRandom().nextFloat() * 0.6f);
            for (double d = 0; energy > 0; d += STEP) {
                BlockPos pos = BlockPos.containing(center.x + dx * d, center.y + dy * d, center.z + dz * d);
                if (!level.isInWorldBounds(pos)) break;
                BlockState state = level.getBlockState(pos);
                Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, level.getFluidState(pos));
                if (resistance.isPresent()) energy -= (float) ((resistance.get() + 0.3f) * STEP);
                // shouldBlockExplode is never asked here, unlike the game.
                if (energy > 0 && !state.isAir()) found.add(pos);
                energy -= (float) (0.75 * STEP);
            }
        }
        return new ArrayList<>(found);
    }

    /** Removes the blocks with their drops; TNT is primed. */
    private void interactWithBlocks(List<BlockPos> blocks) {
        for (BlockPos pos : blocks) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (state.getBlock() instanceof TntBlock) TntBlock.prime(level, pos);
            // Every drop is kept here; the game passes the radius to the loot so decaying
            // explosions lose some drops.
            if (state.getBlock().dropFromExplosion(this))
                for (ItemStack stack : state.getDrops(new LootParams.Builder(level))) Block.popResource(level, pos, stack);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override public @Nullable Entity getDirectSourceEntity() { return source; }
    @Override public Explosion.BlockInteraction getBlockInteraction() { return blockInteraction; }
    @Override public float radius() { return radius; }
}
