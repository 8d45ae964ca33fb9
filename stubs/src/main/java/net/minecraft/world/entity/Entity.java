// Stand-in for the game's Entity: position, box, rotation, removal.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float xRot, yRot;
    private AABB box;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; setPos(0, 0, 0); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = type.width / 2;
        box = new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public AABB getBoundingBox() { return box; }
    public Vec3 getEyePosition() { return new Vec3(x, y + type.eyeHeight, z); }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /**
     * Empty here, while the game's entity tick runs its base tick (fire, water, portals and the
     * like).
     */
    public void tick() {}

    public void onAddedToLevel() {}

    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
}
