/*
 * Empty class whose only content is the Shim annotation.
 */
package miteren;

@Shim
public class AnnotationMarkerA {}
