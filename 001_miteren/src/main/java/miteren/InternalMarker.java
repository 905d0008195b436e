/*
 * Empty class with no fields or methods; only its annotation is present.
 */
package miteren;

@DoNotObfuscate
public class InternalMarker {
}
