package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

/** Stand-in for Forge's ModLoadingContext: what the mod being constructed registers with the loader. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    static {
        // Config files keep their values in the order the spec defines them, as Forge does.
        System.setProperty("nightconfig.preserveInsertionOrder", "true");
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }

    public void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point,
            Supplier<T> extension) {
        activeContainer.registerExtensionPoint(point, extension);
    }

    /**
     * Opens config/&lt;modid&gt;-&lt;type&gt;.toml for the spec, as Forge's config tracker does:
     * a person's values are read, a missing or invalid one gets its default back, and the file is
     * written (with the comments) when it was missing or had to be corrected.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path path = FMLPaths.CONFIGDIR.get()
                .resolve(activeContainer.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        boolean existed = Files.exists(path);
        CommentedFileConfig config = CommentedFileConfig.builder(path).sync().build();
        config.load();
        if (spec.correct(config) || !existed) {
            config.save();
        }
        spec.setConfig(config);
    }
}
