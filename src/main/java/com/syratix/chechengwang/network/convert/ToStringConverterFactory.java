/*
 * A Retrofit converter factory for String bodies only. Replies declared as String are read whole
 * as text, and String request bodies are sent as UTF-8 text/plain. For every other type both
 * methods return null, which makes Retrofit try the next factory. It therefore has to sit before a
 * factory that accepts all types, such as FormatRequestConverterFactory.
 */
package com.syratix.chechengwang.network.convert;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads replies as plain text and sends String bodies as plain text; other types are left to
 * other converters.
 */
public class ToStringConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check on the declared type: String matches, while CharSequence or a
        // generic type does not.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    // string() reads the whole body into memory; the finally closes the body even
                    // if reading fails.
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only String-typed parameters are handled; a request object falls through to the next
        // factory.
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) throws IOException {
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}
