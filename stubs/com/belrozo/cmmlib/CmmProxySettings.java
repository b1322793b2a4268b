/*
 * Stand-in for the com.belrozo.cmmlib library (CmmProxySettings), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package com.belrozo.cmmlib;

public class CmmProxySettings {
    /**
     * True when host and port are the system's configured HTTP or HTTPS proxy. Android publishes
     * its proxy settings through the standard http.proxyHost/http.proxyPort and
     * https.proxyHost/https.proxyPort system properties; a missing port means 80 (HTTP) or 443
     * (HTTPS). Host names are compared without regard to case.
     */
    public static boolean isProxyServer(String host, int port) {
        return isProxy(host, port, "http", 80) || isProxy(host, port, "https", 443);
    }

    private static boolean isProxy(String host, int port, String scheme, int defaultPort) {
        String proxyHost = System.getProperty(scheme + ".proxyHost");
        if (proxyHost == null || proxyHost.length() == 0 || !proxyHost.equalsIgnoreCase(host)) {
            return false;
        }
        String proxyPort = System.getProperty(scheme + ".proxyPort");
        try {
            int p = proxyPort == null || proxyPort.length() == 0 ? defaultPort : Integer.parseInt(proxyPort.trim());
            return p == port;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
