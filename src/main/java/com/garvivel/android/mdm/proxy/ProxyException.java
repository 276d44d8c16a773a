/*
 * Checked exception that wraps the reflection failures met while setting a Wi-Fi proxy.
 */
package com.garvivel.android.mdm.proxy;

public class ProxyException extends Exception {
  public ProxyException() {
    super();
  }

  public ProxyException(Throwable throwable) {
    super(throwable);
  }
}
