/*
 * Tests NetworkUtils and WifiProxySetter under Robolectric, using a small ContentProvider
 * registered under the telephony authority that holds three APN rows. APN reads and the proxy
 * update go through that provider, and setting the Wi-Fi proxy works on a WifiConfiguration.
 * Recent-app clearing goes through the shadowed ActivityManager. APN results are compared field by
 * field with the fields helper from LGAddonStubTest.
 */
package com.garvivel.android.mdm;

import static com.garvivel.addon.LGAddonStubTest.fields;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.IpConfiguration;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import com.garvivel.addon.ApnConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /** The device's telephony provider: a few APNs, one of them preferred. */
    public static class Telephony extends ContentProvider {
        /**
         * Rows hold _id, proxy, port and current in cursor column order, and row 2 is the only one
         * marked current.
         */
        final List<Object[]> rows = new ArrayList<>(Arrays.asList(
                new Object[] {1L, "", 0, 0}, new Object[] {2L, "old", 80, 1}, new Object[] {3L, "", 0, 0}));
        /**
         * Id of the preferred APN; setting it to -1 matches no row, so the preferapn query comes
         * back empty.
         */
        long preferred = 2;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "proxy", "port", "current"});
            for (Object[] row : rows) {
                // A path ending in /preferapn returns only the preferred row, and any other path
                // returns every row. row[0] is a Long, so equals compares it with the boxed
                // preferred value.
                if (!uri.getPath().endsWith("/preferapn") || row[0].equals(preferred)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            for (Object[] row : rows) {
                // Only the exact selection "_id = ?" is honoured, with the id passed as a string
                // in args[0]; anything else updates nothing and returns 0.
                if ("_id = ?".equals(selection) && row[0].toString().equals(args[0])) {
                    row[1] = values.getAsString("proxy");
                    row[2] = values.getAsInteger("port");
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private Application context;
    private Telephony telephony;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the provider under the authority "telephony", so the URIs used by the code
        // under test resolve to it.
        telephony = Robolectric.setupContentProvider(Telephony.class, "telephony");
    }

    @Test
    public void apnProxyIsWrittenToThePreferredApn() {
        // The preferred APN's id, 2, is returned, and its row gets the new proxy and port while
        // staying current.
        assertEquals(2, NetworkUtils.updateApnProxy(context, "proxy.lan", 3128));
        assertArrayEquals(new Object[] {2L, "proxy.lan", 3128, 1}, telephony.rows.get(1));

        telephony.preferred = -1;
        // Having no preferred APN gives -1.
        assertEquals(-1, NetworkUtils.updateApnProxy(context, "proxy.lan", 3128));
    }

    @Test
    public void apnListHoldsEveryApnOrThePreferredOne() {
        List<ApnConfig> all = NetworkUtils.getConfiguredApnList(context, false);
        assertEquals(3, all.size());
        // Row 3 reads back as id 3, port 0, an empty proxy and current false, since its current
        // column is 0.
        assertEquals(Arrays.asList(3L, 0, "", false), fields(all.get(2)));

        List<ApnConfig> preferred = NetworkUtils.getConfiguredApnList(context, true);
        assertEquals(1, preferred.size());
        assertEquals(Arrays.asList(2L, 80, "old", true), fields(preferred.get(0)));
    }

    @Test
    public void wifiProxyIsSetOnTheConfiguration() {
        WifiConfiguration config = new WifiConfiguration();
        // The exclusion list is split on commas and lowercased, so "A.lan,b.LAN" becomes a.lan and
        // b.lan.
        assertTrue(WifiProxySetter.setProxy(config, new WifiProxySetter.ProxyConfig("proxy.lan", 3128, "A.lan,b.LAN")));
        assertEquals(IpConfiguration.ProxySettings.STATIC, config.getProxySettings());
        assertEquals("proxy.lan", config.getHttpProxy().getHost());
        assertEquals(3128, config.getHttpProxy().getPort());
        assertArrayEquals(new String[] {"a.lan", "b.lan"}, config.getHttpProxy().getExclusionList());

        // A null host clears the proxy and sets ProxySettings to NONE.
        assertTrue(WifiProxySetter.setProxy(config, new WifiProxySetter.ProxyConfig(null, 0, (String) null)));
        assertEquals(IpConfiguration.ProxySettings.NONE, config.getProxySettings());

        // The network id passed in, 5, is returned.
        assertEquals(5, NetworkUtils.updateWifiProxy(context, 5, "proxy.lan", 3128, null));
    }

    @Test
    public void recentAppsAreExcludedFromRecents() {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // With task info set on the app task, the test expects that task to be excluded from
        // recents.
        shadowOf(task).setTaskInfo(new ActivityManager.RecentTaskInfo());
        shadowOf(context.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        assertEquals(0, NetworkUtils.clearRecentApps(context));
        assertTrue(shadowOf(task).isExcludedFromRecents());
    }

    @Test
    public void runningTasksArePassedOnByPackageWhenRecentsCannotBeCleared() {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        // This app task has no task info, so the test expects clearRecentApps to fall back to the
        // running tasks.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        running.id = 42;
        running.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(am).setTasks(Collections.singletonList(running));

        assertEquals(0, NetworkUtils.clearRecentApps(context));
        // The package of the running task's base activity is the one recorded by the shadow as the
        // background package.
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
    }
}
