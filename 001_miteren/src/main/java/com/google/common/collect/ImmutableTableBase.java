/*
 * Abstract ImmutableTable base: subclasses build the values and cell set, while
 * createSerializedForm always throws UnsupportedOperationException.
 */
package com.google.common.collect;

public abstract class ImmutableTableBase extends ImmutableTable
{

    @Override
    protected abstract ImmutableCollection createValues();

    @Override
    protected abstract ImmutableSet createCellSet();

    protected ImmutableTable.SerializedForm createSerializedForm()
    {
        throw new UnsupportedOperationException();
    }
}
