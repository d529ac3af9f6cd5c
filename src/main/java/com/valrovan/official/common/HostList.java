/*
 * A static table of API host lists keyed by region code, built once when the class loads.
 * Constant.Api.getHosts looks a list up by ValroVanContext.host and falls back to getDefault, the
 * en_us list. Each Host holds a URL, a timeout of 15 and an lnHost string. The IP-address entry is
 * the only one whose lnHost is non-empty, and the en_us and zh-tw-ln lists repeat one URL three
 * times.
 */
package com.valrovan.official.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostList {
    /**
     * Only the reference is final; the map and its lists are mutable and shared by every caller.
     */
    public final static Map<String, List<Host>> HOSTS = new HashMap<>();


    static {
        List<Host> cnHosts = new ArrayList<>();
        cnHosts.add(new Host("https://api-a.sdk.example", 15, ""));
        cnHosts.add(new Host("https://203.0.113.10", 15, "api.sdk.example"));
        cnHosts.add(new Host("https://api-b.sdk.example", 15, ""));

        HOSTS.put("cn", cnHosts);

        //----------------------------------------------------------
        List<Host> enHosts = new ArrayList<>();
        enHosts.add(new Host("https://global.sdk.example", 15, ""));
        enHosts.add(new Host("https://global.sdk.example", 15, ""));
        enHosts.add(new Host("https://global.sdk.example", 15, ""));

        HOSTS.put("en_us", enHosts);

        //----------------------------------------------------------
        //台湾的host
        List<Host> zhTwHosts = new ArrayList<>();
        zhTwHosts.add(new Host("https://global.sdk.example", 15, ""));
        zhTwHosts.add(new Host("https://global.sdk.example", 15, ""));
        zhTwHosts.add(new Host("https://global.sdk.example", 15, ""));

        HOSTS.put("zh-tw-ln", zhTwHosts);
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
     * Returns the same list object stored under en_us, not a copy, so changing it also changes
     * that map entry.
     */
    public static final List<Host> getDefault() {
        return HOSTS.get("en_us");
    }
}
