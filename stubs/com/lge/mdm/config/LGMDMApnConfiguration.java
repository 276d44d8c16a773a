/*
 * Stand-in for LG's MDM APN configuration (see LGMDMManager): plain fields only; not shipped.
 */
package com.lge.mdm.config;

public class LGMDMApnConfiguration {
    public String id;
    public String proxy;
    public String port;
}
