/*
 * applyProxy is the single entry point. On its first call it picks a ProxySetter for the running
 * API level and finds the NONE and STATIC ProxySettings constants. It keeps both in static fields
 * that every later call reuses. Each call then writes the proxy mode through applySettings and,
 * only for STATIC, writes host, port and bypass list through applyConfig. The setters cache each
 * Field and Method they look up, and the reflection exceptions they catch surface as
 * ProxyException.
 */
package com.garvivel.android.mdm.proxy;

import android.annotation.TargetApi;
import android.net.ProxyInfo;
import android.net.ProxyProperties;
import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.garvivel.android.mdm.WifiProxySetter.ProxyConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Sets the proxy of a WifiConfiguration through reflection.
 * On android >= 5.0 the ProxySettings enum is taken from android.net.IpConfiguration
 * and applied through setProxySettings, the proxy through a ProxyInfo object.
 * On android < 5.0 the proxySettings field is set and a ProxyProperties object
 * is applied to the linkProperties of the WifiConfiguration.
 */
@SuppressWarnings("unchecked") public final class ProxyReflector {
  /**
   * Chosen on the first applyProxy call and shared by all later calls.
   */
  private static ProxySetter proxySetter = null;

  /**
   * Found by constant name; each stays null when no matching enum or constant exists.
   */
  private static Object noneValue = null;
  private static Object staticValue = null;

  public static void applyProxy(WifiConfiguration config, ProxyConfig proxy_config)
      throws ProxyException {
    if (proxySetter == null) {
      chooseProxySetter(config.getClass());
    }
    // detect if proxy settings must be static or none
    // according on the passed proxy config
    Object value = noneValue;
    // A non-null host selects STATIC even when it is empty. A null config or null host selects
    // NONE, so applyConfig never sees a null proxy_config.
    if (proxy_config != null && proxy_config.host != null) {
      value = staticValue;
    }
    // apply the proxy setting to the wifi configuration object
    proxySetter.applySettings(config, value);
    // Identity check against the cached constant. The mode is written first, and the proxy details
    // are written only for STATIC.
    if (value == staticValue) {
      // config the host, port and exclusion list
      proxySetter.applyConfig(config, proxy_config);
    }
  }

  /**
   * Stops at the first nested enum whose simple name is ProxySettings and ignores constants other
   * than NONE and STATIC. When nothing matches, the fields keep their previous values.
   */
  private static void findProxySettingConstants(Class<?> wifiConfigurationClass) {
    for (Class<?> enu : wifiConfigurationClass.getDeclaredClasses()) {
      if (enu.isEnum()) {
        if ("ProxySettings".equals(enu.getSimpleName())) {
          for (Object obj : enu.getEnumConstants()) {
            Enum<?> enumItem = (Enum<?>) obj;
            if ("NONE".equals(enumItem.name())) {
              noneValue = obj;
            } else if ("STATIC".equals(enumItem.name())) {
              staticValue = obj;
            }
          }
          break;
        }
      }
    }
  }

