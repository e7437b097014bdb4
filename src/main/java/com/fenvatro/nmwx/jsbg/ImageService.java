/*
 * Handles images for the page along three paths. chooseImage stores the count limit and the
 * callback name in MainActivity's static fields and starts a picker whose result MainActivity
 * handles. getImageDataFromURI turns a content URI into an ImageData with Base64 bytes, size,
 * pixel dimensions, MIME type and name. downloadImageToGallery fetches a URL on its own thread,
 * passes the bytes to SaveImageService and shows the outcome in a toast on the UI thread. readAll
 * is the shared loop that reads a stream into bytes.
 */
package com.fenvatro.nmwx.jsbg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.fenvatro.nmwx.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gallery pick for the page (result handled by MainActivity.onActivityResult, request code 1003),
 * reading a picked image, and saving a web image into the gallery.
 */
public class ImageService {

    private static final String TAG = "ImageService";
    /** Same code as MainActivity's GALLERY_REQUEST_CODE. */
    private static final int GALLERY_REQUEST_CODE = 1003;

    /** One picked image, serialized to the page with Gson. */
    public static class ImageData {
        /** Image bytes, Base64 without line breaks and without a data: head. */
        public String base64Data;
        public String mimeType;
        public String fileName;
        public long size;
        public int width;
        public int height;
    }

    /** Opens the system picker for up to maxCount images; the page is answered through callback. */
    public static void chooseImage(Activity activity, int maxCount, String callback) {
        // These statics are the only place the limit and the callback survive until the result
        // comes back; calling chooseImage again before that overwrites them.
        MainActivity.currentMaxCount = maxCount;
        MainActivity.currentImageCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker receives only the single-or-multiple switch, not the number itself; a
        // maxCount of 1 or less asks for one image.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        // The start is posted to the UI thread, so callers on other threads can use this method.
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, GALLERY_REQUEST_CODE));
    }

    /** Reads the image at uri; null when it cannot be read. */
    public static ImageData getImageDataFromURI(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        byte[] bytes;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // The whole image is held in memory twice, as raw bytes and as Base64 at about 4/3 of
            // that size; for example, a 3 MB photo becomes about 4 MB of text.
            bytes = readAll(in);
        } catch (Exception e) {
            Log.e(TAG, "getImageDataFromURI " + uri, e);
            return null;
        }
        ImageData imageData = new ImageData();
        imageData.base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        imageData.size = bytes.length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded and no bitmap is allocated. If the bytes can't be decoded,
        // width and height come out as -1 and the decoder's MIME type as null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        imageData.width = options.outWidth;
        imageData.height = options.outHeight;
        // The provider's type takes priority, and the decoder's guess is used only when the
        // provider reports none.
        imageData.mimeType = resolver.getType(uri);
        if (imageData.mimeType == null) {
            imageData.mimeType = options.outMimeType;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                imageData.fileName = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "display name " + uri, e);
        }
        if (imageData.fileName == null) {
            imageData.fileName = uri.getLastPathSegment();
        }
        return imageData;
    }

    /** Downloads imageUrl on a background thread, saves it into the gallery, then shows a toast. */
    public static void downloadImageToGallery(Activity activity, String imageUrl, String fileName) {
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                // Only 2xx responses are read; any other status is logged and counts as a failure.
                if (code >= 200 && code < 300) {
                    byte[] bytes;
                    try (InputStream in = conn.getInputStream()) {
                        bytes = readAll(in);
                    }
                    String mimeType = conn.getContentType();
                    // A Content-Type such as "image/png; charset=binary" is cut to "image/png"; a
                    // missing or non-image type becomes "image/jpeg".
                    if (mimeType == null || !mimeType.startsWith("image/")) {
                        mimeType = "image/jpeg";
                    } else if (mimeType.indexOf(';') > 0) {
                        mimeType = mimeType.substring(0, mimeType.indexOf(';')).trim();
                    }
                    // A missing or empty name becomes IMG_ followed by the current milliseconds
                    // and ".jpg".
                    String name = (fileName == null || fileName.isEmpty())
                            ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName;
                    SaveImageService.saveToGallery(activity, bytes, name, mimeType);
                    ok = true;
                } else {
                    Log.e(TAG, "downloadImageToGallery http " + code + " " + imageUrl);
                }
            } catch (Exception e) {
                Log.e(TAG, "downloadImageToGallery " + imageUrl, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // ok is reassigned above, so the lambda needs this effectively final copy.
            final boolean success = ok;
            activity.runOnUiThread(() -> Toast.makeText(activity,
                    success ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and returns every byte read; closing the
     * stream is left to the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
