/*
 * Stand-in for the file server's storage, which can't be had: the files FileServer and
 * FileHttpServer keep, by file key, and the buckets whose salts sign each request (the signature is
 * the MD5 of bucket id, salt, role, file key and access time, as the app's AccessKeyHelper and
 * FileManagerImpl make it).
 */
package stubs.files;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileStore {
    /** A stored file. */
    public static class StoredFile {
        public final byte[] data;
        public final String md5;
        public final String name;

        StoredFile(byte[] data, String name) {
            this.data = data;
            this.md5 = md5(data);
            this.name = name;
        }
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Map<String, String[]> buckets = new ConcurrentHashMap<>();

    /** A bucket the server accepts: its id, role and salt. */
    public void addBucket(String id, String role, String salt) {
        buckets.put(id, new String[]{role, salt});
    }

    public boolean verify(String bucketId, String role, String key, long accessTime, String sign) {
        String[] bucket = buckets.get(bucketId);
        return bucket != null && bucket[0].equals(role)
                && md5((bucketId + bucket[1] + role + key + accessTime).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign);
    }

    public StoredFile get(String key) {
        return files.get(key);
    }

    public StoredFile put(String key, byte[] data, String name) {
        StoredFile file = new StoredFile(data, name);
        files.put(key, file);
        return file;
    }

    /** Upper-case hex, as the app writes md5s. */
    public static String md5(byte[] data) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
            return ("00000000000000000000000000000000" + hex).substring(hex.length()).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
