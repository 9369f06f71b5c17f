/*
 * Uploads files in two ways and shrinks images before upload. uploadFileToServer sends the file's
 * type, byte length, name and a fixed region to the REST client's getUploadURL, then PUTs the raw
 * bytes to the returned upload_url and returns the server's id only on HTTP 200.
 * uploadImageToServer runs compressFile first, POSTs the bytes to the server's /images endpoint
 * and reads the id out of the JSON reply. Each network call uses execute() and blocks, so callers
 * must stay off the Android main thread. IO and JSON failures are logged and end in a null result.
 */
package com.teltetia.util;

import android.util.Log;

import com.google.gson.JsonObject;
import com.teltetia.global.Global;
import com.squareup.okhttp.HttpUrl;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NewUploadUtil {
    /**
     * Sent as the region field of every upload-URL request, whatever the file.
     */
    private static final String region = "eu-west-1";

    public static String uploadFileToServer(String filePath, String type) {
        Log.e("PATH", filePath);

        File file = new File(filePath);
        // A missing file has length 0; a length above Integer.MAX_VALUE makes parseInt throw
        // NumberFormatException.
        int size = Integer.parseInt(String.valueOf(file.length()));

        // Only a null type is looked up from the path; the same value goes into the request
        // metadata and into the PUT Content-Type.
        if(type == null)
            type = FileOpen.getType(filePath);

        JsonObject object= new JsonObject();
        object.addProperty("content_type", type);
        object.addProperty("content_length", size);
        object.addProperty("filename", file.getName());
        object.addProperty("region",region);

        Log.e("PARAMS", object.toString());
        Call<JsonObject> call = Global.getInstance().getRestClient().getUploadURL(object);
        Response<JsonObject> response = null;
        try {
            // Blocking call; on IOException the response stays null and the method falls through
            // to return null.
            response = call.execute();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Erreur reponse", "Upload URL  Erreur ");

        }

        if(response != null) {
            // Retrofit gives a null body for non-2xx replies, which also ends in null.
            JsonObject resp = response.body();
            if(resp != null) {
                String id = resp.get("id").getAsString();
                String upload_url = resp.get("upload_url").getAsString();

                OkHttpClient client = Global.getInstance().getOkHttpClient();


                // The file is sent as it is, and Content-Length repeats the size announced to
                // getUploadURL, so both requests describe the same bytes.
                RequestBody body = RequestBody.create(MediaType.parse(type), file);
                Request request = new Request.Builder()
                        .addHeader("Content-Length", String.valueOf(size))
                        .addHeader("Content-Type",type)
                        .url(String.valueOf(HttpUrl.parse(upload_url)))
                        .put(body) // Our file as request body
                        .build();


                // try-with-resources closes the upload response. Only exactly 200 counts as
                // success, so a 201 or 204 reply also returns null.
                try (okhttp3.Response UploadResponse = client.newCall(request).execute()) {
                    int code = UploadResponse.code();
                    if (code == 200) {
                        Log.d("REPONSE 200", " Image Upload SUCCESFUL");
                        return id;
                    } else {
                        Log.e("Erreur reponse", "Image Upload  Erreur ");
                        return null;
                    }

                } catch (IOException e) {
                    // A network error here skips both returns and reaches the final return null.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns the file to upload: the Compressor output at quality 80 within 700 by 700 pixels, or
     * the original file at filePath when compression throws or yields null.
     */
    public static File compressFile(String filePath){
        File compressedImgFile = new File(filePath);
        try {
            Log.e("START COMPRESSING", "START COMPRESSING");
            Log.e("FILE IN MEGABYTE", "FILE : "+filePath + "   |||| SIZE en mega : "+compressedImgFile.length()/1024);
            // If this throws, the assignment never happens and compressedImgFile still points at
            // the original file.
            compressedImgFile = new Compressor(Global.getInstance().getContext())
                    .setQuality(80)
                    .setMaxHeight(700)
                    .setMaxWidth(700)
                    .compressToFile(compressedImgFile);
            Log.e("FILE IN MEGABYTE", "FILE : "+filePath + "   |||| SIZE en mega : "+compressedImgFile.length()/1024);
            Log.e("COMPRESSING FINISHED", "COMPRESSING FINISHED");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR COMPRESSING", "ERROR COMPRESSING");

        }finally {
            // Covers a null result from compressToFile, so callers always receive a File.
            if(compressedImgFile == null)
                compressedImgFile = new File(filePath);

        }
        return compressedImgFile;
    }

    /**
     * Returns the server's image id, or null on any network, body or JSON failure.
     */
    public static String uploadImageToServer(String path) {
        File file = compressFile(path);

        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        String localFilename = file.getName();
        // The name comes from the literal image.jpg, so the header holds image.jpg for every
        // upload. NFD splits accented letters into base letter plus mark and the ASCII filter
        // drops the marks, so é would become e.
        String  filename = Normalizer.normalize("image.jpg", Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        filename = filename.replaceAll(" ","");

        Request request = new Request.Builder()
                .addHeader("X-File-Name", filename)
                .addHeader("Content-Type", "image/*")
                .url(Global.getInstance().getServerAddress() + "/images")
                .post(body)
                .build();

        okhttp3.Response response = null;
        try {
            // Blocking call; a network error returns null at once.
            response = Global.getInstance().getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String reponse = null;
        try {
            if(response != null && response.body() != null)
                reponse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String image_uid = null;
        if(reponse != null){
            JSONObject image = null;
            try {
                // Expects a body shaped like {"image":{"id":...}}; a missing key throws
                // JSONException, which is logged and leaves image_uid null.
                image = new JSONObject(reponse).getJSONObject("image");
                if(image != null)
                    image_uid = image.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return image_uid;
    }


}
