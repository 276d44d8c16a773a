/*
 * Exercises MdmHelper against the in-memory LGMDMManager, whose public fields a test seeds and
 * then reads to see what the helper sent. Because getInstance returns one shared object, setUp
 * clears the APN and network lists, the save counter and the multi-user flag before each test.
 */
package com.garvivel.android.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMApnConfiguration;
import com.lge.mdm.config.LGMDMWifiConfiguration;
import java.util.BitSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MdmHelperTest {
    private final ComponentName admin = new ComponentName("com.garvivel.android.core", "Admin");
    private LGMDMManager mdm;

    @Before
    public void setUp() {
        mdm = LGMDMManager.getInstance();
        mdm.apns.clear();
        mdm.networks.clear();
        mdm.wifiSaves = 0;
        mdm.allowMultiUser = null;
    }

    /**
     * Seeds an APN with the given id and the proxy "old", so a test can tell which entries were
     * changed.
     */
    private void addApn(String id) {
        LGMDMApnConfiguration apn = new LGMDMApnConfiguration();
        apn.id = id;
        apn.proxy = "old";
        apn.port = "80";
        mdm.apns.add(apn);
    }

    @Test
    public void modifyApnProxyChangesTheApnOfThatId() {
        addApn("1");
        addApn("42");

        // The numeric id 42 is matched against the APN's string id, and the helper returns the
        // matched id.
        assertEquals(42, MdmHelper.modifyApnProxy(admin, 42, "proxy.lan", 3128));
        assertEquals("proxy.lan", mdm.apns.get(1).proxy);
        assertEquals("3128", mdm.apns.get(1).port);
        // The APN with id 1 keeps its old proxy, so only the matching entry is replaced.
        assertEquals("old", mdm.apns.get(0).proxy);

        // A null proxy and port 0 clear both fields to empty strings.
        MdmHelper.modifyApnProxy(admin, 42, null, 0);
        assertEquals("", mdm.apns.get(1).proxy);
        assertEquals("", mdm.apns.get(1).port);

        // An id with no matching APN gives -4.
        assertEquals(-4, MdmHelper.modifyApnProxy(admin, 7, "proxy.lan", 3128));
    }

    @Test
    public void updateWifiProxySendsTheNetworkWithItsProxyAndSaves() {
        // With no configured networks at all, the result is -4.
        assertEquals(-4, MdmHelper.updateWifiProxy(3, "proxy.lan", 8080, "a.lan"));
        LGMDMWifiConfiguration home = new LGMDMWifiConfiguration();
        home.networkId = 3;
        home.SSID = "\"home\"";
        home.allowedKeyManagement = new BitSet();
        mdm.networks.add(home);

        // The updated network's id is returned; the SSID is carried over from the configured
        // network and the port is sent as a string.
        assertEquals(3, MdmHelper.updateWifiProxy(3, "proxy.lan", 8080, "a.lan"));
        LGMDMWifiConfiguration sent = mdm.networks.get(0);
        assertEquals("\"home\"", sent.SSID);
        assertEquals("proxy.lan", sent.proxyHost);
        assertEquals("8080", sent.proxyPort);
        assertEquals("a.lan", sent.proxyExclusionList);
        assertEquals(LGMDMWifiConfiguration.ProxySettings.STATIC, sent.proxySettings);
        // Exactly one save follows the update.
        assertEquals(1, mdm.wifiSaves);

        // An empty host with port 0 switches the network back to no proxy.
        MdmHelper.updateWifiProxy(3, "", 0, null);
        assertEquals(LGMDMWifiConfiguration.ProxySettings.NONE, mdm.networks.get(0).proxySettings);

        // A list that holds networks but none with id 9 gives -5, which is distinct from the
        // empty-list result of -4.
        assertEquals(-5, MdmHelper.updateWifiProxy(9, "proxy.lan", 8080, null));
    }

    @Test
    public void multiUserReachesTheDeviceFromVersion23() {
        // Below version 2.3 the call does not reach the device, so the flag stays null.
        mdm.mdmVersion = "2.2";
        MdmHelper.setMultiUserAllowed(admin, true);
        assertNull(mdm.allowMultiUser);

        mdm.mdmVersion = "2.3";
        MdmHelper.setMultiUserAllowed(admin, true);
        assertEquals(true, mdm.allowMultiUser);

        // Version 2.10 counts as later than 2.3, so versions are compared number by number; as
        // text, "2.10" would sort before "2.3".
        mdm.mdmVersion = "2.10";
        MdmHelper.setMultiUserAllowed(admin, false);
        assertEquals(false, mdm.allowMultiUser);
    }

    @Test
    public void uninstallableFlagAndPlainCallsReachTheDevice() {
        MdmHelper.setPackageUninstallable(admin, "com.example", true);
        assertEquals("com.example", mdm.applicationStates.get(0).packageName);
        // true is sent as state 1 and false as state 2, in a one-entry state list for the package.
        assertEquals(1, mdm.applicationStates.get(0).allowUninstallation);
        MdmHelper.setPackageUninstallable(admin, "com.example", false);
        assertEquals(2, mdm.applicationStates.get(0).allowUninstallation);

        MdmHelper.setDeviceAdminRemovable(admin, false);
        MdmHelper.uninstallPackage(admin, "com.example");
        MdmHelper.setSafeModeAllowed(admin, true);
        assertEquals(false, mdm.allowRemoveDeviceAdmin);
        assertEquals("com.example", mdm.uninstalledPackage);
        assertEquals(true, mdm.allowSafeMode);
    }
}
