package com.drarezo.imfile.utils;

import com.drarezo.imfile.api.model.Bucket;

/**
 * Signs a file socket request the way FileManagerImpl signs the HTTP ones: the MD5 of bucket id,
 * salt, role, file key and access time, joined with no separator.
 */
public class AccessKeyHelper {
    public static String getAccessKey(Bucket bucket, String fileKey, int accessTime) {
        return McFileMD5.getStrMd5(bucket.id + bucket.salt + bucket.role + fileKey + accessTime);
    }
}
