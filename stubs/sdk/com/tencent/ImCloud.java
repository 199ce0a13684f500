// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// The link to the IM service: the stand-in IM cloud is part of the backend stand-in (stubs/server ImService), which
// the SDK reaches at the app's api_base_url (res/raw/settings) with the backend's own transport (POST multipart,
// part "param" = RC4 of the request JSON, optional part "file"; the reply is RC4 of the reply JSON).
package com.tencent;

import android.content.Context;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.Rc4Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class ImCloud {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private ImCloud() {
    }

    /** A failed call: the service's error code and text. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /**
     * Calls an endpoint of the service as the logged-in user (identifier and signature are added) and answers
     * its reply, or throws the service's error.
     */
    static JSONObject call(Context context, String path, String identifier, String userSig, JSONObject request,
            byte[] file) throws Failure {
        if (context == null) {
            throw new Failure(TIMManager.ERR_SDK_NOT_INITIALIZED, "the SDK was not initialised");
        }
        JSONObject req = request == null ? new JSONObject() : request;
        req.put("identifier", identifier);
        req.put("user_sig", userSig);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("param", "param", RequestBody.create(OCTET_STREAM,
                Rc4Cipher.encryptBytes(req.toJSONString().getBytes(StandardCharsets.UTF_8))));
        if (file != null) {
            body.addFormDataPart("file", "file", RequestBody.create(OCTET_STREAM, file));
        }
        String base = RawSettings.getSetting(context, "api_base_url");
        Request http = new Request.Builder().url(base + path).post(body.build()).build();
        try (Response response = HTTP.newCall(http).execute()) {
            if (!response.isSuccessful()) {
                throw new Failure(TIMManager.ERR_IO, "IM service answered HTTP " + response.code());
            }
            JSONObject reply = JSON.parseObject(new String(Rc4Cipher.encryptBytes(response.body().bytes()),
                    StandardCharsets.UTF_8));
            if (!"success".equals(reply.getString("result"))) {
                throw new Failure(reply.getIntValue("code"), reply.getString("text"));
            }
            return reply;
        } catch (IOException ex) {
            throw new Failure(TIMManager.ERR_IO, "IM service unreachable: " + ex);
        }
    }
}
