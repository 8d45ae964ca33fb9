// Stand-in for the game's StringTag (net.minecraft.nbt): a string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
