/*
 * Runtime-retained field annotation giving integer bounds, min and max, and an optional values
 * list; DEFAULT holds one shared IntRangeConstraint validator.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(
   value = RetentionPolicy.RUNTIME
)
@Target({ElementType.FIELD})
public @interface IntRange {
   ConstraintValidator DEFAULT = new IntRangeConstraint();

    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    int[] values() default {};
}
