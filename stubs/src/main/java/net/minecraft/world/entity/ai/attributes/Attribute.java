// Stand-in for the game's Attribute: a named entity value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId) {}
