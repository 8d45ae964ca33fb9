// Stand-in for the game's ModelManager (net.minecraft.client.resources.model): a cube model per state, then the plugins' modifiers.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier.AfterBakeBlock;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class ModelManager {
    public static final List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();
    // Corners of each face (Direction order), counter-clockwise seen from outside, as x y z digits.
    private static final String[] FACES = {
        "001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};
    /** Atlas cells in the order sprites were first asked for. */
    private final List<TextureAtlasSprite> sprites = new ArrayList<>();
    private BlockStateModelSet modelSet = new BlockStateModelSet(this::cube);

    public BlockStateModelSet getBlockStateModelSet() { return modelSet; }

    /** Host: a model reload: runs the plugins and bakes afresh (each state on first use). */
    public void bake() {
        Event<AfterBakeBlock> afterBake = EventFactory.createArrayBacked(AfterBakeBlock.class, listeners -> (model, context) -> {
            for (AfterBakeBlock listener : listeners) model = listener.modifyModelAfterBake(model, context);
            return model;
        });
        for (ModelLoadingPlugin plugin : PLUGINS) plugin.initialize(() -> afterBake);
        // Each state bakes lazily on its first get, whereas the game bakes every model during the
        // reload.
        modelSet = new BlockStateModelSet(state -> afterBake.invoker().modifyModelAfterBake(cube(state), () -> state));
    }

    /** Host: the sprite whose atlas cell holds (u, v). */
    public @Nullable TextureAtlasSprite spriteAt(float u, float v) {
        int cell = (int) (v * TextureAtlasSprite.CELLS) * TextureAtlasSprite.CELLS + (int) (u * TextureAtlasSprite.CELLS);
        return cell >= 0 && cell < sprites.size() ? sprites.get(cell) : null;
    }

    /**
     * Every state becomes a full cube showing the one sprite block/<id path> on all six faces,
     * unlike the game, whose models come from resource-pack JSON. Only the grass block's top takes
     * tint index 0, whereas the game also tints its side overlay.
     */
    private BlockStateModel cube(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Identifier name = Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
        TextureAtlasSprite sprite = sprites.stream().filter(s -> s.name().equals(name)).findFirst().orElse(null);
        if (sprite == null) sprites.add(sprite = new TextureAtlasSprite(name, sprites.size()));
        return new Cube(new Material.Baked(sprite), state.getBlock() == Blocks.GRASS_BLOCK);
    }

    private record Cube(Material.Baked particleMaterial, boolean tintTop) implements BlockStateModel {
        @Override
        public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state,
                RandomSource random, Predicate<@Nullable Direction> cullTest) {
            TextureAtlasSprite sprite = particleMaterial.sprite();
            for (Direction face : Direction.values()) {
                if (cullTest.test(face)) continue;
                String c = FACES[face.ordinal()];
                for (int i = 0; i < 4; i++) {
                    float x = c.charAt(i * 3) - '0', y = c.charAt(i * 3 + 1) - '0', z = c.charAt(i * 3 + 2) - '0';
                    // Top and bottom map x and z; the sides run along the face with v going down.
                    float u = switch (face) { case DOWN, UP, SOUTH -> x; case NORTH -> 1 - x; case WEST -> z; case EAST -> 1 - z; };
                    float v = face == Direction.DOWN ? 1 - z : face == Direction.UP ? z : 1 - y;
                    emitter.pos(i, x, y, z).uv(i, sprite.getU(u), sprite.getV(v)).color(i, -1);
                }
                emitter.tintIndex(tintTop && face == Direction.UP ? 0 : -1).nominalFace(face).cullFace(face).emit();
            }
        }
    }
}
