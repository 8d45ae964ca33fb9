// Stand-in for the game's BlockPosArgument: a block position "x y z" (whole numbers or ~relative).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = BlockPos.containing(context.getArgument(name, WorldCoordinates.class).getPosition(context.getSource()));
        // Unlike the game's getBlockPos, which returns the position without checking it, this
        // throws when the position is outside the level's bounds.
        if (!context.getSource().getLevel().isInWorldBounds(pos))
            throw new CommandSyntaxException("That position is out of this world!", null, -1);
        return pos;
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parse(reader, true);
    }
}
