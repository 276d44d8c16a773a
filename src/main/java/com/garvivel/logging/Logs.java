/*
 * Works out a package prefix and a logging engine once, when the class loads, based on the
 * platform and on the SLF4J factory in use. It hands out SLF4J loggers by name.
 */
package com.garvivel.logging;

import com.garvivel.util.Platform;
import com.garvivel.util.Throwables;

import org.slf4j.LoggerFactory;

public final class Logs
{
	public static final String PACKAGE_PREFIX;

	private static Logger engine;

	static
	{
		String prefix = "";
		try
		{
			// If android.os.Build can be loaded, the prefix stays empty; otherwise it becomes the
			// package root.
			Class.forName("android.os.Build");
		}
		catch (ClassNotFoundException classNotFound)
		{
			prefix = "com.garvivel.";
		}
		PACKAGE_PREFIX = prefix;

        // A Logback factory gets its engine by class name, and an exception from that step is
        // rethrown as an InternalError with it as the cause. The JDK factory gets DefaultLogger,
        // and any other factory leaves the engine null.
        final String factory = LoggerFactory.getILoggerFactory().getClass().getCanonicalName();
        if (factory.endsWith("LoggerContext"))
        {
        	// Logback engine is loaded by reflection
        	try
        	{
        		engine = Platform.instantiate("com.garvivel.logging.LogbackImpl", Logger.class);
        	}
        	catch (Exception logbackNotFound)
        	{
        		throw Throwables.withCause(new InternalError("Logger engine initialization failed"), logbackNotFound);
        	}
        }
        else if (factory.endsWith("JDK14LoggerFactory"))
        {
            engine = new DefaultLogger();
        }
        else
        {
            engine = null;
        }
    }

	/**
	 * Returns the logger directly from SLF4J's LoggerFactory.
	 */
	public static org.slf4j.Logger getLogger(String name) { return LoggerFactory.getLogger(name); }
}
