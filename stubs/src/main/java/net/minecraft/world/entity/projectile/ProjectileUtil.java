// Stand-in for the game's ProjectileUtil: entity ray test.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

public final class ProjectileUtil {
    public static @Nullable EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity entity : shooter.level().getEntities(shooter, area, filter)) {
            // The box is not widened by the entity's pick radius, as the game does.
            AABB box = entity.getBoundingBox();
            if (box.contains(from)) {
                if (best >= 0) {
                    best = 0;
                    hit = entity;
                    at = from;
                }
                continue;
            }
            Optional<Vec3> clip = box.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    hit = entity;
                    at = clip.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
