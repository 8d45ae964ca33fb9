// Stand-in for the game's ItemAttributeModifiers: built by milarel's tools; the host models no attributes.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.*;

public final class ItemAttributeModifiers {
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public Builder add(Attribute attribute, AttributeModifier modifier, EquipmentSlotGroup slot) { return this; }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(); }
    }
}
