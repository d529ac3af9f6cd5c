/*
 * Writes a one-entry ZIP as the app's source APK, with an optional comment in the packer's format,
 * and clears CommentManager's cached instance. It then reads the fusion version, which falls back
 * to the given 3.2.0 when there is no comment.
 */
package com.valrovan.sdk.agent;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valrovan.sdk.logic.CommentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The packer appends "\0@ln{<ver>}<len>@ln" as the APK's ZIP comment; it overrides ln_fusion_ver. */
@RunWith(RobolectricTestRunner.class)
public class FusionVerReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String readFrom(String comment) throws Exception {
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            if (comment != null) {
                // The length is packed as a single char, so for "3.3.1" the comment is
                // \0@ln{3.3.1}, then the char with value 5, then @ln.
                zip.setComment("\0@ln{" + comment + "}" + (char) comment.length() + "@ln");
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getPath();
        // CommentManager keeps a static instance; clearing it makes each call reread the newly
        // written APK instead of an earlier one.
        Field instance = CommentManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return FusionVerReader.getFusionVerFromComment(app, "3.2.0");
    }

    @Test
    public void versionComesFromApkCommentElseFallback() throws Exception {
        assertEquals("3.3.1", readFrom("3.3.1"));
        // A comment holding an "ln_fusion_ver":"..." pair also yields its value.
        assertEquals("3.4.0", readFrom("\"ln_fusion_ver\":\"3.4.0\""));
        assertEquals("3.2.0", readFrom(null));
    }
}
