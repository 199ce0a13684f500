package cn.dratavik.common.http;

import a.aa;
import a.t;
import a.u;
import a.v;
import a.y;
import a.z;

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

    private static v client;

    private static String pendingValue = null;

    public static synchronized v getClient() {
        if (client == null) {
            v.a_2 builder = new v.a_2();
            builder.a(10L, TimeUnit.SECONDS);
            builder.c(10L, TimeUnit.SECONDS);
            builder.b(15L, TimeUnit.SECONDS);
            builder.v_2 = true;
            client = builder.a();
        }
        return client;
    }

    public static void setClient(v client) {
        HttpHelper.client = client;
    }

    @SuppressWarnings("Unchecked")
    public static <T> T getObject(String url, Class<T> classOfT) {
        T result = null;
        v client = getClient();

        aa response = null;
        try {
            AppLogger.logLongMessage(TAG, "get url=" + url);
            y request = new y.a_2().a(url).a();
            response = client.a(request).b();
            if (response.b()) {
                String json = response.g.string();
                AppLogger.logLongMessage(TAG, "get url resp=" + json);
                result = JSON.parseObject(json, classOfT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result == null && response != null) {
            result = buildFailedResult(response.c, classOfT);
        }
        return result;
    }

    @SuppressWarnings("Unchecked")
    public static <T> T postJson(String url, String json, Class<T> classOfT) {
        return encryptedPost(url, json, classOfT);
    }

    @SuppressWarnings("Unchecked")
    public static <T> T uploadFile(String url, String filePath, String json,
                                   Class<T> classOfT) {
        T result = null;
        v client = getClient();
        y.a_2 b = new y.a_2();
        b.a(url);
        aa response;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AppLogger.logLongMessage(TAG, "uploadFileByUrl url=" + url + " json=" + json + " filePath=" + filePath);
            u.a_2 body = new u.a_2();
            if (filePath != null && filePath.length() > 0 && !filePath.equals("null")) {
                body.a("file", "file",
                        z.create(OCTET_STREAM_TYPE,
                                new File(filePath)));
            }
            if (json != null) {
                byte[] encryptBytes = Rc4Cipher.encryptBytes(json.getBytes("UTF-8"));
                body.a("param", "param", z.create(OCTET_STREAM_TYPE, encryptBytes));
            }
            b.a("POST", body.a());
            response = client.a(b.a()).b();
            if (response.b()) {
                if (response.g == null) return result;
                outputStream = new ByteArrayOutputStream();
                inputStream = response.g.byteStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                byte[] bytes = Rc4Cipher.encryptBytes(outputStream.toByteArray());
                String resultJson = new String(bytes, "UTF-8");
                AppLogger.logLongMessage(TAG, "uploadFileByUrl result  json=" + resultJson);
                result = JSON.parseObject(resultJson, classOfT);
            } else {
                result = buildFailedResult(response.c, classOfT);
                AppLogger.logLongMessage(TAG, "uploadFileByUrl result getStatusCode=" + response.c + " url=" + url + " json=" + json);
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

            y request = new y.a_2().a(url).a();
            v client = getClient();
            aa response = client.a(request).b();
            if (!response.b()) return false;
            int fileSize = (int) response.g.contentLength();
            inputStream = response.g.byteStream();
            outputStream = new FileOutputStream(destFilePath);
            int downloadFileSize = 0;
            byte data[] = new byte[8 * 1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                downloadFileSize += count;
                outputStream.write(data, 0, count);
            }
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

    private static <T> T encryptedPost(String url, String json, Class<T> classOfT) {
        T result = null;
        v client = getClient();
        y.a_2 b = new y.a_2();
        b.a(url);

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AppLogger.logLongMessage(TAG, "encryptJsonPost url=" + url + " json=" + json);
            u.a_2 body = new u.a_2();
            if (json != null) {
                byte[] encryptBytes = Rc4Cipher.encryptBytes(json.getBytes("UTF-8"));
                body.a("param", "param", z.create(OCTET_STREAM_TYPE, encryptBytes));
            }
            b.a("POST", body.a());
            aa response = client.a(b.a()).b();
            if (response.b()) {
                if (response.g == null) return result;
                outputStream = new ByteArrayOutputStream();
                inputStream = response.g.byteStream();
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
                result = buildFailedResult(response.c, classOfT);
                AppLogger.logLongMessage(TAG, "encryptJsonPost result getStatusCode=" + response.c + " url=" + url + " json=" + json);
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
    public static final t JSON_TYPE = t.a("application/json; charset=utf-8");

    public static final t OCTET_STREAM_TYPE = t.a("application/octet-stream");

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static <T> T buildFailedResult(int code, Class<T> clazz) {
        return JSON.parseObject("{\"result\":\"failed\",\"text\":\"请求失败 - " + code + "\"}", clazz);
    }
}
