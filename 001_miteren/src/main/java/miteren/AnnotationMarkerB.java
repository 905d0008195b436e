/*
 * Carries only the Shim annotation and declares no members of its own.
 */
package miteren;

@Shim
public class AnnotationMarkerB {}
