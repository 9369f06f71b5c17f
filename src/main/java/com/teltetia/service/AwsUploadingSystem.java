/*
 * Prepares attachment files and uploads them to Amazon S3. CompressSystem shrinks JPEG images and
 * returns the list to upload. The constructor resets two static tracking sets, records an index
 * for each file and sends one getAwsConfiguration request per file, with every answer going to the
 * same caller-supplied callback. Upload takes the AwsRole from such an answer, builds an S3 client
 * from its temporary credentials and region, and starts a TransferUtility upload that reports to
 * the static listener.
 */
package com.teltetia.service;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.teltetia.data.model.aws.AwsRole;
import com.teltetia.global.Global;
import com.teltetia.util.FileOpen;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Callback;

public class AwsUploadingSystem {
    /**
     * Shared by every transfer that Upload starts; each upload gets whatever listener is set at
     * the moment Upload is called.
     */
    public static  TransferListener listener ;
    /**
     * Static, so these sets are shared across all instances. Each new constructor call clears
     * both, which drops any tracking left from an earlier batch.
     */
    public static HashSet UploadSucceded= new HashSet<>();
    public static HashSet UploadStart= new HashSet<>();
    boolean initialized= false;



    public AwsUploadingSystem(ArrayList<File> attachmentsFiles, Callback<AwsRole> callback)
    {
        if(UploadStart == null)
        {
            UploadStart = new HashSet<>();
        }
        UploadStart.clear();
        if(UploadSucceded == null) {
            UploadSucceded= new HashSet<>();
        }
        UploadSucceded.clear();
        Log.e("AFTER COMRPESSION","STOP COMPRESSING | START UPLOAD");
        int index = 0;
        for(File file : attachmentsFiles)
        {
            // Indices follow list order, so three files give {0, 1, 2}.
            UploadStart.add(index);
            index++;
            String filename = file.getName();
            String contentType = FileOpen.getType(file.getName());
            // One asynchronous request per file. The answers may arrive in any order, all through
            // the same callback.
            Global.getInstance().getApiClient().getAwsConfiguration(filename,contentType).enqueue(callback);
        }
    }

    public static void uploadCompleted()
    {
        Log.e("UPLOAD COMPLTETED","YOUHJOYHOUHOPOU");
    }

    /**
     * The result has the same size and order as the input. Only files typed image/jpeg are
     * recompressed, to quality 80 within 700 by 700 pixels. Any other file, or a JPEG whose
     * compression throws IOException, is passed through unchanged.
     */
    public static ArrayList<File> CompressSystem(ArrayList<File> attachments)
    {
        ArrayList<File> result = new ArrayList<>();
        Log.e("BEFORE COMRPESSION","START COMPRESSING");
        for(File file : attachments)
        {
            File tmp = null;
            String contentType = FileOpen.getType(file.getName());
            if(contentType.equals("image/jpeg"))
            {
                try {
                    tmp = new Compressor(Global.getInstance().getContext())
                            .setQuality(80)
                            .setMaxHeight(700)
                            .setMaxWidth(700)
                            .compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tmp != null)
                result.add(tmp);
            else
                result.add(file);
        }
        Log.e("AFTER COMRPESSION","STOP COMPRESSING | START UPLOAD");
        return result;
    }

    public static void Upload(AwsRole credentialAws, File file , Context context)
    {
        // Session credentials need all three parts of the temporary key: access key id, secret and
        // session token.
        BasicSessionCredentials credentialsProvider = new BasicSessionCredentials(credentialAws.uploadCredentials.accessKeyId,
                credentialAws.uploadCredentials.accessKey,
                credentialAws.uploadCredentials.sessionToken);
        AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(credentialAws.getBucketRegion()));
        TransferUtility transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
        // The object is stored in the role's bucket under the key the role supplies. The call
        // returns at once while TransferUtility carries on with the transfer.
        TransferObserver observer = transferUtility.upload(credentialAws.getBucketName(),
                credentialAws.key,file);
        observer.setTransferListener(listener);
    }

}
