// Stand-in for Fabric API's PlayerLookup: players near a point.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.Vec3;

public final class PlayerLookup {
    public static Collection<ServerPlayer> around(ServerLevel level, Vec3 pos, double radius) {
        return level.players().stream().filter(p -> p.position().distanceToSqr(pos) <= radius * radius).toList();
    }
}
