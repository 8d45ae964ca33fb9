/*
 * Runs the hammer and shotgun on the server. Each action builds one Carver.Job, adds fragile-block
 * breaks and sphere cuts to it, then calls finish() once and uses the Result's voxel count and
 * chip lists for effects, drops and durability. The hammer re-casts the player's look ray to find
 * the impact point. The shotgun casts fourteen spread pellets: each pellet either adds damage to
 * the first entity on its path or carves where it meets a block. When MilarelConfig.enabled is
 * off, no Job is made, but pellets still deal damage.
 */
package milarel;

import java.util.IdentityHashMap;
import java.util.Map;

import milarel.net.ChipsPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hammer and shotgun: raycast, damage and carving run on the server. */
public final class Tools {
    /**
     * Ticks the hammer stays unusable after an accepted swing.
     */
    public static final int HAMMER_COOLDOWN = 11;
    /**
     * Base sphere radius in blocks, scaled by MilarelConfig.toolPower; at power 1.0 the cut is
     * about 0.84 blocks across.
     */
    public static final double HAMMER_RADIUS = 0.42;

    private Tools() {
    }

    // === hammer ===

    public static InteractionResult hammer(Player player, Level level, InteractionHand hand, BlockPos pos, Direction side) {
        ItemStack stack = player.getItemInHand(hand);
        // PASS lets other handlers act on anything that is not an active hammer use; the checks
        // below return FAIL instead.
        if (!stack.is(MilarelMod.HAMMER) || player.isSpectator() || !MilarelConfig.enabled) {
            return InteractionResult.PASS;
        }
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;
        // blockActionRestricted: e.g. adventure mode
        if (player.blockActionRestricted(level, pos, player.gameMode()))
            return InteractionResult.FAIL;
        // The cooldown is set on both sides before the server-only branch, so a later mayInteract
        // refusal still uses up the swing.
        player.getCooldowns().addCooldown(stack, HAMMER_COOLDOWN);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer) {
            if (!server.mayInteract(serverPlayer, pos)) return InteractionResult.FAIL; // e.g. spawn protection
            Vec3 eye = player.getEyePosition();
            Vec3 look = player.getLookAngle();
            // One block past the interaction range, so the re-cast ray can still reach the clicked
            // face.
            double reach = player.blockInteractionRange() + 1.0;
            BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(look.scale(reach)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // On a miss, falls back to the centre of the clicked face: side UP on pos (0,0,0)
            // gives (0.5, 1.0, 0.5).
            Vec3 contact = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation()
                    : Vec3.atCenterOf(pos).add(side.getStepX() * 0.5, side.getStepY() * 0.5, side.getStepZ() * 0.5);
            // centered a little deeper than the impact point
            Vec3 center = contact.add(look.scale(0.1));
            // A single job collects every cut of this swing so finish() applies them together.
            Carver.Job job = new Carver.Job(server, server.getRandom().nextLong()).by(player);
            BlockState struck = server.getBlockState(pos);
            // Only the clicked block gets this fragile check here.
            if (Materials.fragile(struck, server, pos))
                job.breakFragile(pos, struck); // break the struck block too, as long as it's fragile
            Carver.sphere(job, center, HAMMER_RADIUS * MilarelConfig.toolPower, 0.3);
            Carver.Result result = job.finish();
            server.playSound(null, contact.x, contact.y, contact.z, MilarelMod.HAMMER_HIT, SoundSource.PLAYERS,
                0.9f, 0.9f + server.getRandom().nextFloat() * 0.2f);
            // A swing that removed no voxels gets no chips, drops or durability loss, only the
            // sound and cooldown.
            if (result.voxels > 0) {
                Effects.chips(server, ChipsPayload.BLOW, center, look, 4.5f, result.chips);
                Effects.chips(server, ChipsPayload.FALL, center, null, 1.0f, result.loose);
                Effects.dustAndSound(server, contact, result, 14, 1.0f, 0.8f);
                // Only chips flagged gone drop items, using an iron pickaxe for the loot rules;
                // creative players get none.
                if (!player.isCreative()) // drops as if mined with an iron pickaxe
                    for (Carver.Chip chip : result.chips)
                        if (chip.gone)
                            Block.dropResources(chip.state, server, chip.pos, null, player,
                                    new ItemStack(Items.IRON_PICKAXE));
                stack.hurtAndBreak(1, player, hand);
            }
            return InteractionResult.SUCCESS;
        }
        // The client returns SUCCESS without changing the world.
        return InteractionResult.SUCCESS;
    }

    private static final int PELLETS = 14;
    private static final double SPREAD = 0.07;
    private static final double RANGE = 64.0;
    private static final double PELLET_RADIUS = 0.22;
    /**
     * With all 14 pellets on one entity, the summed hit is 35 damage.
     */
    private static final float PELLET_DAMAGE = 2.5f;

