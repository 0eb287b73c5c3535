package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attributes: the two stats raids scale. */
public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("generic.max_health");
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage");
}
