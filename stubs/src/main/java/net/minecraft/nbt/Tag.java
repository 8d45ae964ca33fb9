// Stand-in for the game's Tag (net.minecraft.nbt): one NBT value.
package net.minecraft.nbt;

public interface Tag {
}
