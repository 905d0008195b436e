/*
 * Checks an Integer against an IntRange annotation: it must lie within min and max inclusive and,
 * when values() is non-empty, equal one of them. For min 0, max 10 and values {2, 4}, 4 passes, 3
 * fails the list check, and 12 fails on max before the list is read.
 */
package miteren;

import java.lang.annotation.Annotation;

final class IntRangeConstraint implements ConstraintValidator
{
    public IntRangeConstraint()
    {
    }

    @Override
    public final boolean validate(Annotation annotation, Object value)
    {
        IntRange constraint = (IntRange)annotation;

        if (!(value instanceof Integer))
        {
            // Null or any non-Integer value throws instead of returning false, so callers see a
            // type mismatch as an error.
            throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for int constraint");
        }
        else
        {
            int intValue;

            if ((intValue = ((Integer)value).intValue()) < constraint.min())
            {
                return false;
            }
            else if (intValue > constraint.max())
            {
                return false;
            }
            else if (constraint.values().length > 0)
            {
                boolean found = false;
                int[] allowed;
                int length = (allowed = constraint.values()).length;

                for (int i = 0; i < length; ++i)
                {
                    int candidate = allowed[i];

                    if (candidate == intValue)
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
    }
}
