// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.versioning;

public class InvalidVersionSpecificationException extends Exception {
    public InvalidVersionSpecificationException(String message) {
        super(message);
    }
}
