/*
 * Holds one shared slf4j logger named core.
 */
package com.garvivel.android;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CoreLog {
   public static final Logger LOG = LoggerFactory.getLogger("core");
}
