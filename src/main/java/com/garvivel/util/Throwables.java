/*
 * Attaches a cause and returns the same throwable for use in throw statements.
 */
package com.garvivel.util;

public final class Throwables {

	public static <T extends Throwable> T withCause(T t, Throwable cause) {
		t.initCause(cause);
		return t;
	}
}
