/*
 * Performs device-level network and task operations for an add-on: clearing recent apps, setting a
 * proxy on a saved Wi-Fi network, setting a proxy on the preferred mobile APN and listing APNs.
 * The Wi-Fi and APN update methods and the task helpers report their status as a return value: 0
 * or the affected id on success and small negative codes on failure. The Wi-Fi path first probes
 * WifiManager by reflection for a save method this platform version exposes. It then builds a bare
 * WifiConfiguration and saves it through whichever variant it found. APN work goes through the
 * telephony carriers content provider.
 */
package com.garvivel.android.mdm;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvivel.addon.ApnConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class NetworkUtils {
   /**
    * The table holding the APN rows; updates address a row here by its _id.
    */
   private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
   /**
    * Queried to learn the _id of the preferred APN.
    */
   private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

   /**
    * Returns 0 as soon as one strategy succeeds, otherwise the last strategy's negative code. It
    * tries the version-specific helper first, then the reflective removeTask, then killing running
    * tasks' processes; each later step runs only if the one before returned nonzero. Example: on
    * API 19 removeTasksKitkat returns -3, removeTasksProjection runs and returns 0,
    * killRunningTasks is skipped, and 0 is logged and returned.
    */
   public static int clearRecentApps(Context context) {
      int result;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         result = removeTasksLollipop(context);
      } else {
         result = removeTasksKitkat(context);
      }

      if (result != 0) {
         result = removeTasksProjection(context);
      }

      if (result != 0) {
         // killRunningTasks has no catch, so an exception thrown there leaves this method instead
         // of becoming a code.
         result = killRunningTasks(context);
      }

      Log.i("Addon.CommonHandler", "clearRecentAppsAndroid.succeed: " + result);
      return result;
   }

   // Returns the network id on success, a negative error code otherwise.
   public static int updateWifiProxy(Context context, int netId, String proxy, int port, String by) {
      // Starts as netId, so every successful save branch returns the network id unchanged.
      int result = netId;
      WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wm == null) {
         // -7 means there is no WifiManager; nothing else is attempted.
         result = -7;
      } else {
         // The save variant is probed again on every call rather than cached.
         WifiMethodHolder holder = getWifiMethod(context, wm);
         // A fresh config holding only the network id and the proxy settings is passed, so no
         // other field of the saved network is read here.
         WifiConfiguration wifiConfig = new WifiConfiguration();
         wifiConfig.networkId = netId;
         WifiProxySetter.ProxyConfig proxyConfig = new WifiProxySetter.ProxyConfig(proxy, port, by);
         WifiProxySetter.setProxy(wifiConfig, proxyConfig);

         try {
            switch(holder.type) {
               case SaveNetwork: {
                  holder.method.invoke(wm, wifiConfig);
                  Log.i("Addon.CommonHandler", "updateWifiProxyAndroid.SaveNetwork.succeed: " + netId);
                  break;
               }
               case SaveWithoutChannel:{
                  // The listener argument is null, so no completion callback arrives and success
                  // here only means the call returned.
                  holder.method.invoke(wm, wifiConfig, null);
                  Log.i("Addon.CommonHandler", "updateWifiProxyAndroid.SaveWithoutChannel.succeed: " + netId);
                  break;
               }

               case SaveWithChannel: {
                  // holder.target is the channel that initialize returned during probing; it goes
                  // ahead of the config.
                  holder.method.invoke(wm, holder.target, wifiConfig, null);
                  Log.i("Addon.CommonHandler", "updateWifiProxyAndroid.SaveWithChannel.succeed: " + netId);
                  break;
               }

               case PublicBroken: {
                  // Falls back to the public API: updateNetwork, then saveConfiguration to persist
                  // it; neither return value is checked.
                  wm.updateNetwork(wifiConfig);
                  wm.saveConfiguration();
                  Log.i("Addon.CommonHandler", "updateWifiProxyAndroid.PublicBroken.succeed: " + netId);
                  break;
               }

               default: {
                  result = -6;
               }
            }
         } catch (IllegalAccessException e) {
            Log.w("Addon.CommonHandler", "updateWifiProxyAndroid.IllegalAccessException: ", e);
            result = -1;
         } catch (InvocationTargetException e) {
            Log.w("Addon.CommonHandler", "updateWifiProxyAndroid.InvocationTargetException: ", e);
            result = -2;
         } catch (IllegalArgumentException e) {
            Log.w("Addon.CommonHandler", "updateWifiProxyAndroid.IllegalArgumentException: ", e);
            result = -3;
         } catch (RuntimeException e) {
            Log.w("Addon.CommonHandler", "updateWifiProxyAndroid.RuntimeException: ", e);
            result = -4;
         } catch (Exception e) {
            Log.w("Addon.CommonHandler", "updateWifiProxyAndroid.Exception: ", e);
            result = -5;
         }
      }

      return result;
   }

   public static long updateApnProxy(Context context, String proxy, int port) {
      // Stays 0 if the cursor is null or the preferred-APN query returns no row, and then becomes
      // -1 below.
      long apnId = 0L;
      try {
         String[] projection = new String[]{"_id", "proxy", "port"};
         Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, projection, null, null, null);
         if (cursor != null) {
            try {
               if (cursor.moveToFirst()) {
                  // Only the first row of the preferred-APN result is used.
                  apnId = cursor.getLong(cursor.getColumnIndex("_id"));
               }
            } finally {
               cursor.close();
            }
         }

         if (apnId <= 0L) {
            apnId = -1L;
         } else {
            ContentValues apnValues = new ContentValues(2);
            apnValues.put("proxy", proxy);
            apnValues.put("port", port);
            // Writes the proxy and port into the carriers row whose _id equals the preferred id;
            // the count of changed rows is not used.
            context.getContentResolver().update(CARRIERS_URI, apnValues, "_id = ?", new String[]{String.valueOf(apnId)});
            Log.i("Addon.CommonHandler", "updateApnAndroid.succeed: " + apnId);
         }
      } catch (SecurityException e) {
         // -2 is a permission failure from either the query or the update; -3 covers other runtime
         // errors and -4 anything else.
         Log.w("Addon.CommonHandler", "updateApnAndroid.SecurityException: ", e);
         apnId = -2L;
      } catch (RuntimeException e) {
         Log.w("Addon.CommonHandler", "updateApnAndroid.RuntimeException: ", e);
         apnId = -3L;
      } catch (Exception e) {
         Log.w("Addon.CommonHandler", "updateApnAndroid.Exception: ", e);
         apnId = -4L;
      }

      return apnId;
   }

   // Probes the hidden WifiManager save APIs of the different platform versions.
   private static WifiMethodHolder getWifiMethod(Context context, WifiManager wm) {
      // Returns the first variant that works, tried in this order: saveNetwork, save without a
      // channel, save with a channel. PublicBroken remains as the fallback when none of them does.
      WifiMethodHolder holder = new WifiMethodHolder();
      holder.type = WifiMethodHolder.WifiMethodType.PublicBroken;

      try {
         holder.method = wm.getClass().getMethod("saveNetwork", WifiConfiguration.class);
         // The saveNetwork variant counts only if asyncConnect also succeeds. new Handler() is
         // built on the calling thread, so on a thread without a Looper it throws a
         // RuntimeException and this variant is skipped.
         wm.getClass().getMethod("asyncConnect", Context.class, Handler.class).invoke(wm, context, new Handler());
         holder.type = WifiMethodHolder.WifiMethodType.SaveNetwork;
         return holder;
      } catch (IllegalAccessException e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).IllegalAccessException: ", e);
      } catch (InvocationTargetException e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).InvocationTargetException: ", e);
      } catch (IllegalArgumentException e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).IllegalArgumentException: ", e);
      } catch (NoSuchMethodException e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).NoSuchMethodException: ", e);
      } catch (RuntimeException e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).RuntimeException: ", e);
      } catch (Exception e) {
         Log.w("Addon.CommonHandler", "getWifiMethod(4.0).Exception: ", e);
      }

      // Both save variants need the ActionListener interface type for their signatures; without it
      // only PublicBroken remains.
      Class<?> actionListenerCls = findInnerClass(wm.getClass(), "ActionListener", true);
      if(actionListenerCls != null) {
         try {
            // If this lookup fails, holder.method keeps whatever the earlier probe set; it is
            // ignored while the type is PublicBroken.
            holder.method = wm.getClass().getMethod("save", WifiConfiguration.class, actionListenerCls);
            holder.type = WifiMethodHolder.WifiMethodType.SaveWithoutChannel;
            return holder;
         } catch (NoSuchMethodException e) {
            Log.w("Addon.CommonHandler", "getWifiMethod(4.2).NoSuchMethodException: ", e);
         } catch (RuntimeException e) {
            Log.w("Addon.CommonHandler", "getWifiMethod(4.2).RuntimeException: ", e);
         } catch (Exception e) {
            Log.w("Addon.CommonHandler", "getWifiMethod(4.2).Exception: ", e);
         }

         Class<?> channelCls = findInnerClass(wm.getClass(), "Channel", false);
         if(channelCls != null) {
            try {
               // holder.method is set before the channel is made, so if ChannelListener or
               // initialize is unavailable the method stays set but the type remains PublicBroken
               // and the method is ignored.
               holder.method = wm.getClass().getMethod("save", channelCls, WifiConfiguration.class, actionListenerCls);
               Class<?> channelLsnrCls = findInnerClass(wm.getClass(), "ChannelListener", true);
               if(channelLsnrCls != null) {
                  // initialize gets the main looper and a null ChannelListener; the object it
                  // returns becomes the channel that updateWifiProxy passes to save.
                  holder.target = wm.getClass().getMethod("initialize", Context.class, Looper.class, channelLsnrCls).invoke(wm, context, context.getMainLooper(), null);
                  // A null channel leaves the type as PublicBroken.
                  if(holder.target != null) {
                     holder.type = WifiMethodHolder.WifiMethodType.SaveWithChannel;
                  }
               }
            } catch (NoSuchMethodException e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).NoSuchMethodException: ", e);
            } catch (IllegalAccessException e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).IllegalAccessException: ", e);
            } catch (InvocationTargetException e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).InvocationTargetException: ", e);
            } catch (IllegalArgumentException e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).IllegalArgumentException: ", e);
            } catch (RuntimeException e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).RuntimeException: ", e);
            } catch (Exception e) {
               Log.w("Addon.CommonHandler", "getWifiMethod(4.1).Exception: ", e);
            }
         }
      }
      return holder;
   }

   private static Class<?> findInnerClass(Class<?> outerCls, String innerName, boolean isInterface) {
      // getDeclaredClasses lists only the nested classes declared on this class itself, not
      // inherited ones. The interface flag tells Channel (a class) apart from ChannelListener and
      // ActionListener (interfaces). Returns the first match, or null.
      for(Class<?> cls : outerCls.getDeclaredClasses()) {
         if(isInterface == cls.isInterface() && innerName.equals(cls.getSimpleName())) {
            return cls;
         }
      }
      return null;
   }

   public static List<ApnConfig> getConfiguredApnList(Context context, boolean preferedOnly) {
      // Returns an empty list when the cursor is null or has no rows; provider exceptions are not
      // caught here.
      Log.e("Addon.CommonHandler", "getConfiguredApnList");
      List<ApnConfig> configApnList = new ArrayList<>();
      String[] projection = new String[]{"_id", "proxy", "port", "current"};
      Cursor cursor;
      // With preferedOnly the preferred-APN view is read; otherwise every row of the carriers
      // table is read.
      if(preferedOnly) {
         cursor = context.getContentResolver().query(PREFERRED_APN_URI, projection, null, null, null);
      } else  {
         cursor = context.getContentResolver().query(CARRIERS_URI, projection, null, null, null);
      }
      Log.e("Addon.CommonHandler", "getConfiguredApnList.cursor: " + cursor);
      if(cursor != null) {
         try {
            while(cursor.moveToNext()) {
               long apnId = cursor.getLong(cursor.getColumnIndex("_id"));
               Log.e("Addon.CommonHandler", "--- APN._id: " + apnId);
               int port = cursor.getInt(cursor.getColumnIndex("port"));
               Log.e("Addon.CommonHandler", "- APN.port: " + port);
               String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
               Log.e("Addon.CommonHandler", "- APN.proxy: " + proxy);
               int current = cursor.getInt(cursor.getColumnIndex("current"));
               Log.e("Addon.CommonHandler", "- APN.current: " + current);
               // current maps to true only when the column holds 1.
               configApnList.add(new ApnConfig(apnId, port, proxy, current == 1));
            }
         } finally {
            cursor.close();
         }
      }
      return configApnList;
   }

   private static int removeTasksLollipop(Context context) {
      // Returns 0 when every task was marked, including for an empty list. It returns -1 for a
      // null list, -2 without an ActivityManager, -3 on SecurityException, -4 on other runtime
      // errors and -5 otherwise.
      int result = 0;
      try {
         ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
         if(am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if(tasks != null) {
               Log.v("Addon.CommonHandler", "removeTasksLollipopAndHigher.tasks: " + tasks.size());
               for(ActivityManager.AppTask task : tasks) {
                  Log.v("Addon.CommonHandler", "removeTasksLollipopAndHigher.excludeFromRecents: " + task.getTaskInfo().origActivity);
                  // Marks each task as hidden from recents rather than removing it.
                  task.setExcludeFromRecents(true);
               }
            } else {
               result = -1;
            }
         } else {
            result = -2;
         }
      } catch (SecurityException e) {
         Log.w("Addon.CommonHandler", "removeTasksLollipopAndHigher.SecurityException: ", e);
         result = -3;
      } catch (RuntimeException e) {
         Log.w("Addon.CommonHandler", "removeTasksLollipopAndHigher.RuntimeException: ", e);
         result = -4;
      } catch (Exception e) {
         Log.w("Addon.CommonHandler", "removeTasksLollipopAndHigher.Exception: ", e);
         result = -5;
      }

      return result;
   }

   private static int removeTasksKitkat(Context context) {
      // Uses the same codes as removeTasksLollipop.
      int result = 0;

      try {
         ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
         if(am != null) {
            // Asks for up to 1000 recent tasks.
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(1000, 1);
            if(tasks != null) {
               Log.v("Addon.CommonHandler", "removeTasksKitkatAndLower.tasks: " + tasks.size());
               for(ActivityManager.RecentTaskInfo task : tasks) {
                  // Tasks without an originating activity or package are skipped; for the rest,
                  // the package's background processes are killed and the task entry itself is
                  // left alone.
                  if(task.origActivity != null && task.origActivity.getPackageName() != null) {
                     Log.v("Addon.CommonHandler", "removeTasksKitkatAndLower.excludeFromRecents: " + task.origActivity.getPackageName());
                     am.killBackgroundProcesses(task.origActivity.getPackageName());
                  }
               }
            } else {
               result = -1;
            }
         } else {
            result = -2;
         }
      } catch (SecurityException e) {
         Log.w("Addon.CommonHandler", "removeTasksKitkatAndLower.SecurityException: ", e);
         result = -3;
      } catch (RuntimeException e) {
         Log.w("Addon.CommonHandler", "removeTasksKitkatAndLower.RuntimeException: ", e);
         result = -4;
      } catch (Exception e) {
         Log.w("Addon.CommonHandler", "removeTasksKitkatAndLower.Exception: ", e);
         result = -5;
      }
      return result;
   }

   // Removes recent tasks through the hidden ActivityManager.removeTask method.
   private static int removeTasksProjection(Context context) {
      // Returns 0 if every removal reported true and -6 if any returned false; the loop still
      // continues after a false. It returns -1 or -2 for a null task list or manager, -7 to -11
      // for the reflection failures below, and -3, -4 and -5 as in the other task helpers.
      int result = 0;

      try {
         Class<?> thisClass = Class.forName("android.app.ActivityManager");
         ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
         if(am != null) {
            // getMethod finds only public methods; setAccessible then lifts the access checks for
            // invoke.
            Method method = thisClass.getMethod("removeTask", Integer.TYPE, Integer.TYPE);
            method.setAccessible(true);
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(1000, 1);
            if(tasks != null) {
               for(ActivityManager.RecentTaskInfo task : tasks) {
                  if(task.origActivity != null && task.origActivity.getPackageName() != null) {
                     // Passes the task's persistentId and 0; the result is unboxed from Boolean,
                     // so a null return throws NullPointerException, which is reported as -4.
                     boolean removed = (Boolean)method.invoke(am, task.persistentId, 0);
                     if(!removed) {
                        // Once set, -6 is not reset by a later successful removal.
                        result = -6;
                     }
                  }
               }
            } else {
               result = -1;
            }
         } else {
            result = -2;
         }
      } catch (ClassNotFoundException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.ClassNotFoundException: ", e);
         result = -7;
      } catch (NoSuchMethodException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.NoSuchMethodException: ", e);
         result = -8;
      } catch (IllegalAccessException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.IllegalAccessException: ", e);
         result = -9;
      } catch (IllegalArgumentException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.IllegalArgumentException: ", e);
         result = -10;
      } catch (InvocationTargetException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.InvocationTargetException: ", e);
         result = -11;
      } catch (SecurityException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.SecurityException: ", e);
         result = -3;
      } catch (RuntimeException e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.RuntimeException: ", e);
         result = -4;
      } catch (Exception e) {
         Log.w("Addon.CommonHandler", "removeTasksProjection.Exception: ", e);
         result = -5;
      }

      return result;
   }

   private static int killRunningTasks(Context context) {
      // Kills the background processes of each running task's base package. Returns -1 for a null
      // list and -2 without an ActivityManager; there is no exception handling, so failures
      // propagate to the caller.
      int result = 0;
      ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      if(am != null) {
         List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1000);
         if(tasks != null) {
            for(ActivityManager.RunningTaskInfo task : tasks) {
               am.killBackgroundProcesses(task.baseActivity.getPackageName());
            }
         } else {
            result = -1;
         }
      } else {
         result = -2;
      }
      return result;
   }

   /**
    * The result of probing: which save variant to use, the reflected Method for it, and, for
    * SaveWithChannel, the channel object passed as its first argument.
    */
   private static class WifiMethodHolder {
      public Method method;
      public WifiMethodType type;
      public Object target;

      protected enum WifiMethodType {
         /**
          * Uses the public updateNetwork and saveConfiguration calls; this is the default when
          * probing finds nothing.
          */
         PublicBroken,
         SaveNetwork,
         SaveWithChannel,
         SaveWithoutChannel;
      }
   }
}
