/*
 * An ArrayList whose add methods skip any element it already holds, as judged by contains and so
 * by equals. Inherited methods such as set are not checked.
 */
package com.rentedex.v3x.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps insertion order and refuses an element it already holds.
 */
public class UniqueList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public UniqueList() {
        super();
    }

    public UniqueList(int initialCapacity) {
        super(initialCapacity);
    }

    public UniqueList(Collection<? extends E> c) {
        super();
        // This goes through the overridden addAll, so duplicates inside c are dropped: [a,b,a]
        // yields [a,b].
        addAll(c);
    }

    public boolean add(E e) {
        if (contains(e)) return false;
        return super.add(e);
    }

    public void add(int index, E e) {
        if (!contains(e)) super.add(index, e);
    }

    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        if (c != null) for (E e : c) changed |= add(e);
        return changed;
    }
}
