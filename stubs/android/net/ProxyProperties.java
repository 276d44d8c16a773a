/*
 * Stand-in for the pre-Lollipop platform class android.net.ProxyProperties, which SDK 35 no longer
 * has; only ProxyReflector's SDK < 21 path builds one. Not shipped: an old device has its own.
 */
package android.net;

public class ProxyProperties {
    private final String host;
    private final int port;
    private final String exclusionList;

    public ProxyProperties(String host, int port, String exclusionList) {
        this.host = host;
        this.port = port;
        this.exclusionList = exclusionList;
    }
}
