/*
 * Builds one Retrofit service over OkHttp on first use and keeps it in a static field. Every
 * request passes through an interceptor that sets language, charset, keep-alive and a JSESSIONID
 * cookie taken from the session id that BaseResponseHandler stores in the app cache. Responses
 * come back as plain strings through the RequestApi methods.
 */
package com.garrolio.zg.net;

import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class MainRetrofit {
    private static RequestApi api;

    // 初始化
    public static void init() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Without a stored session the cookie is still sent, with an empty value:
                // JSESSIONID=.
                String cookieStr = "JSESSIONID=";
                String sessionId = AppContext.getACache().getAsString("key_session_id");
                if (StringUtils.isNotEmpty(sessionId)) {
                    cookieStr += sessionId;
                }
                // header() replaces any existing value under the same name rather than adding a
                // second one.
                Request request = originalRequest.newBuilder()
                        .header("Accept-Language", Locale.getDefault().toString())
                        .header("Accept-Charset", "utf-8")
                        .header("Connection", "Keep-Alive")
                        .header("Cookie", cookieStr)
                        .build();
                // Only the method and URL are logged, taken from the original request and
                // URL-decoded first.
                String url = StringUtils.decodeUrl(originalRequest.url().toString());
                String method = originalRequest.method();
                LogUtils.w(method + "[" + url + "]");
                return chain.proceed(request);
            }
        };
        // A connection must be set up within 2 seconds, while reads and writes may each take up to
        // 180 seconds.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient okHttpClient = clientBuilder.build();
        // Converter factories are consulted in the order added, so the first one that accepts a
        // type handles it; relative @Url values resolve against AppConfig.HOST.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(AppConfig.HOST)
                .addConverterFactory(new ScalarsConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        api = client.create(RequestApi.class);
    }

    public static RequestApi getApi() {
        // The service is built lazily on the first call if init was not called earlier.
        if (api == null) {
            init();
        }
        return api;
    }

    public interface RequestApi {
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap HashMap<String, String> params);

        @POST
        @Multipart
        Call<String> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params);
    }
}
