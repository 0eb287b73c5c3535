package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge's FMLPaths: the game folder and its config folder. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private Path path;

    static {
        loadAbsolutePaths(Path.of("").toAbsolutePath());
    }

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir;
        CONFIGDIR.path = gameDir.resolve("config");
    }

    public Path get() {
        return path;
    }
}