  private static void chooseProxySetter(Class<? extends WifiConfiguration> wifiConfigurationClass)
      throws ProxyException {
    // From Lollipop on, the enum comes from android.net.IpConfiguration, looked up by name, and a
    // missing class becomes ProxyException. Below that, it comes from the runtime class of the
    // given configuration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      proxySetter = new NewProxySetter();
      try {
        findProxySettingConstants(Class.forName("android.net.IpConfiguration"));
      } catch (ClassNotFoundException e) {
        throw new ProxyException(e);
      }
    } else {
      proxySetter = new LegacyProxySetter();
      findProxySettingConstants(wifiConfigurationClass);
    }
  }

  public static abstract class ProxySetter {
    /**
     * Looked up once and then reused for every later call on this instance, whatever class the
     * next target has.
     */
    private Method setHttpProxyMethod;

    public abstract void applyConfig(WifiConfiguration config, ProxyConfig proxy_config)
        throws ProxyException;

    public abstract void applySettings(WifiConfiguration config, Object value)
        throws ProxyException;

    protected void invokeSetHttpProxy(Object config, Object linkProperties)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      if (setHttpProxyMethod == null) {
        Class<? extends Object> cl = config.getClass();
        // getMethod finds only public methods whose parameter type is exactly the argument's
        // runtime class, here ProxyProperties or ProxyInfo.
        setHttpProxyMethod = cl.getMethod("setHttpProxy", linkProperties.getClass());
      }
      setHttpProxyMethod.invoke(config, linkProperties);
    }
  }

  public static class LegacyProxySetter extends ProxySetter {
    /**
     * Public fields found with getField on first use and cached afterwards.
     */
    private Field proxySettingsField;
    private Field linkPropertiesField;

    private Field getProxySettingsField(WifiConfiguration config) throws ProxyException {
      if (proxySettingsField == null) {
        try {
          proxySettingsField = config.getClass().getField("proxySettings");
        } catch (NoSuchFieldException e) {
          throw new ProxyException(e);
        }
      }
      return proxySettingsField;
    }

    private Field getLinkPropertiesField(WifiConfiguration config) throws ProxyException {
      if (linkPropertiesField == null) {
        try {
          linkPropertiesField = config.getClass().getField("linkProperties");
        } catch (NoSuchFieldException e) {
          throw new ProxyException(e);
        }
      }
      return linkPropertiesField;
    }

    @Override public void applyConfig(WifiConfiguration config, ProxyConfig proxy_config)
        throws ProxyException {
      // The bypass entries are joined into one comma string, which is null when the list is empty.
      ProxyProperties linkProperties =
          new ProxyProperties(proxy_config.host, proxy_config.port, proxy_config.joinBypassList());
      try {
        // setHttpProxy is invoked on the linkProperties object held by the configuration, not on
        // the configuration itself.
        Object linkPropertiesObj = getLinkPropertiesField(config).get(config);
        invokeSetHttpProxy(linkPropertiesObj, linkProperties);
      } catch (IllegalAccessException e) {
        throw new ProxyException(e);
      } catch (InvocationTargetException e) {
        throw new ProxyException(e);
      } catch (NoSuchMethodException e) {
        throw new ProxyException(e);
      }
    }

    @Override public void applySettings(WifiConfiguration config, Object value)
        throws ProxyException {
      try {
        getProxySettingsField(config).set(config, value);
      } catch (IllegalAccessException e) {
        throw new ProxyException(e);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public static class NewProxySetter extends ProxySetter {
    private Method proxySettingsMethod;

    @Override public void applyConfig(WifiConfiguration config, ProxyConfig proxy_config)
        throws ProxyException {
      // Entries are passed one by one as a list, and setHttpProxy is called on the configuration
      // directly; a null ProxyInfo skips the call.
      ProxyInfo proxyInfo =
          ProxyInfo.buildDirectProxy(proxy_config.host, proxy_config.port, Arrays.asList(proxy_config.bypassList));
      if (proxyInfo != null) {
        try {
          invokeSetHttpProxy(config, proxyInfo);
        } catch (InvocationTargetException e) {
          throw new ProxyException(e);
        } catch (IllegalAccessException e) {
          throw new ProxyException(e);
        } catch (NoSuchMethodException e) {
          throw new ProxyException(e);
        }
      }
    }

    @Override public void applySettings(WifiConfiguration config, Object value)
        throws ProxyException {
      if (proxySettingsMethod == null) {
        try {
          // The parameter type comes from value's class, so value must be non-null the first time
          // this runs, or getClass throws NullPointerException.
          proxySettingsMethod = config.getClass().getMethod("setProxySettings", value.getClass());
        } catch (NoSuchMethodException e) {
          throw new ProxyException(e);
        }
      }
      try {
        proxySettingsMethod.invoke(config, value);
      } catch (IllegalAccessException e) {
        throw new ProxyException(e);
      } catch (InvocationTargetException e) {
        throw new ProxyException(e);
      }
    }
  }
}
