// Stand-in for the game's PacketListener: what handles packets on one side.
package net.minecraft.network;

public interface PacketListener {
}
