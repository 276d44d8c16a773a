/*
 * Stand-in for LG's device MDM API, which an LG device's firmware provides and no registry serves.
 * It keeps its state in memory, in plain fields that a test seeds and reads; it is not shipped in
 * the library's jar.
 */
package com.lge.mdm;

import android.content.ComponentName;

import com.lge.mdm.config.LGMDMApnConfiguration;
import com.lge.mdm.config.LGMDMApplicationState;
import com.lge.mdm.config.LGMDMWifiConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LGMDMManager {
    public enum APNProfile {
        AVAILABLE_APNs
    }

    private static final LGMDMManager INSTANCE = new LGMDMManager();

    public final List<LGMDMApnConfiguration> apns = new ArrayList<>();
    public final List<LGMDMWifiConfiguration> networks = new ArrayList<>();
    public String mdmVersion;
    public int wifiSaves;
    public Boolean allowRemoveDeviceAdmin;
    public String uninstalledPackage;
    public List<LGMDMApplicationState> applicationStates;
    public Boolean allowMultiUser;
    public Boolean allowSafeMode;

    public static LGMDMManager getInstance() {
        return INSTANCE;
    }

    public List<LGMDMApnConfiguration> getConfiguredApnList(ComponentName who, APNProfile profile) {
        return new ArrayList<>(apns);
    }

    /** Replaces the APN of the same id; returns that id, or -1 when none has it. */
    public long modifyApn(ComponentName who, LGMDMApnConfiguration config) {
        for (int i = 0; i < apns.size(); i++) {
            if (apns.get(i).id.equals(config.id)) {
                apns.set(i, config);
                return Long.parseLong(config.id);
            }
        }
        return -1;
    }

    public List<LGMDMWifiConfiguration> getConfiguredNetworks() {
        return new ArrayList<>(networks);
    }

    /** Replaces the network of the same networkId; returns it, or -1 when none has it. */
    public int updateWifiNetwork(LGMDMWifiConfiguration config) {
        for (int i = 0; i < networks.size(); i++) {
            if (networks.get(i).networkId == config.networkId) {
                networks.set(i, config);
                return config.networkId;
            }
        }
        return -1;
    }

    public boolean saveWifiConfiguration() {
        wifiSaves++;
        return true;
    }

    public String getMDMVersion() {
        return mdmVersion;
    }

    public void setAllowRemoveDeviceAdmin(ComponentName who, boolean allow) {
        allowRemoveDeviceAdmin = allow;
    }

    public void uninstallApplication(ComponentName who, String packageName) {
        uninstalledPackage = packageName;
    }

    public void setApplicationState(ComponentName who, List<LGMDMApplicationState> states) {
        applicationStates = states;
    }

    public void setAllowMultiUser(ComponentName who, boolean allow) {
        allowMultiUser = allow;
    }

    public void setAllowSafeMode(ComponentName who, boolean allow) {
        allowSafeMode = allow;
    }
}
