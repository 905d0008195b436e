/*
 * Constraint validator that accepts only Float or Double values between 0 and 1 inclusive; any
 * other type, including null, throws a RuntimeException naming it.
 */
package miteren;

import java.lang.annotation.Annotation;

final class NormalizedValidator
    implements ConstraintValidator
{

    @Override
    public final boolean validate(Annotation annotation, Object obj)
    {
        if (!(obj instanceof Float) && !(obj instanceof Double))
        {
            throw new RuntimeException(new StringBuilder().append("invalid type ").append(obj == null ? "null" : obj.getClass().getName()).append(" for normalized constraint").toString());
        } else
        {
            double d = ((Number)obj).doubleValue();
            // NaN fails both comparisons and so returns false.
            return d >= 0.0D && d <= 1.0D;
        }
    }

    public NormalizedValidator()
    {
    }
    
}
