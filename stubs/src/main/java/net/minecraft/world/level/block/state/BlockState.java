// Stand-in for the game's BlockState (net.minecraft.world.level.block.state).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Its codec writes the state id, while the game's writes block name and properties.
 */
public class BlockState extends BlockBehaviour.BlockStateBase {
    /** Written as the state's global id. */
    public static final Codec<BlockState> CODEC = Codec.INT.xmap(Block::stateById, Block::getId);

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    @Override protected BlockState asState() { return this; }
}
