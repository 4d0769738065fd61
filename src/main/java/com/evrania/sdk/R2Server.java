/*
 * Single blocking call path to the SDK server. The request is encrypted by toEncryptedString and
 * posted as UTF-8 text to URL plus the action name. The reply is read whole and parsed as JSON
 * into the caller's response object. Every failure is folded into that same object, so callers
 * always get a response back and decide by its code.
 */
package com.evrania.sdk;

import com.evrania.sdk.entity.request.BaseRequest;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.support.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK服务器：把加密后的请求POST到URL + action，并把应答解析到response中
 */
public class R2Server {

    public static final String URL = "http://api.r2-account.example/sdk/";

    private static final int TIMEOUT = 15000;

    /**
     * 发送请求，非UI线程调用
     * 
     * @param action
     *            接口名：login、bind、activate、order
     * @param request
     *            请求
     * @param response
     *            用来解析应答的对象
     * @return response；没有应答时code为"-1"
     */
    public static <T extends ResponseData> T post(String action, BaseRequest request, T response) {
        HttpURLConnection connection = null;
        try {
            // For action "login", the request goes to URL + "login".
            connection = (HttpURLConnection) new URL(URL + action).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toEncryptedString().getBytes("utf-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, so those also end in the catch block
            // below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int num;
            while ((num = in.read(buffer)) != -1) {
                body.write(buffer, 0, num);
            }
            in.close();
            // A reply without a "code" field parses to "", which callers treat as a failure
            // because only "0" counts as success.
            response.parseJson(new JSONObject(body.toString("utf-8")));
        } catch (Exception e) {
            LogUtil.error("no answer from " + URL + action + ": " + e);
            // "-1" marks that there was no usable answer: a network error, a timeout, a bad
            // status, or a body that is not a JSON object.
            response.setCode("-1");
            response.setMsg("no answer from the server: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

}
