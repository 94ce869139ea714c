package hec.efm.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over several iterators in turn, as if they were one: all elements of the first, then
 * all of the second, and so on.
 */
public class CompoundIterator<T> implements Iterator<T>
{

    private final Iterator<? extends T>[] mIterators;
    private int mCurrent = 0;

    @SafeVarargs
    public CompoundIterator(Iterator<? extends T>... iterators)
    {
        mIterators = iterators;
    }

    @Override
    public boolean hasNext()
    {
        // Skips exhausted iterators, so the current one is the first that still has elements.
        while (mCurrent < mIterators.length)
        {
            if (mIterators[mCurrent] != null && mIterators[mCurrent].hasNext())
            {
                return true;
            }
            mCurrent++;
        }
        return false;
    }

    @Override
    public T next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return mIterators[mCurrent].next();
    }
}
