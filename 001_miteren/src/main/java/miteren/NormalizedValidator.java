package miteren;

import java.lang.annotation.Annotation;

final class NormalizedValidator
    implements ConstraintValidator
{

    /**
     * Accepts only Float or Double in the closed range 0 to 1; any other type, including null,
     * throws instead of returning false. NaN fails the range check.
     */
    @Override
    public final boolean validate(Annotation annotation, Object obj)
    {
        Object boxed = obj;
        if (!(obj instanceof Float) && !(boxed instanceof Double))
        {
            throw new RuntimeException(new StringBuilder().append("invalid type ").append(boxed == null ? "null" : boxed.getClass().getName()).append(" for normalized constraint").toString());
        } else
        {
            double d = ((Number)boxed).doubleValue();
            return d >= 0.0D && d <= 1.0D;
        }
    }

    public NormalizedValidator()
    {
    }
    
}
