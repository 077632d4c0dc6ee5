/*
 * Stand-in for the file server's storage, which can't be had: the files FileServer and
 * FileHttpServer keep, by file key, and the buckets whose salts sign each request (the signature is
 * the MD5 of bucket id, salt, role, file key and access time, as the app's AccessKeyHelper and
 * FileManagerImpl make it). A picture's thumbnail levels are served as the file server serves them,
 * under the picture's key with "@tn" and the level after it (FileKeyUtil.buildLevelKey): a copy
 * with its sides divided by the level plus one, made when first asked for.
 */
package stubs.files;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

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

    /** A thumbnail level's key: the picture's key, "@tn" and the level. */
    private static final Pattern LEVEL_KEY = Pattern.compile("(.+)@tn([1-9][0-9]*)");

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
        StoredFile file = files.get(key);
        Matcher level = LEVEL_KEY.matcher(key);
        if (file == null && level.matches()) {
            StoredFile original = files.get(level.group(1));
            byte[] thumbnail = original == null ? null : thumbnail(original.data, Integer.parseInt(level.group(2)));
            if (thumbnail != null) {
                file = put(key, thumbnail, original.name);
            }
        }
        return file;
    }

    /** The picture with its sides divided by level + 1, in its own format; null for data that is no picture. */
    static byte[] thumbnail(byte[] data, int level) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            BufferedImage image = reader.read(0);
            int width = Math.max(1, image.getWidth() / (level + 1));
            int height = Math.max(1, image.getHeight() / (level + 1));
            BufferedImage small = new BufferedImage(width, height,
                    image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(image, 0, 0, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(small, reader.getFormatName(), out) ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        }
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
