// Stand-in for the game's Attributes: the two the tools modify.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.attack_damage");
    public static final Attribute ATTACK_SPEED = new Attribute("attribute.name.attack_speed");
}
