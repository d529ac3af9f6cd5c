// Stands in for the DNS of the SDK's server hosts: points the host key "local" of both HostLists (fusion and
// official) at a StandInServer, so that ln_host=local (fusion) and AppInfo host "local" (official) reach it.
package com.standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocalHosts {
	public static final String KEY = "local";

	/** Starts a server that knows the apps of the channel properties (ln_fusion_appid/appkey, ln_appid/appkey) and registers it. */
	public static StandInServer start(Properties channel) {
		StandInServer server = StandInServer.start();
		server.addApp(channel.getProperty("ln_fusion_appid"), channel.getProperty("ln_fusion_appkey"));
		server.addApp(channel.getProperty("ln_appid"), channel.getProperty("ln_appkey"));
		register(server.url());
		return server;
	}

	/** Puts url under "local" in both HostLists. The lists are changed in place: the OkHttpUtil singletons keep theirs. */
	public static void register(String url) {
		List<com.valrovan.official.common.HostList.Host> official = com.valrovan.official.common.HostList.HOSTS.get(KEY);
		if (official == null) {
			official = new ArrayList<>();
			com.valrovan.official.common.HostList.HOSTS.put(KEY, official);
		}
		official.clear();
		official.add(new com.valrovan.official.common.HostList.Host(url, 15, ""));

		List<com.valrovan.sdk.common.HostList.Host> fusion = com.valrovan.sdk.common.HostList.HOSTS.get(KEY);
		if (fusion == null) {
			fusion = new ArrayList<>();
			com.valrovan.sdk.common.HostList.HOSTS.put(KEY, fusion);
		}
		fusion.clear();
		fusion.add(new com.valrovan.sdk.common.HostList.Host(url, 15, ""));
	}
}
