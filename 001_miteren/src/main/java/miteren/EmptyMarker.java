package miteren;

/**
 * Empty class with no members.
 */
public class EmptyMarker {
}
