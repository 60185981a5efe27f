/*
 * Copies the content behind a Uri into local files and answers questions about files. The
 * getFilePath methods name a target file with getFileName; copyFile then opens the Uri through the
 * ContentResolver, and copyStream moves the bytes. Other helpers resolve MIME types, look up a
 * MediaStore path, grab a video frame and read a file into a byte array. Failures are logged and
 * reported as null or false rather than thrown.
 */
package wl.com.baselib.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FileUtil {

    private static final String SD_APP_DIR_NAME = "huaren";
    private static final String PHOTO_DIR_NAME = "wl";

    /**
     * Copies the Uri into the wl folder under huaren on external storage with a .jpg suffix,
     * whatever the content type. Returns the copy's absolute path, or null when no name can be
     * made or the copy fails.
     */
    public String getFilePathFromURI(Context context, Uri uri) {
        String fileName = getFileName(uri);
        String mimeType = getMimeType(uri, context);
        if (!TextUtils.isEmpty(mimeType) && mimeType.contains("gif")) {
        }
        if (!TextUtils.isEmpty(fileName)) {
            String suffix = ".jpg";
            File copyFile = new File(getImagesPath(), fileName + suffix);
            return this.copyFile(context, uri, copyFile) ? copyFile.getAbsolutePath() : null;
        }
        return null;
    }

    public String getFilePathFromUriWithSuffix(Context context, Uri uri, String suffix) {
        File pFile = context.getFilesDir();
        String fileName = getFileName(uri);
        if (!TextUtils.isEmpty(fileName)) {
            // Writes into the app's private files directory. The suffix is given without its dot,
            // so mp4 yields a name ending in .mp4.
            File copyFile = new File(pFile + File.separator + fileName + "." + suffix);
            return this.copyFile(context, uri, copyFile) ? copyFile.getAbsolutePath() : null;
        }
        return null;
    }


    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the whole content reached copyFile.
     */
    private boolean copyFile(Context context, Uri uri, File copyFile) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            // FileOutputStream truncates any existing file at this path. copyStream closes both
            // streams itself, so the two closes that follow repeat that.
            OutputStream out = new FileOutputStream(copyFile);
            this.copyStream(in, out);
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            return false;
        }
    }

    /**
     * Copies in chunks of up to 2048 bytes and returns the total number copied. Closing the
     * buffered wrappers in the finally block also closes the streams passed in, even when a read
     * or write throws.
     */
    private int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] stream_buffer = new byte[2048];
        int bufferSize = 2048;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input, bufferSize);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output, bufferSize);
        int at = 0;
        try {
            int read;
            while ((read = bufferedInputStream.read(stream_buffer, 0, bufferSize)) != -1) {
                bufferedOutputStream.write(stream_buffer, 0, read);
                at += read;
            }
            bufferedOutputStream.flush();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException ignored) {
            }
            try {
                bufferedInputStream.close();
            } catch (IOException ignored) {
            }
        }
        return at;
    }

    /**
     * Returns the absolute directory path under external storage, creating any missing folders,
     * and reuses a directory that already exists. Returns null when storage is not mounted or
     * mkdirs fails.
     */
    private String createPathIfNotExist(String pathSuffix) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + pathSuffix;
        File fileMk = new File(path);
        if (!fileMk.exists() && !fileMk.mkdirs()) {
            return null;
        }
        return path;
    }

    private static String getExtensionFromFilename(String filename) {
        if (null != filename) {
            // Uses the last dot, so a.tar.gz gives gz. A name without a dot gives null.
            int dotPos = filename.lastIndexOf(".");
            if (-1 != dotPos)
                return filename.substring(dotPos + 1);
        }
        return null;
    }

    private String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String pathandname = uri.getPath();
        int start = pathandname.lastIndexOf('/');
        String fileName = null;
        if (start != -1) {
            fileName = pathandname.substring(start + 1);
        }
        // The millisecond prefix keeps copies of one Uri made at different times from overwriting
        // each other. A path of /media/42 becomes the current time in milliseconds followed by 42.
        long timestamp = System.currentTimeMillis();
        fileName = timestamp + fileName;
        return fileName;
    }

    private String getImagesPath() {
        return createPathIfNotExist("/" + SD_APP_DIR_NAME + "/" + PHOTO_DIR_NAME);
    }

    public static String getMimeType(final Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String mimeType = context.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtil.getExtensionFromFilename(uri.toString()));
        }

        return mimeType;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Queries the DATA column. A null cursor falls back to the Uri's own path, an empty
            // result gives null, and a missing column throws IllegalArgumentException.
            String proj[] = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            }
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Bitmap getVideoThumbnail(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // This overload takes a map of request headers, here empty. bitmap stays null if the
            // source or the frame cannot be obtained.
            retriever.setDataSource(uri, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static byte[] readFile(File file) {
        byte[] bytes = null;
        RandomAccessFile rfLen = null;
        try {
            rfLen = new RandomAccessFile(file, "r");
            // The whole file is read into memory, and its long length is cast to int.
            int length = (int) rfLen.length();
            bytes = new byte[length];
            rfLen.readFully(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(rfLen);
        }
        return bytes;
    }

}
