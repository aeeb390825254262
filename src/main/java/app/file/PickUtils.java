/*
 * Resolves an Android Uri to a readable filesystem path, copying the content into the app cache
 * when no path can be found. getPath picks a route by document provider and Uri scheme. Database
 * lookups go through getDataColumn. When those fail, it takes the name from getFileName, reserves
 * a file with createUniqueFile inside the folder from getDocumentCacheDir, and fills it with
 * copyToFile. The cached path is returned only after a complete copy.
 */
package app.file;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PickUtils {

    /**
     * Creates an empty file in destDir, inserting (n) before the extension until the name is free.
     * For example, if report.pdf and report(1).pdf exist, report(2).pdf is created. Returns null
     * for a null name, or when creation fails or throws.
     */
    @Nullable
    public static File createUniqueFile(@Nullable String fileName, File destDir) {
        if (fileName == null) {
            return null;
        }

        int index;
        File file = new File(destDir, fileName);
        String name = fileName;
        String suf = "";
        // Check if file with same name already exists and find unique filename
        if (file.exists()) {
            // Separate name into base name and extension to add index after base name.
            index = name.lastIndexOf('.');
            // Because index must be above 0, a leading dot counts as part of the base name, so
            // .nomedia becomes .nomedia(1).
            if (index > 0) {
                name = fileName.substring(0, index);
                suf = fileName.substring(index);
            }

            index = 0;
            do {
                fileName = name + "(" + (++index) + ")" + suf;
                file = new File(destDir, fileName);
            } while (file.exists());
        }

        try {
            // createNewFile returns false if a file appeared at that name after the existence
            // check, so the caller only gets a file this call created.
            if(!file.createNewFile()) return null;
        } catch (IOException ioe) {
            return null;
        }
        return file;
    }

    /**
     * Reads the _data column of the first row the query matches. Returns the empty string when the
     * cursor is null or empty, or when any Exception occurs. Otherwise it returns the column
     * value, which may be null, so callers check for both null and empty.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = "";
        Cursor cursor = null;
        String[] projection = { "_data" };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return path;
            }
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            path = cursor.getString(columnIndex);
            if (cursor != null) {
                cursor.close();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return path;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }

    /**
     * Returns the documents subfolder of the app cache dir, creating it when absent.
     */
    public static File getDocumentCacheDir(@NonNull Context context) {
        Log.d("PickUtils", "getDocumentCacheDir");
        File dir = new File(context.getCacheDir(), "documents");
        if (!dir.exists()) {
                dir.mkdirs();
        }
        return dir;
    }

    // Returns the file name, or null when the provider gives none
    public static String getFileName(@NonNull Context context, Uri uri) {
        String fileName = null;
        // With no MIME type, the name is the last segment of the Uri path, or, when the path is
        // null, the whole Uri string cut after its final slash. Otherwise the provider's
        // DISPLAY_NAME from the first row is used.
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null && context != null) {
            String path = uri.getPath();
            if (path == null) {
                fileName = PickUtils.getNameFromPath(uri.toString());
            } else {
                File file = new File(path);
                fileName = file.getName();
            }
        } else {
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null) {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && returnCursor.moveToFirst()) {
                    fileName = returnCursor.getString(nameIndex);
                }
                returnCursor.close();
            }
        }
        return fileName;
    }

    public static String getNameFromPath(String uriPath) {
        if (uriPath == null) {
            return null;
        }
        return uriPath.substring(uriPath.lastIndexOf('/') + 1);
    }

    /**
     * Picks a route by provider. Primary-volume storage documents map onto the external storage
     * root. Downloads documents try a raw id, then two download tables, then a cache copy. Media
     * documents look up _data by id, and other content Uris try _data and then a cache copy. File
     * Uris return their path, and anything else gives null.
     */
    @SuppressLint({"NewApi"})
    public static String getPath(Context context, Uri uri) {
        Uri mediaUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String cachedPath;
            if (PickUtils.isExternalStorageDocument(uri)) {
                // An id such as primary:Download/a.pdf gives the storage root plus
                // /Download/a.pdf; other volumes fall through to null.
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            } else if (PickUtils.isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // A raw: id holds the absolute path itself, so raw:/storage/x.pdf gives
                // /storage/x.pdf.
                if (documentId != null && documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }

                String contentUriPrefixesToTry[] = new String[]{
                        "content://downloads/public_downloads",
                        "content://downloads/my_downloads"
                };

                for (String contentUriPrefix : contentUriPrefixesToTry) {
                    try {
                        // A non-numeric id makes parseLong throw; that is swallowed, so the loop
                        // moves on and finally reaches the cache copy.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.parseLong(documentId));
                        String path = PickUtils.getDataColumn(context, contentUri, null, null);
                        if (path != null && (!path.equals(""))) {
                            return path;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // path could not be retrieved using ContentResolver, therefore copy file to accessible cache using streams
                String fileName = getFileName(context, uri);
                File cacheDir = getDocumentCacheDir(context);
                File file = PickUtils.createUniqueFile(fileName, cacheDir);

                // The cached path is kept only if the whole copy succeeded; a null name or failed
                // file creation also leaves null.
                cachedPath = null;
                if (file != null) {
                    cachedPath = file.getAbsolutePath();
                    if (!PickUtils.copyToFile(context, uri, cachedPath)) {
                        cachedPath = null;
                    }
                }
                return cachedPath;
            } else if (PickUtils.isMediaDocument(uri)) {
                String[] mediaParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = mediaParts[0];
                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // mediaParts[1] is the row id, matched against _id in the table chosen by the type
                // prefix.
                return PickUtils.getDataColumn(context, mediaUri, "_id=?", new String[]{mediaParts[1]});
            }
        } else {
            // Before KitKat, or for Uris that are not documents, content Uris take the same
            // _data-then-copy route as downloads.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String path = PickUtils.getDataColumn(context, uri, null, null);
                if (path != null && (!path.equals(""))) {
                    return path;
                }
                String fileName = getFileName(context, uri);
                File cacheDir = getDocumentCacheDir(context);
                File file = PickUtils.createUniqueFile(fileName, cacheDir);

                String cachedPath = null;
                if (file != null) {
                    cachedPath = file.getAbsolutePath();
                    if (!PickUtils.copyToFile(context, uri, cachedPath)) {
                        cachedPath = null;
                    }
                }
                return cachedPath;
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Each of these checks compares the Uri authority with the fixed authority of one system
     * documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // Returns whether the whole content was copied
    public static boolean copyToFile(Context context, Uri uri, String path) {
        BufferedOutputStream os = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // The target is truncated rather than appended to, and data moves in 1024-byte chunks
            // until read returns -1.
            os = new BufferedOutputStream(new FileOutputStream(path, false));
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether or not the copy succeeded. A close failure also
            // reports false, since buffered bytes may not have been written.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
