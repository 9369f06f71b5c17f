/*
 * Uploads documents and images from content URIs or file paths to the server and returns what the
 * server reports for each upload. Document and single-image uploads go through uploadFile to
 * NewUploadUtil with a file path, so content URIs are first copied into the cache directory. Image
 * lists either go to NewUploadUtil one path at a time, or are compressed, turned upright from
 * their EXIF orientation and re-encoded as JPEG in memory. The in-memory bytes are then posted by
 * uploadFilePictures, which parses the JSON reply. getRotationFromPath, rotateBitmap and
 * getRealPathFromUri serve that image pipeline.
 */
package com.teltetia.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.common.io.Files;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.teltetia.global.Global;

import id.zelory.compressor.Compressor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class UploadUtil {

    /**
     * Byte threshold compared with InputStream.available() in the content URI fallback; above it
     * the image is decoded with a sample size derived from it.
     */
    private static final int MAX_IMG_SIZE = 1536000;

    /**
     * Returns the MD5 digest as Base64 with DEFAULT flags, so a 16-byte digest gives 24 characters
     * plus a trailing line break; returns an empty string if MD5 is unavailable.
     */
    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] md5hash = digest.digest();
            return Base64.encodeToString(md5hash, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String uploadDocu(String contentType, String name,
                                    InputStream fileStream, Uri path) throws IOException {
        return uploadFile(contentType, name, fileStream, "paper", path);
    }

    public static String uploadImage(String contentType, String name,
                                     InputStream fileStream, Uri path) throws IOException {
        return uploadFile(contentType, name, fileStream, "image", path);
    }

    public static JsonObject uploadImagePictures(String contentType, String name,
                                                 InputStream fileStream) throws IOException {
        return uploadFilePictures(contentType, name, fileStream, "image");
    }

    /**
     * Only the URI's path and the content type reach NewUploadUtil, so the path must point to a
     * readable file rather than a content URI.
     */
    private static String uploadFile(String contentType, String name,
                                     InputStream fileStream, String type, Uri path) throws IOException {
        return NewUploadUtil.uploadFileToServer(path.getPath(), contentType);
    }

    /**
     * Streams the whole body in a single POST and returns the parsed JSON reply, or null when the
     * status is an error or the body cannot be parsed.
     */
    private static JsonObject uploadFilePictures(String contentType, String name,
            InputStream fileStream, String type) throws IOException {
        // The endpoint is the type name pluralised, so "image" posts to the server address plus
        // "/images".
        URL urlx = new URL(Global.getInstance().getServerAddress() + "/"
                + type + "s");
        HttpURLConnection conn = (HttpURLConnection) urlx.openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept",
                "application/vnd.teltetia.api+json, application/json;q=0.9");
        conn.setRequestProperty("User-Agent", Global.getInstance().getUserAgent());
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestProperty("X-File-Name", name);

        BufferedInputStream in = null;
        JsonObject jsonObject = null;
        OutputStream os = null;
        try {
            os = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            BufferedInputStream fileIn = new BufferedInputStream(fileStream);
            int count;
            // read returns -1 at end of stream, which ends the copy; the caller's stream is read
            // to its end but not closed here.
            while ((count = fileIn.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }

            // Closing the output stream completes the request body before getResponseCode sends
            // the request and waits for the reply.
            os.close();

            int code = conn.getResponseCode();
            // Statuses 200 to 399 count as success; anything else is only logged, so jsonObject
            // stays null.
            if (code < 200 || code >= 400) {
                try {
                    in = new BufferedInputStream(conn.getErrorStream());
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    JsonObject errorBody = Global.getGson().fromJson(
                            reader,
                            JsonObject.class);
                    Log.d("Upload", "Error in response: " + errorBody);
                } catch (JsonSyntaxException | JsonIOException ex) {
                    Log.w("Upload", "Error in reading response of uploading the file", ex);
                }
            } else {
                try {
                    in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    jsonObject = Global.getGson().fromJson(
                            reader, JsonObject.class);
                    Log.d("Upload", "jsonObject: " + jsonObject);
                } catch (IOException | JsonSyntaxException | JsonIOException ex) {
                    Log.w("Upload", "Error in reading response of uploading the file", ex);
                }
            }

        } finally {
            // The streams are closed quietly and the connection is disconnected on every path,
            // including when parsing the response fails.
            Closeables.closeQuietly(os);
            Closeables.closeQuietly(in);
            conn.disconnect();
        }

        return jsonObject;
    }

    /**
     * Returns the upload result, or null when reading or uploading throws IOException.
     */
    @SuppressWarnings("unused")
    public static String uploadDocu(Context context, Uri path) {
        String url = null;
        String filePath = null;

        try {
            // Percent-escapes are decoded before the scheme check and extension lookup, so
            // "my%20file.pdf" is read as "my file.pdf".
            filePath = URLDecoder.decode(path.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Content URIs have no usable file path, so their bytes go to the cache first; any other
        // URI is treated as a path on disk.
        if (filePath.startsWith("content://")) {

            String mimeType = context.getContentResolver().getType(path);
            String filename = new File(path.getPath()).getName();
            InputStream in = null;
            try {
                filename = filename.replaceAll(" ", "_");
                // The content is copied to a cache file, as the upload reads a file path.
                in = context.getContentResolver().openInputStream(path);
                // Spaces in the name were already replaced, so "a b.pdf" is cached as
                // upload/a_b.pdf; a later upload with the same name overwrites it.
                File copy = new File(context.getCacheDir(), "upload/" + filename);
                copy.getParentFile().mkdirs();
                Files.asByteSink(copy).writeFrom(in);
                url = uploadDocu(mimeType, filename, in, Uri.fromFile(copy));
            } catch (IOException e) {
                Log.e("Upload", "Cannot find the File", e);
            } finally {
                Closeables.closeQuietly(in);
            }
        } else {
            File file = new File(path.getPath());
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The MIME type comes only from the extension, so a file without a known extension is
            // uploaded with a null content type.
            String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
            String mimeType = mime.getMimeTypeFromExtension(ext);
            String filename = file.getName();
            filename = filename.replaceAll(" ", "_");
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                url = uploadDocu(mimeType, filename, in, path);
            } catch (IOException e) {
                Log.e("Upload", "Cannot find the File", e);
            } finally {
                Closeables.closeQuietly(in);
            }
        }

        return url;
    }

    /**
     * URLs whose upload returns null are skipped, so the result can be shorter than the input,
     * though it keeps the input order.
     */
    public static ArrayList<String> uploadImages(Context context, List<String> imgUrl) {
        ArrayList<String> urlList = new ArrayList<String>();
        for (String url : imgUrl) {
            String result = NewUploadUtil.uploadImageToServer(url);
            if (result != null) {
                urlList.add(result);
            }
        }
        return urlList;
    }

    /**
     * Stops at the first failed upload or IOException and returns the results gathered so far, so
     * later URLs are not attempted.
     */
    public static ArrayList<JsonObject> uploadImagesPictures(Context context, List<String> imgUrl) {
        ArrayList<JsonObject> urlList = new ArrayList<JsonObject>();
        String mimeType = null;
        String fileName = null;
        String fileExt = null;
        InputStream is = null;
        Uri path = null;

        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        for (String url : imgUrl) {
            // Content URIs take their MIME type from the resolver and map it to an extension;
            // plain paths go the other way, from extension to MIME type.
            if (url.startsWith("content://")) {
                path = Uri.parse(url);
                mimeType = context.getContentResolver().getType(path);
                fileExt = mime.getExtensionFromMimeType(mimeType);
            } else {
                path = null;
                fileExt = mime.getFileExtensionFromUrl("file://" + url).toLowerCase();
                mimeType = mime.getMimeTypeFromExtension(fileExt);
            }
            // The name is built from the current time in milliseconds and the extension, as in
            // upload-123.jpg.
            fileName = String.format("upload-%d.%s", System.currentTimeMillis(), fileExt);
            int rotate = 0;

            try {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                if (path == null) {

                    // Get optimal compress file
                    File actualImage = new File(url);
                    // The compressed copy is read below, but the rotation is read from the
                    // original path, since EXIF data may not survive compression.
                    File compressedImageFile = new Compressor(context).setQuality(80).compressToFile(actualImage);

                    is = new FileInputStream(compressedImageFile);
                    rotate = getRotationFromPath(url);

                } else {
                    File imageFile = null;
                    try {
                        // A MediaStore path lets the file be compressed on disk; when the lookup
                        // throws, imageFile stays null and the resolver stream is used instead.
                        imageFile = new File(getRealPathFromUri(context, path));
                    } catch (Exception e) {
                        // no file path; read through the content resolver below
                    }

                    if (imageFile != null) {
                        // Get optimal compress file
                        imageFile = new Compressor(context).setQuality(80).compressToFile(imageFile);

                        if (imageFile != null) {
                            rotate = getRotationFromPath(imageFile.getPath());
                            is = new FileInputStream(imageFile);
                            Bitmap bitmap = rotateBitmap(BitmapFactory.decodeStream(is), rotate);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        }
                    }

                    if (imageFile == null) {
                        try {
                            is = context.getContentResolver().openInputStream(path);
                            rotate = getRotationFromPath(path.getPath());
                            // Example: with 4,000,000 bytes available, inSampleSize is 4,000,000 /
                            // 1,536,000 = 2, so each dimension is halved while decoding.
                            if (is.available() > MAX_IMG_SIZE) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = is.available() / MAX_IMG_SIZE;
                                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                                bitmap = rotateBitmap(bitmap, rotate);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                            } else {
                                Bitmap bitmap = rotateBitmap(BitmapFactory.decodeStream(is), rotate);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }

                // Only the file path branch leaves an unread stream in is; the content URI
                // branches have already written their JPEG into bao, so only the file path
                // image is decoded and written here.
                Bitmap bmRotated = null;
                if (path == null) {
                    bmRotated = rotateBitmap(BitmapFactory.decodeStream(is), rotate);
                    bmRotated.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                }
                Closeables.closeQuietly(is);
                is = new ByteArrayInputStream(bao.toByteArray());

                if (bmRotated != null && !bmRotated.isRecycled()) {
                    bmRotated.recycle();
                }

                // The body sent is always the JPEG bytes in bao, under the MIME type and name
                // chosen above.
                JsonObject uploaded = uploadImagePictures(mimeType, fileName, is);
                if (uploaded == null) {
                    return urlList;
                }
                urlList.add(uploaded);

            } catch (IOException e1) {
                e1.printStackTrace();
                Log.w("UploadUtil", "Cannot find the image URL", e1);
                return urlList;
            } finally {
                Closeables.closeQuietly(is);
            }
        }
        return urlList;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; other orientations, a missing tag or an
     * unreadable file all give 0.
     */
    public static int getRotationFromPath(String path) {
        ExifInterface exif;
        int rotate = 0;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Returns the rotated copy and recycles source, so the caller must not use source afterwards;
     * on OutOfMemoryError the source is returned unrotated.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        Bitmap b = null;
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);

        try {
            // The final true enables filtering, which smooths the resampled pixels when the matrix
            // rotates by other than a right angle.
            b = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (b == null) {
            b = source;
        }

        // With rotation 0, createBitmap can hand back the same object, and this check keeps that
        // bitmap from being recycled.
        if (source != b) {
            source.recycle();
        }

        return b;
    }

    /**
     * Reads the MediaStore DATA column of the first row; the cursor is closed on every path,
     * including when the column is missing and getColumnIndexOrThrow throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
