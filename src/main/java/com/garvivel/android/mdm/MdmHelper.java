/*
 * Wraps LGMDMManager calls in static helpers. Each helper fetches the manager through getManager
 * and, when it is missing, does nothing, returns null or returns a negative code. The proxy
 * helpers read the configured APN or Wi-Fi list, pick an entry by id and write back a modified
 * configuration. setMultiUserAllowed first checks the manager's reported version using the nested
 * Version class. No state is kept between calls, so the manager is looked up again on every call.
 */
package com.garvivel.android.mdm;

import android.content.ComponentName;

import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMApnConfiguration;
import com.lge.mdm.config.LGMDMApplicationState;
import com.lge.mdm.config.LGMDMWifiConfiguration;

import java.util.ArrayList;
import java.util.List;

import com.garvivel.logging.Logs;
import org.slf4j.Logger;

public final class MdmHelper {
  private static final Logger logger = Logs.getLogger("lg");

  public static void setDeviceAdminRemovable(ComponentName whoComponent, boolean removable) {
    LGMDMManager mdmM = getManager();

    if (mdmM != null) {
      mdmM.setAllowRemoveDeviceAdmin(whoComponent, removable);
    }
  }

  /**
   * Catches NoClassDefFoundError, which the runtime raises when LGMDMManager cannot be loaded, and
   * returns null instead; every other method here checks for that null.
   */
  public static LGMDMManager getManager() {
    try {
      return LGMDMManager.getInstance();
    } catch (NoClassDefFoundError noClassDefFoundError) {
      logger.warn("Not a lg device {}", noClassDefFoundError.getMessage());
      return null;
    }
  }

  public static List<LGMDMApnConfiguration> getApnList(ComponentName whoComponent,
                                                       LGMDMManager.APNProfile profile) {
    LGMDMManager mdm = getManager();
    // modifyApnProxy checks the manager itself first, so a null here reaches it as -3 only when
    // the manager exists but returns no list.
    return mdm != null ? mdm.getConfiguredApnList(whoComponent, profile) : null;
  }

  /**
   * @param whoComponent the device admin component
   * @param apn_id       the id of the apn to modify
   * @param host         the proxy host string
   * @param port         the proxy port
   * @return the result of modifyApn, -2 if mdm is unavailable, -3 if the apn list is null,
   * -4 if the apn was not found
   */
  public static long modifyApnProxy(ComponentName whoComponent, long apn_id, String host, int port) {
    final LGMDMManager mdm = getManager();
    if (mdm == null) return -2;
    List<LGMDMApnConfiguration> list = getApnList(whoComponent, LGMDMManager.APNProfile.AVAILABLE_APNs);
    if (list == null) return -3;
    for (LGMDMApnConfiguration conf : list) {
      // The numeric id is compared as text, so apn_id 7 matches "7" but not "07". The first match
      // is modified and its result is returned at once.
      if (String.valueOf(apn_id).equals(conf.id)) {
        try {
          // A null host is sent as an empty string, and a port of 0 or below is blanked the same
          // way: 8080 becomes "8080", while 0 becomes "".
          conf.proxy = (host != null ? host : "");
          conf.port = port > 0 ? String.valueOf(port) : "";
          return mdm.modifyApn(whoComponent, conf);
        } catch (NumberFormatException numberFormatException) {
        }
      }
    }
    return -4;
  }

  public static void uninstallPackage(ComponentName whoComponent, String packageName) {
    LGMDMManager mdm = getManager();
    if (mdm != null) {
      mdm.uninstallApplication(whoComponent, packageName);
    }
  }

  public static void setPackageUninstallable(ComponentName whoComponent, String packageName, boolean uninstallable) {
    LGMDMManager mdm = getManager();
    if (mdm != null) {
      List<LGMDMApplicationState> pkgsList = new ArrayList<LGMDMApplicationState>();
      LGMDMApplicationState appState = new LGMDMApplicationState();
      appState.setPackageName(packageName);
      // true is passed as 1 and false as 2; the list always holds just this one package.
      appState.setAllowUninstallation(uninstallable ? 1 : 2);
      pkgsList.add(appState);
      mdm.setApplicationState(whoComponent, pkgsList);
    }
  }


  /**
   * True when the first argument equals or is later than the second. With "2.3.1" and "2.3", the
   * third part 1 beats the missing 0, giving true. "2.2" against "2.3" gives -1 and false. A null
   * or non-dotted-digit string makes Version throw IllegalArgumentException.
   */
  private static boolean isVersionAtLeast(String target, String current) {
    Version vTarget = new Version(target);
    Version vCurrent = new Version(current);
    int compared = vTarget.compareVersion(vCurrent);
    return compared > 0 || vTarget.equals(vCurrent);
  }

