/*
 * Static table of server lists keyed by the host setting; cn is the only entry and also the
 * default.
 */
package com.valrovan.sdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融合sdk服务器地址，按 ln_host 取
 */
public class HostList {
    /**
     * A lookup for any key other than cn returns null.
     */
    public final static Map<String, List<Host>> HOSTS = new HashMap<>();

    static {
        List<Host> cnHosts = new ArrayList<>();
        // Each host holds a base url, a timeout value of 15 and an empty lnHost.
        cnHosts.add(new Host("https://fusion-a.sdk.example", 15, ""));
        cnHosts.add(new Host("https://fusion-b.sdk.example", 15, ""));

        HOSTS.put("cn", cnHosts);
    }

    public static class Host {
        public String url;
        public int timeout;
        public String lnHost;

        public Host(String url, int timeout, String lnHost) {
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }
    }

    /**
     * Returns the live cn list, not a copy, so any edit to it changes the table for every caller.
     */
    public static final List<Host> getDefault() {
        return HOSTS.get("cn");
    }
}
