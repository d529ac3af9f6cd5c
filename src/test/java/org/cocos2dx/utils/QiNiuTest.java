package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.utils", shadows = QiNiuTest.NativeCallback.class)
public class QiNiuTest {
	static final List<String> calls = new ArrayList<>();

	/** Stands for the game's native QiNiu.QiNiuUpdateCallback: keeps "uploadid code result". */
	@Implements(QiNiu.class)
	public static class NativeCallback {
		@Implementation
		public static void QiNiuUpdateCallback(int uploadid, int code, String result) {
			calls.add(uploadid + " " + code + " " + result);
		}
	}

	@After
	public void tearDown() {
		TestHost.server.stop();
	}

	@Test
	public void fileUploadReportsTheStoredKeyOneAtATimeAndAMissingFileFails() throws Exception {
		StandInServer server = TestHost.start();
		QiNiuHost.use(server);
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		File save = new File(game.getFilesDir(), "save.dat");
		Files.write(save.toPath(), "saved game".getBytes());
		String token = "{\"qiniuToken\":\"" + server.uploadToken("game") + "\"}";

		QiNiu.startUploadImageFile(1, token, QiNiu.UPLOAD_OP_TYPE_FILE, save.getPath());
		QiNiu.startUploadImageFile(2, token, QiNiu.UPLOAD_OP_TYPE_FILE, save.getPath());
		assertEquals("2 -1 wait a moment", calls.get(0));
		TestHost.await(() -> calls.size() > 1);
		String[] done = calls.get(1).split(" ");
		assertEquals("1 0", done[0] + " " + done[1]);
		assertArrayEquals("saved game".getBytes(), server.uploaded(done[2]));

		QiNiu.startUploadImageFile(3, token, QiNiu.UPLOAD_OP_TYPE_FILE, save.getPath() + ".gone");
		TestHost.await(() -> calls.size() > 2);
		assertEquals("3 -2 error", calls.get(2));
	}
}
