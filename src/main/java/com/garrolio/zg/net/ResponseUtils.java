/*
 * Reads request bodies and error-response bodies back as text for logging and error handling,
 * returning an empty string whenever reading fails.
 */
package com.garrolio.zg.net;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Response;

public class ResponseUtils {
    /**
     * 请求的URL和参数
     */
    public static String getUrlParams(Request request) {
        // For a form body a=1&b=2, this returns the full URL followed by ?a=1&b=2.
        String params = getRequestParams(request.body());
        String url = request.url().toString();
        return url+"?"+params;
    }

    /**
     * 获取请求的参数
     */
    private static String getRequestParams(RequestBody requestBody) {
        // A null body makes writeTo throw, and the catch turns that into an empty string.
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // UTF-8 is the default, replaced by the charset named in the body's content type
                // when it names one.
                charset = contentType.charset(charset);
            }
            return buffer.readString(charset);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取错误的响应内容
     */
    public static String getErrorContent(Response response) {
        try {
            // An OkHttp response body can be read only once, so later reads of the same error body
            // will not get this text again.
            return response.errorBody().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
