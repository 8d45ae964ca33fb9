// Stand-in for the game's ClientLevel (net.minecraft.client.multiplayer): the client's level; changed blocks await re-render.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level implements BlockAndTintGetter, FabricBlockGetter {
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changed.add(pos.immutable());
    }

    /** Host: the positions marked for re-render since the last call, in order. */
    public List<BlockPos> takeChanged() {
        List<BlockPos> positions = new ArrayList<>(changed);
        changed.clear();
        return positions;
    }
}
