// Stand-in for Minecraft 1.21.1's ResourceLocationException: thrown for an id that breaks the id rules.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
