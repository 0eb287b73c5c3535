package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's AttributeInstance: one entity's value of a stat (no modifiers). */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        baseValue = value;
    }

    /** getValue */
    public double m_22135_() {
        return baseValue;
    }
}
