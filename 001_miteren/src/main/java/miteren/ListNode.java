package miteren;

/**
 * Linked node holding a label, a count and first, current and last FrameArgs.
 */
final class ListNode
{
    public FrameArgs first;

    public FrameArgs current;

    public FrameArgs last;

    public ListNode next;

    public int count;

    public String label;

    public ListNode()
    {
    }
}
