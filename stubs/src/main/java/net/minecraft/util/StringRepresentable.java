// Stand-in for the game's StringRepresentable (net.minecraft.util): the name a value is written with.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
