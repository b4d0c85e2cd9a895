// Stand-in of the game's AttributeInstance for running the mod here (see README: stubs/).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Stand-in: no modifiers are put on entities here (equipment modifiers are computed by the callers), so the value is the base. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) { baseValue = v; }
    public double getValue() { return attribute.value().sanitizeValue(baseValue); }
}
