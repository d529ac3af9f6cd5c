/*
 * Tests PatchUtil.createPatch with a bsdiff patch that jbsdiff makes from two inputs: a random
 * 20000-byte file, and a copy of it with one flipped bit and 11 overwritten bytes. With that patch
 * the method returns 0 and writes exactly the new bytes. It returns -1 when the patch file holds
 * plain text.
 */
package com.valrovan.sdk.so;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

public class PatchUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appliesBsdiffPatchAndFailsOnBrokenOne() throws Exception {
        byte[] oldApk = new byte[20000];
        // A fixed seed makes the old file the same on every run.
        new Random(7).nextBytes(oldApk);
        byte[] newApk = oldApk.clone();
        newApk[100] ^= 1;
        System.arraycopy("new version".getBytes(), 0, newApk, 5000, 11);

        File old = tmp.newFile("old.apk");
        Files.write(old.toPath(), oldApk);
        File patch = tmp.newFile("update.patch");
        try (OutputStream out = new FileOutputStream(patch)) {
            Diff.diff(oldApk, newApk, out);
        }
        File merged = new File(tmp.getRoot(), "new.apk");

        // The arguments are the old file, the output file and the patch file, in that order.
        assertEquals(0, PatchUtil.createPatch(old.getPath(), merged.getPath(), patch.getPath()));
        assertArrayEquals(newApk, Files.readAllBytes(merged.toPath()));

        // The same paths are reused with only the patch content replaced, so the failure comes
        // from the patch alone.
        Files.write(patch.toPath(), "not a patch".getBytes());
        assertEquals(-1, PatchUtil.createPatch(old.getPath(), merged.getPath(), patch.getPath()));
    }
}
