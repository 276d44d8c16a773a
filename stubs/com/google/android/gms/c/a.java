/*
 * Stand-in for the Play services task type that e.java extends, under its obfuscated name; Play
 * services' internals are not served. Not shipped.
 */
package com.google.android.gms.c;

public abstract class a<TResult> {
}
