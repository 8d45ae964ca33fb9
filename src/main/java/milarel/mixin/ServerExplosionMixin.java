package milarel.mixin;

import java.util.List;

import milarel.Blast;
import milarel.MilarelConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets Blast carve an explosion's crater voxel by voxel instead of removing whole blocks.
@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
    @Shadow @Final private ServerLevel level;
    @Shadow @Final private Vec3 center;
    @Shadow @Final private float radius;
    @Shadow @Final private ExplosionDamageCalculator damageCalculator;
    @Shadow @Final private Explosion.BlockInteraction blockInteraction;

    // The returned list is what the game then removes; Blast.apply replaces its contents with the
    // blocks that go whole. Otherwise (switched off, too strong, over budget, or an explosion that
    // destroys no block) the game's list stands.
    @Inject(method = "calculateExplodedPositions", at = @At("RETURN"))
    private void milarel$carve(CallbackInfoReturnable<List<BlockPos>> cir) {
        if (MilarelConfig.enabled && MilarelConfig.blasts && radius <= Blast.MAX_POWER && Blast.inBudget(level)
                && (blockInteraction == Explosion.BlockInteraction.DESTROY
                        || blockInteraction == Explosion.BlockInteraction.DESTROY_WITH_DECAY))
            Blast.apply((Explosion) (Object) this, level, center, radius, damageCalculator, cir.getReturnValue());
    }
}
