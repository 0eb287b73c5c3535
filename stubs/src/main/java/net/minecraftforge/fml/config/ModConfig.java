package net.minecraftforge.fml.config;

/** Stand-in for Forge's ModConfig: only the kinds of config file. */
public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
