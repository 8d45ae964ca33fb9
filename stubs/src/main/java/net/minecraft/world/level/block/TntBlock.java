// Stand-in for the game's TntBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class TntBlock extends Block {
    private static final SoundEvent PRIMED = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.tnt.primed"));

    public TntBlock(Properties properties) { super(properties); }

    /** The caller removes the block. */
    public static boolean prime(Level level, BlockPos pos) {
        if (level.isClientSide()) return false;
        PrimedTnt tnt = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, null);
        level.addFreshEntity(tnt);
        // Unlike the game's TntBlock, no prime-fuse game event follows the sound.
        level.playSound(null, tnt.getX(), tnt.getY(), tnt.getZ(), PRIMED, SoundSource.BLOCKS, 1.0f, 1.0f);
        return true;
    }

    @Override public boolean dropFromExplosion(Explosion explosion) { return false; }
}
