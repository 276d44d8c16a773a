/*
 * Works out the running operating system once, when the class loads, and creates objects from
 * class names by reflection.
 */
package com.garvivel.util;

import java.lang.reflect.InvocationTargetException;

public final class Platform
{
    public static enum OperatingSystem
    {
        macOS, Linux, Windows, Android
    }

    private static final OperatingSystem CURRENT;
    static
    {
        OperatingSystem current;
        try
        {
			// If android.os.Build can be loaded, the system is Android; otherwise the os.name
			// property decides.
			Class.forName("android.os.Build");
			current = OperatingSystem.Android;
		}
		catch (ClassNotFoundException classNotFound)
		{
			current = detectOs();
		}
        CURRENT = current;
    }

    private static OperatingSystem detectOs()
    {
        // Prefixes are matched against the lowercased name, so "Windows 10" gives Windows and "Mac
        // OS X" gives macOS. Unmatched names give null.
        final String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("windows"))
        {
            return OperatingSystem.Windows;
        }
        
        if (os.startsWith("mac") || os.startsWith("darwin"))
        {
            return OperatingSystem.macOS;
        }

        if (os.startsWith("linux"))
        {
            return OperatingSystem.Linux;
        }

        return null;
    }

    public static <T> T instantiate(String clazz, Class<T> type)
    {
        try
        {
            // Needs a public no-argument constructor, and the result is checked against type. A
            // missing class or constructor, a constructor that throws, denied access or a wrong
            // type each return null.
            return type.cast(Class.forName(clazz).getConstructor().newInstance());
        }
        catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
                | InstantiationException | IllegalAccessException | ClassCastException error)
        {
            // failures yield null
        }

        return null;
    }
}
