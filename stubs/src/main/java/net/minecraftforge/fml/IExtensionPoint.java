package net.minecraftforge.fml;

/** Stand-in for Forge's IExtensionPoint: something a mod hands the loader, such as its config screen. */
public interface IExtensionPoint<T extends Record> {
}
