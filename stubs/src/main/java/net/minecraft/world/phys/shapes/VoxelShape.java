// Stand-in for the game's VoxelShape (net.minecraft.world.phys.shapes): a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes)
            consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /**
     * The first face of this shape (placed at pos) that the segment from..to passes into, or null.
     * A segment starting inside the shape hits at its start, on the face it came back through.
     */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.subtract(from);
        if (boxes.isEmpty() || delta.lengthSqr() < 1.0E-7) return null;
        for (AABB b : boxes)
            if (b.move(pos).contains(from))
                return new BlockHitResult(from, Direction.getApproximateNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
        return AABB.clip(boxes, from, to, pos);
    }
}
