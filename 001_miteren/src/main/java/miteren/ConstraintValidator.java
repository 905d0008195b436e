package miteren;

import java.lang.annotation.Annotation;

/**
 * Checks a configuration value against the constraint annotation of its field; a constraint
 * annotation names its validator in a constant of this type.
 */
public interface ConstraintValidator {
	boolean validate(Annotation annotation, Object value);
}
