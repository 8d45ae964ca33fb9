// Stand-in for the game's IntTag (net.minecraft.nbt): an int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
}
