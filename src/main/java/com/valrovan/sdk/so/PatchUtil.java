/*
 * Rebuilds a new APK from an old APK and a bsdiff patch. It reads both files fully into memory and
 * has jbsdiff write the result to the new path. Errors are printed and turned into -1 rather than
 * thrown.
 */
package com.valrovan.sdk.so;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 差分包合成（bsdiff 格式，BSDIFF40）
 */
public class PatchUtil {

    /**
     * 用旧安装包和差分包合成新安装包。
     *
     * @return 0 成功，-1 失败
     */
    public static int createPatch(String oldApkPath, String newApkPath, String patchPath) {
        // The output file is opened before patching starts, so after a failure it may be left
        // empty or only partly written.
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(readFile(oldApkPath), readFile(patchPath), out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(new File(path), "r")) {
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        }
    }
}