    public static void shoot(ServerLevel level, ServerPlayer player, ItemStack stack, InteractionHand hand) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        RandomSource random = level.getRandom();
        // Crossing with the world Y axis fails when looking almost straight up or down, so X is
        // used past |y| 0.95; right and up then span the plane the spread lies in.
        Vec3 right = look.cross(Math.abs(look.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = right.cross(look);
        Carver.Job carving = MilarelConfig.enabled
                ? new Carver.Job(level, random.nextLong()).by(player) : null;
        // Keyed by entity identity, so pellets on the same entity add up into one entry.
        Map<Entity, Float> hits = new IdentityHashMap<>();
        double imX = 0, imY = 0, imZ = 0;
        int blocks = 0;
        for (int i = 0; i < PELLETS; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // The square root spreads pellets evenly over the disc's area. Pellet 0 lands within
            // 0.07·√(1/14) ≈ 0.019, and pellet 13 lands between ≈ 0.067 and 0.07.
            double offset = Math.sqrt((i + random.nextDouble()) / PELLETS) * SPREAD;
            Vec3 direction = look.add(right.scale(Math.cos(angle) * offset)).add(up.scale(Math.sin(angle) * offset)).normalize();
            Vec3 end = eye.add(direction.scale(RANGE));
            BlockHitResult wall = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            Vec3 stop = wall.getType() == HitResult.Type.BLOCK ? wall.getLocation() : end;
            // The search box and distance end at the wall hit, so entities behind a block are not
            // struck.
            EntityHitResult flesh = ProjectileUtil.getEntityHitResult(player, eye, stop,
                    new AABB(eye, stop).inflate(1.0), e -> e.isPickable() && !e.isSpectator(), eye.distanceToSqr(stop));
            // An entity hit takes precedence, so that pellet carves nothing.
            if (flesh != null) {
                hits.merge(flesh.getEntity(), PELLET_DAMAGE, Float::sum);
            } else if (wall.getType() == HitResult.Type.BLOCK) {
                // Protection and restrictions are checked per pellet at the block it hit.
                if (carving != null && level.mayInteract(player, wall.getBlockPos())
                        && !player.blockActionRestricted(level, wall.getBlockPos(), player.gameMode())) {
                    BlockState struck = level.getBlockState(wall.getBlockPos());
                    if (Materials.fragile(struck, level, wall.getBlockPos()))
                        carving.breakFragile(wall.getBlockPos(), struck);
                    // Moving the centre 0.05 along the pellet places the sphere slightly inside
                    // the struck block.
                    Carver.sphere(carving, stop.add(direction.scale(0.05)), PELLET_RADIUS * MilarelConfig.toolPower, 0.35);
                }
                // Summed for the average impact point, whether or not the pellet was allowed to
                // carve.
                imX += stop.x;
                imY += stop.y;
                imZ += stop.z;
                blocks++;
            }
        }
        DamageSource source = level.damageSources().playerAttack(player);
        // pellet damage is summed per entity and dealt in one hit
        for (var hit : hits.entrySet()) {
            // The result is used only for the debug log.
            boolean ok = hit.getKey().hurtServer(level, source, hit.getValue());
            if (MilarelMod.DEBUG)
                MilarelMod.LOG.info("[Milarel] shot hurt {} by {}: {}", hit.getKey().getType(), hit.getValue(), ok);
        }
        if (MilarelMod.DEBUG)
            MilarelMod.LOG.info("[Milarel] shot: {} pellets on blocks, {} creatures hit", blocks, hits.size());
        // The muzzle position is ahead of the eye, a little to the left and below it.
        Vec3 muzzle = eye.add(look.scale(1.1)).add(right.scale(-0.25)).add(0, -0.15, 0);
        level.sendParticles(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z, 7, 0.06, 0.06, 0.06, 0.02);
        level.playSound(null, eye.x, eye.y, eye.z, MilarelMod.GUN_SHOT, SoundSource.PLAYERS,
                1.0f, 0.95f + random.nextFloat() * 0.1f);
        level.playSound(null, eye.x, eye.y, eye.z, MilarelMod.GUN_PUMP, SoundSource.PLAYERS,
                0.7f, 0.95f + random.nextFloat() * 0.1f);
        if (carving != null) {
            Carver.Result result = carving.finish();
            // The blocks > 0 check also keeps the average below from dividing by zero.
            if (result.voxels > 0 && blocks > 0) {
                // effects at the average impact point of the pellets that hit blocks
                Vec3 impact = new Vec3(imX / blocks, imY / blocks, imZ / blocks);
                Effects.chips(level, ChipsPayload.SHOT, impact, look, 3.5f, result.chips);
                Effects.chips(level, ChipsPayload.FALL, impact, null, 1.0f, result.loose);
                Effects.dustAndSound(level, impact, result, 10, 0.8f, 1.1f);
            }
        }
        // Each shot costs one point of durability, even when nothing is hit.
        stack.hurtAndBreak(1, player, hand);
    }
}
