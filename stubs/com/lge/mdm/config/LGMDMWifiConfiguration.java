/*
 * Stand-in for LG's MDM Wi-Fi configuration (see LGMDMManager): plain fields only; not shipped.
 */
package com.lge.mdm.config;

import java.util.BitSet;

public class LGMDMWifiConfiguration {
    public enum ProxySettings {
        NONE, STATIC
    }

    public int networkId;
    public String SSID;
    public BitSet allowedKeyManagement;
    public ProxySettings proxySettings;
    public String proxyHost;
    public String proxyPort;
    public String proxyExclusionList;

    public void setProxySettings(String host, String port, String exclusionList) {
        proxyHost = host;
        proxyPort = port;
        proxyExclusionList = exclusionList;
    }
}
