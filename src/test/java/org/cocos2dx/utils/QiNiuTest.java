package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
		calls.clear();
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

	@Test
	public void imagesByPathOrPickedFromAProviderUploadAtFullQualityWhenTheyFit() throws Exception {
		StandInServer server = TestHost.start();
		QiNiuHost.use(server);
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String token = "{\"qiniuToken\":\"" + server.uploadToken("game") + "\"}";

		QiNiu.startUploadImageFile(1, token, QiNiu.UPLOAD_OP_TYPE_FILE, shot.getPath());
		TestHost.await(() -> calls.size() > 0);
		assertEquals("1 0", calls.get(0).substring(0, 3));
		assertArrayEquals(jpeg.toByteArray(), server.uploaded(calls.get(0).split(" ")[2]));

		// the picked photo's provider has no DATA column
		QiNiu.startUploadImageFile(2, token, QiNiu.UPLOAD_OP_TYPE_LOCAL_PHOTO, "");
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(FileProvider.getUriForFile(game, FileProvider.getAuthorities(game), shot)));
		TestHost.await(() -> calls.size() > 1);
		assertEquals("2 0", calls.get(1).substring(0, 3));
		assertArrayEquals(jpeg.toByteArray(), server.uploaded(calls.get(1).split(" ")[2]));

		// an image that never fits is sent at the lowest quality
		QiNiu.setUploadOptions(1, 50, 1136, 640, 1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 50, png);
		assertArrayEquals(png.toByteArray(), QiNiu.getCompressDataFromBitmap(image));
		QiNiu.setUploadOptions(1024 * 1024, 50, 1136, 640, 0);
	}
}
