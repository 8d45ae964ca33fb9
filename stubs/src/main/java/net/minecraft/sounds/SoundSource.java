// Stand-in for the game's SoundSource (net.minecraft.sounds): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
