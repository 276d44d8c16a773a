/*
 * Checks AdminReceiver in a Robolectric app. The receiver's component must be declared with
 * device-admin metadata that the platform can parse. Enabling must record the policy count and a
 * version in private preferences, and the active-admin query must follow the DevicePolicyManager
 * state through removal.
 */
package com.garvivel.android.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import com.garvivel.android.core.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {

    @Test
    public void declaredReceiverRecordsItsPoliciesAndCanBeRemoved() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ComponentName admin = AdminReceiver.getComponent(context);
        assertEquals(new ComponentName(context, AdminReceiver.class), admin);
        ActivityInfo declared = context.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        // DeviceAdminInfo parses the receiver's declared metadata, so this line fails if the
        // manifest entry or its policies resource is missing or malformed.
        assertEquals(admin, new DeviceAdminInfo(context, declared).getComponent());

        Intent intent = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        AdminReceiver receiver = new AdminReceiver();
        receiver.onEnabled(context, intent);
        // The preference file and keys are the ones onEnabled writes; the -1 defaults make a
        // missing value fail instead of passing as zero.
        SharedPreferences prefs = context.getSharedPreferences("admin-shared-prefs", Context.MODE_PRIVATE);
        assertEquals(context.getResources().getInteger(R.integer.number_of_admin_policies),
                prefs.getInt("admin-policies-pref", -1));
        assertEquals(1, prefs.getInt("admin-version-pref", -1));
        assertEquals(context.getString(R.string.admin_disable_message), receiver.onDisableRequested(context, intent));

        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        // The admin starts out inactive, because nothing has yet registered it with the shadow
        // DevicePolicyManager.
        assertFalse(AdminReceiver.isAdminActive2(context));
        shadowOf(dpm).setActiveAdmin(admin);
        assertTrue(AdminReceiver.isAdminActive2(context));
        AdminReceiver.removeAdmin(context);
        assertFalse(AdminReceiver.isAdminActive2(context));
    }
}
