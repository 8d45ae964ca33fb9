// Stand-in for the game's BlockGetter (net.minecraft.world.level): block reads and the block ray trace.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public interface BlockGetter {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /** Walks the blocks along the segment in order; the first shape hit wins. */
    default BlockHitResult clip(ClipContext context) {
        // A segment of zero length still tests its start block here; the game returns the miss at
        // once.
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double ix = dx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double iy = dy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double iz = dz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = dx == 0 ? Double.MAX_VALUE : (dx > 0 ? x + 1 - from.x : from.x - x) * ix;
        double ty = dy == 0 ? Double.MAX_VALUE : (dy > 0 ? y + 1 - from.y : from.y - y) * iy;
        double tz = dz == 0 ? Double.MAX_VALUE : (dz > 0 ? z + 1 - from.z : from.z - z) * iz;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            // Only block shapes are tested here, unlike the game, which also tests fluid shapes
            // and keeps the nearer hit.
            BlockHitResult hit = context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos);
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += ix; }
            else if (ty <= tz) { y += sy; ty += iy; }
            else { z += sz; tz += iz; }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(-dx, -dy, -dz), BlockPos.containing(to));
    }
}
