// Stand-in for the game's Options (net.minecraft.client): the game's settings; milarel only passes it along.
package net.minecraft.client;

public class Options {
}
