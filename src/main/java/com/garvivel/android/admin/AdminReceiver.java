/*
 * Device-admin receiver that finds its own component by asking the package manager which receiver
 * in this package handles the admin-enabled broadcast, and caches the result in a static field.
 * The static helpers use that component to check whether admin is active or to drop admin status.
 * When the system enables admin, the receiver stores the app's version code and a resource-defined
 * policy count in private shared preferences. When disabling is requested, it returns a resource
 * string that the system shows as a warning.
 */
package com.garvivel.android.admin;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garvivel.android.CoreLog;
import com.garvivel.android.core.R;

import java.util.List;

public class AdminReceiver extends DeviceAdminReceiver {

    /**
     * Cached receiver component shared by all callers; it stays null when the lookup finds zero or
     * several receivers, so the query runs again on the next call.
     */
    private static ComponentName component;

    public static ComponentName getComponent(Context context) {
        if (component == null) {
            PackageManager pm = context.getPackageManager();
            Intent intent =
                    new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
            List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
            // Only a single match is accepted, because with several receivers the right one can't
            // be chosen, and with none there is nothing to name.
            if (list.size() == 1) {
                ResolveInfo resolveInfo = list.get(0);
                component = new ComponentName(context.getPackageName(), resolveInfo.activityInfo.name);
            }
        }

        return component;
    }

    /**
     * Looks up the policy service on each call and asks it about the component from getComponent.
     */
    public static boolean isAdminActive2(Context context) {
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return devicePolicyManager.isAdminActive(AdminReceiver.getComponent(context));
    }

    public static void removeAdmin(Context context) {
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assert devicePolicyManager != null;
        devicePolicyManager.removeActiveAdmin(getComponent(context));
    }

    private void saveVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("admin-shared-prefs", Context.MODE_PRIVATE).edit();
            // The policy count comes from an integer resource, so both stored values describe the
            // installed build at the moment admin was enabled.
            editor.putInt("admin-policies-pref", context.getResources()
                    .getInteger(R.integer.number_of_admin_policies));
            editor.putInt("admin-version-pref", pinfo.versionCode);

            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            CoreLog.LOG.warn("saveCurrentAppVersion: unable to get current version");
        }
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getResources().getString(R.string.admin_disable_message);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        CoreLog.LOG.debug("admin disabled");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        CoreLog.LOG.debug("admin enabled");
        // Runs on every enable event, so the stored values are overwritten each time admin is
        // turned back on.
        saveVersion(context);
    }
}
