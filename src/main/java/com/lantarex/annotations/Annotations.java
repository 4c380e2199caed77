/*
 * Holds the array the overlay draws: publishAnnotations swaps in a whole new array under the lock,
 * and getAnnotations hands back that same array object, not a copy.
 */
package com.lantarex.annotations;

/**
 * Holds the currently published annotations.
 */
class Annotations {

    private static final Object lock = new Object();

    private static volatile Annotation[] annotations = new Annotation[0];

    static Annotation[] getAnnotations() {
        synchronized (lock) {
            return annotations;
        }
    }

    static void publishAnnotations(Annotation[] annotations) {
        synchronized (lock) {
            Annotations.annotations = annotations;
        }
    }

}
