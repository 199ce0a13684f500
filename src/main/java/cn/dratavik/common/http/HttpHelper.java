/*
 * Runs blocking HTTP calls through one shared OkHttp client and maps JSON responses onto a
 * caller-given class with fastjson. getObject parses a plain GET body. postJson and uploadFile
 * send the JSON as a multipart part named param after Rc4Cipher.encryptBytes, then pass the
 * response bytes through the same call before parsing. When the status is not successful,
 * buildFailedResult supplies an object carrying the status code instead of null. downloadFile
 * streams a response to disk and checks the byte count against the declared length.
 */
package cn.dratavik.common.http;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.Rc4Cipher;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class HttpHelper {

    private static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * Created on the first getClient call or replaced by setClient; every request method reads it
     * through getClient.
     */
    private static OkHttpClient client;

    private static String pendingValue = null;

    /**
     * Synchronized so concurrent first calls build one client rather than several.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(15L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            client = builder.build();
        }
        return client;
    }

    /**
     * Passing null makes the next getClient call build a fresh default client.
     */
    public static void setClient(OkHttpClient client) {
        HttpHelper.client = client;
    }

    @SuppressWarnings("Unchecked")
    public static <T> T getObject(String url, Class<T> classOfT) {
        T result = null;
        OkHttpClient client = getClient();

        Response response = null;
        try {
            AppLogger.logLongMessage(TAG, "get url=" + url);
            Request request = new Request.Builder().url(url).build();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                AppLogger.logLongMessage(TAG, "get url resp=" + json);
                result = JSON.parseObject(json, classOfT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for a non-2xx status and also when a 2xx body could not be read, so an
        // IOException while reading gives a failed result with code 200.
        if (result == null && response != null) {
            closeQuietly(response.body());
            result = buildFailedResult(response.code(), classOfT);
        }
        return result;
    }

    @SuppressWarnings("Unchecked")
    public static <T> T postJson(String url, String json, Class<T> classOfT) {
        // The JSON goes out as an enciphered multipart part, not as an application/json body.
        return encryptedPost(url, json, classOfT);
    }

    @SuppressWarnings("Unchecked")
    public static <T> T uploadFile(String url, String filePath, String json,
                                   Class<T> classOfT) {
        T result = null;
        OkHttpClient client = getClient();
        Request.Builder b = new Request.Builder();
        b.url(url);
        Response response;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AppLogger.logLongMessage(TAG, "uploadFileByUrl url=" + url + " json=" + json + " filePath=" + filePath);
            MultipartBody.Builder body = new MultipartBody.Builder();
            // A null, empty or literal "null" path skips the file part, leaving a request with
            // only the param part.
            if (filePath != null && filePath.length() > 0 && !filePath.equals("null")) {
                body.addFormDataPart("file", "file",
                        RequestBody.create(OCTET_STREAM_TYPE,
                                new File(filePath)));
            }
            // If both parts are skipped the multipart builder has no parts, and OkHttp's build
            // then throws an IllegalStateException that this method does not catch.
            if (json != null) {
                byte[] encryptBytes = Rc4Cipher.encryptBytes(json.getBytes("UTF-8"));
                body.addFormDataPart("param", "param", RequestBody.create(OCTET_STREAM_TYPE, encryptBytes));
            }
            b.method("POST", body.build());
            response = client.newCall(b.build()).execute();
            if (response.isSuccessful()) {
                // A successful response with no body returns null, not a failed result.
                if (response.body() == null) return result;
                outputStream = new ByteArrayOutputStream();
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                // The whole body is buffered in memory, then passed through encryptBytes and
                // decoded as UTF-8.
                byte[] bytes = Rc4Cipher.encryptBytes(outputStream.toByteArray());
                String resultJson = new String(bytes, "UTF-8");
                AppLogger.logLongMessage(TAG, "uploadFileByUrl result  json=" + resultJson);
                result = JSON.parseObject(resultJson, classOfT);
            } else {
                // Only the status code is needed, so the unread body is closed right after.
                result = buildFailedResult(response.code(), classOfT);
                closeQuietly(response.body());
                AppLogger.logLongMessage(TAG, "uploadFileByUrl result getStatusCode=" + response.code() + " url=" + url + " json=" + json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return result;
    }

    /**
     * 下载文件
     */
    @SuppressWarnings("resource")
    public static boolean downloadFile(String url, String destFilePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {

            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = getClient();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                closeQuietly(response.body());
                return false;
            }
            // contentLength is -1 when the length is unknown, and a byte count can never equal -1,
            // so such downloads return false.
            int fileSize = (int) response.body().contentLength();
            inputStream = response.body().byteStream();
            outputStream = new FileOutputStream(destFilePath);
            int downloadFileSize = 0;
            byte data[] = new byte[8 * 1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                downloadFileSize += count;
                outputStream.write(data, 0, count);
            }
            // A short read, e.g. 4096 of 5000 declared bytes, returns false but leaves the partial
            // file at destFilePath.
            if (downloadFileSize != fileSize) return false;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Same request and response flow as uploadFile minus the file part, but every exception is
     * caught, so callers get null instead of a thrown error.
     */
    private static <T> T encryptedPost(String url, String json, Class<T> classOfT) {
        T result = null;
        OkHttpClient client = getClient();
        Request.Builder b = new Request.Builder();
        b.url(url);

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AppLogger.logLongMessage(TAG, "encryptJsonPost url=" + url + " json=" + json);
            MultipartBody.Builder body = new MultipartBody.Builder();
            // With a null json no part is added, so the builder's build throws and the call ends
            // in the generic catch with a null result.
            if (json != null) {
                byte[] encryptBytes = Rc4Cipher.encryptBytes(json.getBytes("UTF-8"));
                body.addFormDataPart("param", "param", RequestBody.create(OCTET_STREAM_TYPE, encryptBytes));
            }
            b.method("POST", body.build());
            Response response = client.newCall(b.build()).execute();
            if (response.isSuccessful()) {
                if (response.body() == null) return result;
                outputStream = new ByteArrayOutputStream();
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                byte[] bytes = Rc4Cipher.encryptBytes(outputStream.toByteArray());
                String resultJson = new String(bytes, "UTF-8");
                AppLogger.logLongMessage(TAG, "receive data url " + url + " json=" + resultJson);

                result = JSON.parseObject(resultJson, classOfT);
            } else {
                result = buildFailedResult(response.code(), classOfT);
                closeQuietly(response.body());
                AppLogger.logLongMessage(TAG, "encryptJsonPost result getStatusCode=" + response.code() + " url=" + url + " json=" + json);
            }
        } catch (IOException e) {
            e.printStackTrace();
            e.toString();
            AppLogger.logError();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            AppLogger.logError();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return result;
    }

    /**
     *JSON类型
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Content type of every multipart part, both the file and the enciphered param.
     */
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Accepts null and swallows close errors, so cleanup in finally blocks never replaces the
     * method's own result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a fixed JSON into the caller's class, so fields named result and text receive
     * "failed" and, for code 404, "请求失败 - 404".
     */
    private static <T> T buildFailedResult(int code, Class<T> clazz) {
        return JSON.parseObject("{\"result\":\"failed\",\"text\":\"请求失败 - " + code + "\"}", clazz);
    }
}
