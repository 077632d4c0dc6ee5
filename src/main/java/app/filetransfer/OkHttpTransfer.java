/*
 * Performs the HTTP transfers described by HttpUploadRequest and HttpDownloadRequest with one
 * shared OkHttpClient. Upload posts the file as an octet-stream body, and download streams the
 * response into a file under downloadDir. Both copy every request header and print the URL and
 * headers to standard output. download calls getDownloadPath to pick and check its target before
 * any network work.
 */
package app.filetransfer;

import com.drarezo.imfile.api.IHttpDownloader;
import com.drarezo.imfile.api.IHttpUploader;
import com.drarezo.imfile.api.request.HttpDownloadRequest;
import com.drarezo.imfile.api.request.HttpUploadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpTransfer implements IHttpUploader, IHttpDownloader {
    /**
     * Public and reassignable; both transfer methods use whatever client is set here at call time.
     */
    public OkHttpClient client = null;

    public OkHttpTransfer() {
        client = new OkHttpClient();
    }

    @Override
    public String upload(HttpUploadRequest httpRequest) throws IOException {
        // The file is sent as the raw request body, not as a multipart form.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(httpRequest.getFilePath()));
        Request.Builder builder = new Request.Builder().url(httpRequest.getUrl());
        Set<Map.Entry<String, String>> entries = httpRequest.getHeader().entrySet();
        System.out.println("URL:");
        System.out.println(httpRequest.getUrl());
        System.out.println("Header:");
        for (Map.Entry<String, String> stringStringEntry : entries) {
            builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            // the request signature is not written to the log
            String value = "X-SIGN".equals(stringStringEntry.getKey()) ? "***" : stringStringEntry.getValue();
            System.out.println(stringStringEntry.getKey() + ":" + value);
        }
        Request request = builder.post(requestBody).build();
        // execute blocks the calling thread until the response headers arrive; network failures
        // surface as IOException.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // On success the whole body is read into a string and returned; on an error status the
            // body is printed and null is returned.
            return response.body().string();
        } else {
            System.out.println(response.body().string());
        }
        return null;
    }

    @Override
    public String download(final HttpDownloadRequest httpDownloadRequest) throws IOException {
        String absPath = getDownloadPath(httpDownloadRequest);
        File target = new File(absPath);
        // An existing file is deleted and an empty one created before the request is sent, so an
        // error status leaves an empty file at the path.
        if (target.exists()) {
            target.delete();
        }
        // The parent is never null because the path starts with downloadDir/; mkdirs also creates
        // nested folders for names such as a/b.txt.
        target.getParentFile().mkdirs();
        target.createNewFile();

        Request.Builder builder = new Request.Builder();
        Set<Map.Entry<String, String>> entries = httpDownloadRequest.getHeader().entrySet();
        System.out.println("URL:");
        System.out.println(httpDownloadRequest.getUrl());
        System.out.println("Header:");
        for (Map.Entry<String, String> stringStringEntry : entries) {
            builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            // the request signature is not written to the log
            String value = "X-SIGN".equals(stringStringEntry.getKey()) ? "***" : stringStringEntry.getValue();
            System.out.println(stringStringEntry.getKey() + ":" + value);
        }
        Request request = builder.url(httpDownloadRequest.getUrl()).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            InputStream is = null;
            // The body is copied in 2048-byte chunks, so the whole file is never held in memory.
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                fos = new FileOutputStream(target);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                // A read or write error is passed on to the caller.
                throw e;
            } catch (Throwable e) {
                // any other failure is passed on to the caller as an IOException
                throw new IOException(e);
            } finally {
                // Both streams are closed after success or failure; a close error is only printed
                // and does not replace an exception already thrown.
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return absPath;
        } else {
            System.out.println(response.body().string());
        }

        return null;
    }

    @Override
    public String getDownloadPath(final HttpDownloadRequest httpDownloadRequest) {
        // String.valueOf turns a null name into the literal name null rather than failing.
        String fileName = String.valueOf(httpDownloadRequest.getFileName());
        Path base = Paths.get("downloadDir").normalize();
        Path resolved = base.resolve(fileName).normalize();
        // Normalizing catches names that climb out, e.g. ../x resolves to x, which lies outside
        // downloadDir; an empty name resolves to the directory itself and is rejected too.
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new IllegalArgumentException("File name does not denote a file inside the download directory: " + fileName);
        }
        // The returned path is relative to the working directory and keeps the name as given, e.g.
        // a/../b.txt returns downloadDir/a/../b.txt.
        return "downloadDir" + "/" + fileName;
    }
}
