package com.fenvetra.ee.util.collections.bounded;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A concurrent linked queue that refuses elements once it holds its bound.
 */
public class SharedBoundedConcurrentLinkedQueue<E> extends ConcurrentLinkedQueue<E> {

    private static final long serialVersionUID = 1L;
    private final int bound;

    public SharedBoundedConcurrentLinkedQueue(int bound) {
        this.bound = bound;
    }

    @Override
    public boolean offer(E element) {
        return size() < bound && super.offer(element);
    }
}
