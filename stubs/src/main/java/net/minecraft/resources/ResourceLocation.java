package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

/**
 * Stand-in for Minecraft's ResourceLocation: a namespace:path id. Namespaces hold [a-z0-9_.-],
 * paths also '/'; anything else is rejected, as the game does.
 */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, "") || !valid(path, "/")) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String text, String extra) {
        return text.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || "_.-".indexOf(c) >= 0
                || extra.indexOf(c) >= 0);
    }

    /** tryParse: "ns:path" (or "path" in minecraft), null when it isn't a valid id. */
    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? new ResourceLocation("minecraft", id)
                    : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        } catch (ResourceLocationException ex) {
            return null;
        }
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
