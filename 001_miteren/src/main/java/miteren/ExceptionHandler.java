package miteren;

/**
 * Linked node holding a label, a count and first, current and last CodeLabel.
 */
final class ExceptionHandler
{
    public CodeLabel first;

    public CodeLabel current;

    public CodeLabel last;

    public ExceptionHandler next;

    public int count;

    public String label;

    public ExceptionHandler()
    {
    }
}
