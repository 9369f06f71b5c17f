/*
 * An upload descriptor holding a bucket name and region, an object key, nested upload credentials
 * and a media attachment id. Lombok accessors cover the outer class fields.
 */
package com.teltetia.data.model.aws;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AwsRole {
    String bucketName;
    String bucketRegion;
    public String key;
    public UploadCredentials uploadCredentials;
    public MediaAttachment mediaAttachment;

    public static class UploadCredentials {
        public String accessKeyId;
        public String accessKey;
        public String sessionToken;
    }

    public static class MediaAttachment {
        public int id;
    }
}
