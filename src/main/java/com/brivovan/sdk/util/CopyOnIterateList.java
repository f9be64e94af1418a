/*
 * Wraps a caller-supplied list so that threads can share it behind one read-write lock. Queries
 * take the shared read lock, so many readers can run at once. Mutations take the exclusive write
 * lock. Iterators are built over a fresh ArrayList copy taken under the read lock. Iteration
 * therefore sees a fixed snapshot and is unaffected by writes made while it runs.
 */
package com.brivovan.sdk.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CopyOnIterateList<E> implements List<E> {

    /**
     * The list passed to the constructor is used as is, not copied; any code that still holds that
     * reference reaches it without this lock.
     */
    private List<E> delegate;

    /**
     * The read lock is taken by queries and snapshot copies, and the write lock by every mutating
     * method, so a copy never overlaps a mutation.
     */
    private ReadWriteLock lock;

    /**
     * The caller gives up direct use of typeList; all access should go through this wrapper for
     * the locking to hold.
     */
    public CopyOnIterateList(List<E> typeList) {
        lock = new ReentrantReadWriteLock();
        delegate = typeList;
    }

    @Override
    public boolean add(E object) {
        try {
            lock.writeLock().lock();
            return delegate.add(object);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void add(int location, E object) {
        try {
            lock.writeLock().lock();
            delegate.add(location, object);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        try {
            lock.writeLock().lock();
            return delegate.addAll(collection);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        try {
            lock.writeLock().lock();
            return delegate.addAll(location, collection);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void clear() {
        try {
            lock.writeLock().lock();
            delegate.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean contains(Object object) {
        try {
            lock.readLock().lock();
            return delegate.contains(object);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        try {
            lock.readLock().lock();
            return delegate.containsAll(collection);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public E get(int location) {
        try {
            lock.readLock().lock();
            // An out-of-range index throws from the delegate, and the finally block still releases
            // the read lock.
            return delegate.get(location);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int indexOf(Object object) {
        try {
            lock.readLock().lock();
            return delegate.indexOf(object);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        try {
            lock.readLock().lock();
            return delegate.isEmpty();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Copies the whole list on every call, so the cost is linear in size. remove on the returned
     * iterator changes only the copy. Example: iterating [a, b] while another thread adds c still
     * yields only a and b.
     */
    @NonNull
    @Override
    public Iterator<E> iterator() {
        try {
            lock.readLock().lock();
            //Creates a new object
            return new ArrayList<>(delegate).iterator();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int lastIndexOf(Object object) {
        try {
            lock.readLock().lock();
            return delegate.lastIndexOf(object);
        } finally {
            lock.readLock().unlock();
        }
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        // Same snapshot rule as iterator(); set, add and remove through this iterator change the
        // copy, never the wrapped list.
        try {
            lock.readLock().lock();
            //Creates a new object
            return new ArrayList<>(delegate).listIterator();
        } finally {
            lock.readLock().unlock();
        }
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int location) {
        // location is checked against the snapshot's size, so an index valid for the copy is
        // accepted even if the live list has since shrunk.
        try {
            lock.readLock().lock();
            //Creates a new object
            return new ArrayList<>(delegate).listIterator(location);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public E remove(int location) {
        try {
            lock.writeLock().lock();
            // Removing by index shifts later elements left inside the delegate under the write
            // lock, so no reader sees the list mid-shift.
            return delegate.remove(location);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean remove(Object object) {
        try {
            lock.writeLock().lock();
            return delegate.remove(object);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        try {
            lock.writeLock().lock();
            return delegate.removeAll(collection);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        try {
            lock.writeLock().lock();
            return delegate.retainAll(collection);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public E set(int location, E object) {
        try {
            lock.writeLock().lock();
            return delegate.set(location, object);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int size() {
        try {
            lock.readLock().lock();
            return delegate.size();
        } finally {
            lock.readLock().unlock();
        }
    }

    @NonNull
    @Override
    public List<E> subList(int start, int end) {
        try {
            lock.readLock().lock();
            return delegate.subList(start, end);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Object[] toArray() {
        try {
            lock.readLock().lock();
            // Per the List contract, the result is a new array holding the elements at the moment
            // the read lock was held.
            return delegate.toArray();
        } finally {
            lock.readLock().unlock();
        }
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        try {
            lock.readLock().lock();
            // If the given array is large enough it is filled and returned; otherwise the delegate
            // allocates a new array of the same runtime type.
            return delegate.toArray(array);
        } finally {
            lock.readLock().unlock();
        }
    }
}
