package org.cocos2dx.utils;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.standin.server.StandInServer;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

/** The host's part for QiNiu: its uploads go to the stand-in server, and the Qiniu SDK reaches none of Qiniu's hosts. */
public final class QiNiuHost {

	public static void use(StandInServer server) throws Exception {
		String host = "127.0.0.1:" + URI.create(server.url()).getPort();
		Config.isRecord = false; // no upload statistics to Qiniu's log host
		Config.isUpload = false;
		Config.preQueryHost = host; // zone query of a new token
		// no DNS warm-up of Qiniu's upload hosts (done once, at the first UploadManager)
		java.lang.reflect.Field prefetch = UploadManager.class.getDeclaredField("atomicLocalPrefetch");
		prefetch.setAccessible(true);
		((AtomicBoolean) prefetch.get(null)).set(true);
		QiNiu._uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
	}
}
