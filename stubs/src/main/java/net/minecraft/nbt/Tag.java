// Stand-in for the game's Tag (net.minecraft.nbt): one NBT value; toString gives SNBT text.
package net.minecraft.nbt;

public interface Tag {
}
