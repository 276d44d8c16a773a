/*
 * Type of the logging engine that Logs selects and holds.
 */
package com.garvivel.logging;

public interface Logger
{
}
