/*
 * Holds a US-locale timestamp format with milliseconds and the platform's line separator.
 */
package com.garvivel.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class DefaultLogger implements Logger
{
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
