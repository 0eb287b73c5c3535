package net.minecraft;

/** Stand-in for Minecraft's ResourceLocationException: thrown for an id with characters an id can't hold. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
