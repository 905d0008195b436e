/*
 * Each element passed to add(Object) becomes the owner's lastAdded before being appended; add(int,
 * Object) does not update it.
 */
package miteren;

import java.util.ArrayList;

final class OwnedList extends ArrayList<Object>
{
    private MethodInfo owner;

    public OwnedList(MethodInfo owner)
    {
        super(0);
        this.owner = owner;
    }

    @Override
    public final boolean add(Object element)
    {
        this.owner.lastAdded = element;
        return super.add(element);
    }
}
