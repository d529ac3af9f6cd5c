/*
 * Serves files under two fixed roots to other apps through read-only content URIs. getUriForFile
 * maps a file path to a URI whose first segment names the root that holds it. getFileForUri
 * reverses that when a client queries or opens the URI, and checks that the resolved file still
 * lies under its root. Paths are compared in canonical form, which resolves symbolic links and
 * ".." parts. insert, delete and update always throw.
 */
package com.valrovan.sdk.util.plugin;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 向其他应用（如安装器）共享文件的 ContentProvider。
 * 可共享的目录：外部存储（external，含 valrovan/update）和外部缓存目录（external_cache）。
 * uri 形如 content://&lt;authority&gt;/&lt;目录名&gt;/&lt;相对路径&gt;。只读。
 */
public class FileProvider extends ContentProvider {
    private static final String EXTERNAL = "external";
    private static final String EXTERNAL_CACHE = "external_cache";

    /**
     * 清单中为本 provider 声明的 authority，未声明时为 包名.fileprovider
     */
    public static String getAuthorities(Context context) {
        // Reads the authority from the manifest entry declared for this class.
        try {
            return context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, FileProvider.class), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName() + ".fileprovider";
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        // The cache root is tried first because it normally lies inside external storage, so a
        // cache file gets the name external_cache instead of external.
        String[] names = {EXTERNAL_CACHE, EXTERNAL};
        for (String name : names) {
            File root = getRoot(context, name);
            if (root == null) {
                continue;
            }
            String rootPath = canonical(root);
            // Appending "/" keeps a root of /sdcard from matching /sdcard2; a file that is the
            // root itself is not matched either.
            if (path.startsWith(rootPath + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(name).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static File getRoot(Context context, String name) {
        if (EXTERNAL.equals(name)) {
            return Environment.getExternalStorageDirectory();
        }
        // Any name other than external, including unknown ones, maps to the external cache
        // directory, which can be null when that storage is unavailable.
        return context.getExternalCacheDir();
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    private File getFileForUri(Uri uri) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        File root = getRoot(getContext(), name);
        // Skips the leading "/", the root name and the "/" after it, so "/external/valrovan/a.apk"
        // gives "valrovan/a.apk"; getPath returns the path already decoded.
        String relative = uri.getPath().substring(name.length() + 2);
        File file = new File(root, relative);
        // The check uses the canonical path, so a relative path whose ".." parts lead out of the
        // root is refused.
        if (root == null || !canonical(file).startsWith(canonical(root) + "/")) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            // A URI that does not resolve to a file gives a null cursor.
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        // File.length returns 0 for a file that does not exist, so a missing file still gets a
        // row.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read only, whatever mode the client asks for.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
