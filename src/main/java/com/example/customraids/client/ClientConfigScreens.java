/*
 * Hooks the raid config screen into Forge's config-screen extension point; the factory ignores the
 * game instance and parent screen it is given and builds a new screen on every call.
 */
package com.example.customraids.client;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only registration: the mods list's Config button opens RaidConfigScreen.
 */
public final class ClientConfigScreens {
    private ClientConfigScreens() {}

    public static void register() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new RaidConfigScreen()));
    }
}
