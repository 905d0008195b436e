/*
 * Four boolean settings tagged with their ConfigOption keys; the key resizeUnicodeText sets the
 * field scaleUnicodeFont.
 */
package miteren;

public class RenderConfig {
   @ConfigOption(
      name = "disableAnimations"
   )
   public boolean disableAnimations;
   @ConfigOption(
      name = "resizeUnicodeText"
   )
   public boolean scaleUnicodeFont;
   @ConfigOption(
      name = "asyncCulling"
   )
   public boolean asyncCulling;
   @ConfigOption(
      name = "cullNamedEntities"
   )
   public boolean cullNamedEntities;
}
