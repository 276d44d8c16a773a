/*
 * Stand-in for the Play services completion-listener queue that e.java notifies, under its
 * obfuscated name. Not shipped.
 */
package com.google.android.gms.c;

final class d<TResult> {

    /** Notifies the listeners queued for the task; nothing in this library queues one. */
    final void a(a<TResult> task) {
    }
}
