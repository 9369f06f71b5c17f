package com.teltetia.service.Client;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoint for raw file uploads; the file name is passed as a header next to the
 * multipart body, whose part carries the file's content type.
 */
public interface FileUploadClient {
    @Multipart
    @POST("/images")
    Call<ResponseBody> upload(@Header("X-File-Name") String filename, @Part MultipartBody.Part file);
}
