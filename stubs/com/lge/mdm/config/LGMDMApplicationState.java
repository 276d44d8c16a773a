/*
 * Stand-in for LG's MDM application state (see LGMDMManager): plain fields only; not shipped.
 */
package com.lge.mdm.config;

public class LGMDMApplicationState {
    public String packageName;
    public int allowUninstallation;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAllowUninstallation(int allowUninstallation) {
        this.allowUninstallation = allowUninstallation;
    }
}
