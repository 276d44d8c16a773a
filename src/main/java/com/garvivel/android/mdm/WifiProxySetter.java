/*
 * Applies a host, port and bypass list to a WifiConfiguration by handing a ProxyConfig to
 * ProxyReflector. A failure is logged and reported as false instead of being thrown. ProxyConfig
 * keeps its bypass list as its own array copy, which ProxyReflector reads either joined into one
 * string or as separate entries.
 */
package com.garvivel.android.mdm;

import android.net.wifi.WifiConfiguration;
import android.util.Log;

import com.garvivel.android.mdm.proxy.ProxyException;
import com.garvivel.android.mdm.proxy.ProxyReflector;

import java.util.Arrays;
import java.util.Locale;

public final class WifiProxySetter {
  public static boolean setProxy(WifiConfiguration config, ProxyConfig proxyConfig) {

    try {
      ProxyReflector.applyProxy(config, proxyConfig);
    } catch (ProxyException e) {
      Log.e("Wifi", "failed to set proxy setting");
      return false;
    }
    return true;
  }

  public static class ProxyConfig {
    public final int port;
    public final String host;
    public final String[] bypassList;

    public ProxyConfig(String host, int port, String bypassList) {
      // Lower-cases with Locale.ROOT and splits on commas without trimming, so "A.com, b.com"
      // gives ["a.com", " b.com"]; an empty string gives one empty entry.
      this(host, port,
          bypassList != null ? bypassList.toLowerCase(Locale.ROOT).split(",") : null);
    }

    public ProxyConfig(String host, int port, String[] bypassList) {
      this.port = port;
      this.host = host;
      if (bypassList != null) {
        this.bypassList = Arrays.copyOf(bypassList, bypassList.length);
      } else {
        // A null list becomes an empty array, so readers never meet a null bypassList.
        this.bypassList = new String[0];
      }
    }

    public String joinBypassList() {
      if (this.bypassList.length == 0) {
        // No entries give null rather than ""; a single entry is returned unchanged.
        return null;
      }
      if (this.bypassList.length == 1) {
        return this.bypassList[0];
      }
      StringBuilder val = new StringBuilder(this.bypassList[0]);
      for (int i = 1; i < this.bypassList.length; i++) {
        val.append(",").append(this.bypassList[i]);
      }
      return val.toString();
    }
  }
}
