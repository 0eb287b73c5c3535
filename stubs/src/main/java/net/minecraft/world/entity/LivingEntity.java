/*
 * Only max health and attack damage exist, with no modifiers; Minecraft builds each living
 * entity's attributes from its type's defaults.
 */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Stand-in for Minecraft's LivingEntity: health and attributes; dead at zero health. */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;

    public LivingEntity(String name, double maxHealth, double attackDamage) {
        super(name);
        attributes.put(Attributes.f_22276_, new AttributeInstance(maxHealth));
        attributes.put(Attributes.f_22281_, new AttributeInstance(attackDamage));
        health = (float) maxHealth;
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    @Override
    public String toString() {
        return super.toString() + " (health " + health + ", attack " + m_21051_(Attributes.f_22281_).m_22135_() + ")";
    }

    /** kill: the entity dies and is removed. */
    @Override
    public void m_6074_() {
        health = 0;
        super.m_6074_();
    }
}
