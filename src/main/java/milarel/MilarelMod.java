/*
 * Registers this mod's content and commands at startup. It first loads the config, then registers
 * one fragment block per material group and a block entity type bound to exactly those blocks. It
 * then registers the sledgehammer and shotgun items, their creative tab entries, five sounds and a
 * clientbound payload. Finally it hooks block attacks to Tools::hammer and adds the /milarel
 * command tree (carve, info, repair, option). The public static item, sound and block entity
 * fields stay null until onInitialize has run, so code reading them must run after it.
 */
package milarel;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import milarel.net.ChipsPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilarelMod implements ModInitializer {
    public static final String MOD_ID = "milarel";
    public static final Logger LOG = LoggerFactory.getLogger("Milarel");
    /**
     * Read once when the class loads; Boolean.getBoolean is true only when the system property
     * milarel.debug equals "true", ignoring case.
     */
    public static final boolean DEBUG = Boolean.getBoolean("milarel.debug");

    /**
     * Assigned in onInitialize, not at class load, so any reader running earlier sees null.
     */
    public static BlockEntityType<FragmentBlockEntity> FRAGMENT_BE;
    public static Item HAMMER;
    public static Item SHOTGUN;
    public static SoundEvent GUN_SHOT;
    public static SoundEvent GUN_PUMP;
    public static SoundEvent HAMMER_HIT;
    public static SoundEvent RUBBLE;
    public static SoundEvent RUBBLE_SMALL;

    /**
     * The same identifier serves as the registry key and as the sound location, with a variable
     * range event, so the sound's range is not fixed.
     */
    private static SoundEvent sound(String name) {
        Identifier id = id(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        MilarelConfig.load();

        // Collects every group's block so the block entity type below can accept all of them.
        Set<Block> blocks = new HashSet<>();
        for (Materials.Group group : Materials.Group.values()) {
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(group.id));
            // The registered block is stored back on its group, so each group maps to its own
            // FragmentBlock; strength gives hardness 1.5 and explosion resistance 6.0.
            group.block = Registry.register(
                    BuiltInRegistries.BLOCK,
                    key,
                    new FragmentBlock(BlockBehaviour.Properties.of()
                            .setId(key)
                            .mapColor(group.color)
                            .strength(1.5F, 6.0F)
                            .sound(group.sound)
                            .dynamicShape()     // shape is not fixed per state
                            .forceSolidOn()     // counts as solid whatever its shape
                            .noLootTable()      // no vanilla drops
                            .pushReaction(PushReaction.BLOCK)));   // pistons cannot move it
            blocks.add(group.block);
        }
        // Must come after the loop, because the type is valid only for blocks already in the set;
        // a fragment block left out of it could not hold a FragmentBlockEntity.
        FRAGMENT_BE = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                id("fragment"),
                new BlockEntityType<>(FragmentBlockEntity::new, blocks));

        ResourceKey<Item> hammerKey = ResourceKey.create(Registries.ITEM, id("sledgehammer"));
        // The modifiers use the base attack ids, so they take the place of the base damage and
        // speed bonus; with a player's base attack speed of 4.0, the -3.2 leaves 0.8 swings per
        // second.
        HAMMER = Registry.register(BuiltInRegistries.ITEM, hammerKey, new Item(new Item.Properties()
                .setId(hammerKey)
                .durability(1500)
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                                8.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                                -3.2, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .build())));

        ResourceKey<Item> shotgunKey = ResourceKey.create(Registries.ITEM, id("shotgun"));
        SHOTGUN = Registry.register(BuiltInRegistries.ITEM, shotgunKey,
                new ShotgunItem(new Item.Properties().setId(shotgunKey).durability(600)));

        // The hammer is listed in both the tools tab and the combat tab, while the shotgun appears
        // only in combat.
        CreativeModeTabEvents.modifyOutputEvent(
                        ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities")))
                .register(output -> output.accept(HAMMER));
        CreativeModeTabEvents.modifyOutputEvent(
                        ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat")))
                .register(output -> {
                    output.accept(HAMMER);
                    output.accept(SHOTGUN);
                });

        // Sound ids live under the mod namespace, for example gun.shot becomes milarel:gun.shot.
        GUN_SHOT = sound("gun.shot");
        GUN_PUMP = sound("gun.pump");
        HAMMER_HIT = sound("hammer.hit");
        RUBBLE = sound("rubble");
        RUBBLE_SMALL = sound("rubble.small");

        // Payload types must be registered before anything sends a ChipsPayload to a client during
        // play.
        PayloadTypeRegistry.clientboundPlay().register(ChipsPayload.TYPE, ChipsPayload.CODEC);

        // Every left click on a block goes through Tools::hammer, which can let or stop the normal
        // attack.
        AttackBlockCallback.EVENT.register(Tools::hammer);

        // Needs gamemaster permission. Carve takes a radius from 0.05 to 24 and roughness from 0
        // to 0.6, defaulting to 0.12. Repair defaults to radius 32 and accepts 1 to 256. Option
        // takes a name and a value, each one word with no spaces.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, selection) -> dispatcher.register(
                Commands.literal("milarel")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("carve")
                                .then(Commands.argument("pos", Vec3Argument.vec3(false))
                                        .then(Commands.argument("radius", DoubleArgumentType.doubleArg(0.05, 24.0))
                                                .executes(ctx -> carve(ctx, 0.12))
                                                .then(Commands.argument("rough", DoubleArgumentType.doubleArg(0.0, 0.6))
                                                        .executes(ctx -> carve(ctx, DoubleArgumentType.getDouble(ctx, "rough")))))))
                        .then(Commands.literal("info")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(MilarelMod::info)))
                        .then(Commands.literal("repair")
                                .executes(ctx -> repair(ctx, 32))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 256))
                                        .executes(ctx -> repair(ctx, IntegerArgumentType.getInteger(ctx, "radius")))))
                        .then(Commands.literal("option")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(MilarelMod::option))))));

        LOG.info("Milarel: blocks crumble in {} cm voxels", 6.25F);
    }

    // Carves a sphere at the given position and reports how long it took
    private static int carve(CommandContext<CommandSourceStack> ctx, double rough) {
        ServerLevel level = ctx.getSource().getLevel();
        Vec3 pos = Vec3Argument.getVec3(ctx, "pos");
        double radius = DoubleArgumentType.getDouble(ctx, "radius");
        long t = System.nanoTime();
        Carver.Result result = Carver.sphere(level, pos, radius, rough, level.getRandom().nextLong());
        String message = String.format(Locale.ROOT, "Milarel: carved %d voxels out of %d blocks (%d fragile) in %.2f ms",
                result.voxels, result.chips.size(), result.fragile, (System.nanoTime() - t) / 1e6);
        ctx.getSource().sendSuccess(() -> Component.literal(message), false);
        LOG.info("[Milarel] {}", message);
        return result.voxels;
    }

    // puts every fragment within radius of center back to its original block state
    public static int repair(ServerLevel level, BlockPos center, int radius) {
        // Fragments are gathered first and replaced afterwards, because setBlock removes their
        // block entities and would change the map being iterated.
        List<FragmentBlockEntity> found = new ArrayList<>();
        // An arithmetic shift by 4 gives the chunk index, rounding down for negatives: center x -5
        // with radius 32 covers -37>>4 = -3 to 27>>4 = 1, so chunks -3 to 1. The square is then
        // trimmed to a sphere by distance.
        int cx = (center.getX() - radius) >> 4;
        int cx2 = (center.getX() + radius) >> 4;
        int cz = (center.getZ() - radius) >> 4;
        int cz2 = (center.getZ() + radius) >> 4;
        // Squared in long, so a large radius passed to this public method cannot overflow int.
        long r2 = (long) radius * radius;
        for (int x = cx; x <= cx2; x++)
            for (int z = cz; z <= cz2; z++) {
                // getChunkNow gives null for unloaded chunks, so only fragments in loaded chunks
                // are repaired and nothing is loaded to find them.
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk == null)
                    continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (be instanceof FragmentBlockEntity fragment && fragment.getBlockPos().distSqr(center) <= r2)
                        found.add(fragment);
                }
            }
        // Each fragment is replaced by the block state it was carved from, with full block updates
        // sent to neighbours and clients.
        for (FragmentBlockEntity fragment : found)
            level.setBlock(fragment.getBlockPos(), fragment.original(), Block.UPDATE_ALL);
        // Counts fragments found, whether or not each setBlock changed anything.
        return found.size();
    }

    private static int repair(CommandContext<CommandSourceStack> ctx, int radius) {
        // The center is the block containing the command source's position, floored on each axis.
        int repaired = repair(ctx.getSource().getLevel(), BlockPos.containing(ctx.getSource().getPosition()), radius);
        String message = "Milarel: " + repaired + " damaged blocks made whole again";
        ctx.getSource().sendSuccess(() -> Component.literal(message), false);
        LOG.info("[Milarel] {}", message);
        return repaired;
    }

    private static int option(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String value = StringArgumentType.getString(ctx, "value");
        // False covers both an unknown option name and a value the config rejects, and the message
        // cannot tell which it was.
        boolean ok = MilarelConfig.set(name, value);
        String message = ok ? "Milarel: " + name + " = " + value : "Milarel: no option " + name + " or bad value " + value;
        ctx.getSource().sendSuccess(() -> Component.literal(message), false);
        LOG.info("[Milarel] {}", message);
        // A result of 1 or 0 lets command blocks and execute store tell whether the option took.
        return ok ? 1 : 0;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().getLevel();
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        BlockState state = level.getBlockState(pos);
        FragmentBlockEntity fragment = FragmentBlock.entity(level, pos);
        String message;
        // A null entity means the position holds no fragment, whatever block is there.
        if (fragment == null) {
            // not a fragment: show the plain state and its light levels
            message = "Milarel: " + pos.toShortString() + " is " + state + ", light block "
                    + level.getBrightness(LightLayer.BLOCK, pos) + " sky " + level.getBrightness(LightLayer.SKY, pos);
        } else {
            // The closed faces bits are printed in binary without leading zeros, so the lowest bit
            // is rightmost and high zero bits are not shown.
            message = String.format(Locale.ROOT, "Milarel: %s was %s, %d of %d voxels left, closed faces %s, light block %d sky %d",
                    pos.toShortString(), fragment.original(), fragment.count(), Mask.VOXELS,
                    Integer.toBinaryString(FragmentBlock.faces(state)),
                    level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
        }
        ctx.getSource().sendSuccess(() -> Component.literal(message), false);
        LOG.info("[Milarel] {}", message);
        // Gives the remaining voxel count for a fragment and 0 for anything else.
        return fragment == null ? 0 : fragment.count();
    }
}
