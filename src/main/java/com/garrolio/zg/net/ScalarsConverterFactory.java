package com.garrolio.zg.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads String response bodies as text; other types are left to the next factory.
 */
public class ScalarsConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit ask the next factory, so this one must be registered
        // before a JSON factory to get raw String bodies.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the body in its declared charset (UTF-8 by default) and closes it.
                return value.string();
            }
        };
    }
}
