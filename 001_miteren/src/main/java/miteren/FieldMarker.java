/*
 * Declares a field annotation kept at run time, whose one constant, a NormalizedValidator, is
 * created once when the annotation type is initialized.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMarker {
    // The default constraint validator to use.
    ConstraintValidator defaultSerializer = new NormalizedValidator();
}