  public static void setMultiUserAllowed(ComponentName whoComponent, boolean multiUserAllowed) {
    LGMDMManager mdm = getManager();
    if (mdm != null) {
      // The manager's version goes first, so multi-user is set only when it reports 2.3 or later.
      if (isVersionAtLeast(mdm.getMDMVersion(), "2.3")) {
        mdm.setAllowMultiUser(whoComponent, multiUserAllowed);
      }
    }
  }


  public static boolean isAvailable() {
    return getManager() != null;
  }

  static List<LGMDMWifiConfiguration> getConfiguredWifiNetworks() {
    LGMDMManager mdm = getManager();
    return mdm != null ? mdm.getConfiguredNetworks() : null;
  }


  /**
   * @return the result of the update, -2 if mdm is unavailable, -3 if the network list is null,
   * -4 if it is empty, -5 if the network was not found
   */
  public static int updateWifiProxy(int network_id, String host, int port, String exclusionList) {
    LGMDMManager mdm = getManager();
    if (mdm == null) return -2;
    List<LGMDMWifiConfiguration> nets = getConfiguredWifiNetworks();
    if (nets == null) return -3;
    if (nets.isEmpty()) return -4;
    LGMDMWifiConfiguration val_toupdate = null;
    for (LGMDMWifiConfiguration v : nets) {
      if (v.networkId == network_id) {
        val_toupdate = v;
        break;
      }
    }
    if (val_toupdate == null) return -5;

    logger.debug("updateWifiProxy.current wifi configuartion: {}", val_toupdate);
    // A fresh configuration is sent, not the one read back. It carries over only networkId, SSID
    // and allowedKeyManagement, plus the new proxy.
    LGMDMWifiConfiguration cfg = new LGMDMWifiConfiguration();
    cfg.networkId = network_id;
    cfg.SSID = val_toupdate.SSID;
    cfg.allowedKeyManagement = val_toupdate.allowedKeyManagement;
    // The port is always sent as text, even when it is 0 or negative, unlike in modifyApnProxy.
    cfg.setProxySettings(host, String.valueOf(port), exclusionList);
    LGMDMWifiConfiguration.ProxySettings proxySettings = LGMDMWifiConfiguration.ProxySettings.NONE;
    // STATIC is chosen only for a non-empty host. A null or empty host leaves the mode NONE,
    // though host, port and exclusion list were still passed above.
    if (host != null && !host.isEmpty()) {
      proxySettings = LGMDMWifiConfiguration.ProxySettings.STATIC;
    }
    cfg.proxySettings = proxySettings;
    logger.debug("updateWifiProxy.sparsed configuration for update: {}", cfg);

    int updateResult = mdm.updateWifiNetwork(cfg);
    // The configuration is saved whatever updateWifiNetwork returned, and that returned value is
    // what the caller gets.
    mdm.saveWifiConfiguration();
    return updateResult;
  }

  public static void setSafeModeAllowed(ComponentName whoComponent, boolean safeModeAllowed) {
    LGMDMManager mdm = getManager();
    if (mdm != null) {
      mdm.setAllowSafeMode(whoComponent, safeModeAllowed);
    }
  }

  /**
   * Holds a dotted numeric string checked against VERSION_PATTERN, so compareVersion can parse
   * each part with parseInt. A part too long for an int still passes the pattern and then throws
   * NumberFormatException.
   */
  private static class Version implements Comparable<Version> {

    private static final String VERSION_PATTERN = "[0-9]+(\\.[0-9]+)*";
    private String version = null;


    private Version(String version) {
      if (version == null)
        throw new IllegalArgumentException("Version can not be null");
      if (!version.matches(VERSION_PATTERN))
        throw new IllegalArgumentException("Invalid version format");
      this.version = version;
    }

    private String getVersion() {
      return version;
    }


    public int compareVersion(Version lastVersion) {
      if (lastVersion != null) {
        String[] paramVals = getVersion().split("\\.");
        String[] lastVals = lastVersion.getVersion().split("\\.");

        // Missing trailing parts count as 0, so "2.3" equals "2.3.0", and "10.0" beats "9.9"
        // numerically rather than as text.
        for (int i = 0; i < Math.max(paramVals.length, lastVals.length); i++) {
          int paramPart = i < paramVals.length ? Integer.parseInt(paramVals[i]) : 0;
          int lastPart = i < lastVals.length ? Integer.parseInt(lastVals[i]) : 0;

          if (paramPart < lastPart)
            return -1;
          if (paramPart > lastPart)
            return 1;
        }
      } else {
        // A null argument ranks this version as greater.
        return 1;
      }
      return 0;
    }

    @Override public int compareTo(Version version) {
      return compareVersion(version);
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // Equality follows compareVersion rather than the strings, so "2.3" equals "2.3.0".
      return compareVersion((Version) o) == 0;
    }
  }
}
