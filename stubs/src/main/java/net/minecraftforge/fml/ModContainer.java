/*
 * Keeps only an id and extension points, lacking Forge's mod info, configs and event bus.
 */
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/** Stand-in for Forge's ModContainer: one loaded mod, its id and the extension points it registered. */
public abstract class ModContainer {
    protected final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    protected ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getCustomExtension(Class<? extends IExtensionPoint<T>> point) {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point,
            Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }
}
