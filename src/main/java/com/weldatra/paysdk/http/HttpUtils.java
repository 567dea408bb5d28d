/*
 * Sends form-encoded POSTs to the SDK server, one new thread per call, and hands the parsed result
 * to the caller's Handler. request merges the caller's fields with five game fields from
 * ChannelAndGameInfo, signs them, and posts to the configured address plus path. post turns the
 * JSON reply into a success or failure Message. ChannelAndGameInfo must be filled first, as
 * InitModel does, or the address, the sign key and the game fields are all empty.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 向 SDK 服务器发送带签名的 POST 请求，结果通过 Handler 返回
 */
public class HttpUtils {

    /**
     * The caller picks the what codes for success and failure. Passing a null handler means the
     * result is never delivered.
     */
    public static void post(final String path, final Map<String, String> params, final Handler handler, final int okWhat,
            final int failWhat) {
        // Runs on a new thread because Android blocks network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    JSONObject result = new JSONObject(request(path, params));
                    // Only status 1 counts as success, and obj is then the "data" object, or null
                    // if it is missing. Any other status sends failWhat with the "msg" text.
                    // Example: {"status":0,"msg":"x"} becomes failWhat with obj "x".
                    msg = result.optInt("status") == 1 ? Message.obtain(handler, okWhat, result.optJSONObject("data"))
                            : Message.obtain(handler, failWhat, result.optString("msg"));
                } catch (Exception e) {
                    // Any exception, such as a body that is not JSON, a timeout or an HTTP error
                    // status thrown by getInputStream, becomes failWhat. Its obj is a fixed prefix
                    // plus the exception message.
                    msg = Message.obtain(handler, failWhat, "网络异常：" + e.getMessage());
                }
                // The message is always built, but it is sent only when a handler was given.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private static String request(String path, Map<String, String> params) throws Exception {
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        // The TreeMap sorts the keys, which fixes the order of the signature text.
        Map<String, String> fields = new TreeMap<>(params);
        // These are added after the copy, so any caller key with one of these five names is
        // overwritten.
        fields.put("game_id", info.get("paysdk_gameid"));
        fields.put("game_name", info.get("paysdk_gamename"));
        fields.put("game_appid", info.get("paysdk_gameappid"));
        fields.put("promote_id", info.get("paysdk_promoteid"));
        fields.put("promote_name", info.get("paysdk_promotename"));
        StringBuilder signText = new StringBuilder();
        StringBuilder body = new StringBuilder();
        // The sign text joins the raw values only, with no keys or separators. The body
        // URL-encodes each value. Example: fields {a=1, b=x y} give the sign text "1x y" and the
        // body "a=1&b=x+y&". A null value makes URLEncoder.encode throw, and post then reports
        // failure.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signText.append(field.getValue());
            body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
        }
        // The sign is the MD5 of the sign text followed by the sign key. The key itself is never
        // sent. The loop's trailing '&' means the sign field follows directly.
        body.append("sign=").append(md5(signText + info.get("paysdk_signkey")));

        // The path is added to the address as it is, so the address must already end with the
        // separator the path needs, for example a slash before "user/sms".
        HttpURLConnection connection = (HttpURLConnection) new URL(info.get("paysdk_address") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Connecting and reading are each limited to 10 seconds. When a limit runs out, an
        // exception is thrown and reaches the Handler as failWhat.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream. The bytes are decoded as UTF-8
            // only after all of them are collected, so characters split across buffers stay whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** 小写十六进制 MD5 */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, ...) treats the digest as positive, and %032x pads with leading zeros.
        // Example: a digest whose first byte is 0x0a still gives 32 characters, starting with
        // "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }
}
