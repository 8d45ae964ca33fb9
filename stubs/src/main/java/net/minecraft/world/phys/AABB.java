// Stand-in for the game's AABB (net.minecraft.world.phys): an axis-aligned box with ray clipping.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB inflate(double d) {
        return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public AABB move(BlockPos pos) {
        int dx = pos.getX(), dy = pos.getY(), dz = pos.getZ();
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 v) {
        return contains(v.x, v.y, v.z);
    }

    /** Where the segment from..to enters this box; empty when it misses or starts inside. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        return enter(from, to, t) == null ? Optional.empty() : Optional.of(lerp(from, to, t[0]));
    }

    /** The nearest entry of the segment into any of the boxes (block-local, offset by pos), or null. */
    public static @Nullable BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction face = null;
        for (AABB box : boxes) {
            Direction f = box.move(pos).enter(from, to, t);
            if (f != null) face = f;
        }
        return face == null ? null : new BlockHitResult(lerp(from, to, t[0]), face, pos, false);
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return new Vec3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    /**
     * Slab test: the face through which the segment enters this box at a fraction in [0, best[0]],
     * storing that fraction in best[0]; null when it misses, starts inside or enters farther away.
     */
    private @Nullable Direction enter(Vec3 from, Vec3 to, double[] best) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        Direction[] negative = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        double tIn = Double.NEGATIVE_INFINITY, tOut = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(delta[a]) < 1.0E-12) {
                if (start[a] < lo[a] || start[a] > hi[a]) return null;
                continue;
            }
            double t0 = (lo[a] - start[a]) / delta[a];
            double t1 = (hi[a] - start[a]) / delta[a];
            // Moving in +a enters through the low face, whose outward side is the negative direction.
            Direction entry = delta[a] > 0 ? negative[a] : negative[a].getOpposite();
            if (t0 > t1) {
                double s = t0;
                t0 = t1;
                t1 = s;
            }
            if (t0 > tIn) {
                tIn = t0;
                face = entry;
            }
            tOut = Math.min(tOut, t1);
        }
        if (face == null || tIn > tOut || tIn < 0 || tIn > best[0]) return null;
        best[0] = tIn;
        return face;
    }
}
