/*
 * Static helper that returns a queue's size; the private constructor prevents instances.
 */
package com.fenvetra.ee.util.collections;

import java.util.Queue;

public class CollectionHelper {

    private CollectionHelper() {
    }

    public static int queueSize(Queue<?> queue) {
        return queue.size();
    }
}
