/*
 * Makes sure the parent folder of a file path exists before the file is written.
 */
package com.valrovan.official.util;

import java.io.File;

public class FileUtils {

    /**
     * 创建文件所在的目录
     *
     * @param filePath 文件路径
     * @return 目录已存在或创建成功
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath).getParentFile();
        // A bare name with no parent, such as "a.txt", gives false.
        if (folder == null) {
            return false;
        }
        // && binds tighter than ||, so mkdirs is tried only when the parent is missing or is not a
        // folder.
        return folder.exists() && folder.isDirectory() || folder.mkdirs();
    }
}
