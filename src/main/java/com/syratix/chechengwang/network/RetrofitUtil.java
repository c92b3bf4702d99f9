/*
 * Builds the Retrofit instances that back CheChengService: one shared, lazily created instance for
 * the app backend, and a new instance on every call for a string-returning third-party endpoint.
 * Both use an OkHttp client with 20-second connect and read timeouts. That client's interceptor
 * attaches a Wz-Head header to every request: a JSON object of device facts, encrypted with KEY.
 */
package com.syratix.chechengwang.network;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.syratix.chechengwang.network.convert.FormatRequestConverterFactory;
import com.syratix.chechengwang.network.convert.ToStringConverterFactory;
import com.syratix.chechengwang.thirdpartlib.device.DeviceIdUtil;
import com.syratix.commonlib.utils.DeviceInfoUtil;
import com.syratix.commonlib.utils.SecurityUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitUtil {

    /**
     * Obtained once, when the class is loaded, from Security.getKey(). CustomerHeader encrypts
     * every Wz-Head value with it.
     */
    public static final String KEY = Security.getKey();

    private static Retrofit mRetrofit;
    private static Retrofit mThirdPartyRetrofit;

    private RetrofitUtil() {

    }

    /**
     * Called by the interceptor for each request, so the header reflects device values at the
     * moment of sending. The ArrayMap is wrapped in a JSONObject, serialized to a string, and then
     * passed to SecurityUtil.encrypt with KEY. The result is the value of the Wz-Head header.
     */
    public static String CustomerHeader() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("Wz-Imei", DeviceInfoUtil.getImei());
        map.put("Wz-Channel", DeviceInfoUtil.getChannel());
        map.put("Wz-Model", DeviceInfoUtil.getDevice());
        // Width and height are joined with an asterisk; for example, a 1080 by 1920 screen gives
        // "1080*1920".
        map.put("Wz-Screen", DeviceInfoUtil.getScreenWidth() + "*" + DeviceInfoUtil.getScreenHeight());
        map.put("Wz-Version", DeviceInfoUtil.getVersion());
        map.put("Wz-Mac", DeviceInfoUtil.getMac());
        map.put("Wz-OsVersionCode", String.valueOf(DeviceInfoUtil.osVersionCode()));
        map.put("Wz-OsVersionName", DeviceInfoUtil.osVersionName());
        map.put("Wz-Brand", Build.BRAND);
        map.put("Wz-Type", "2");
        map.put("Wz-Sid", "");
        map.put("Wz-deviceId", DeviceIdUtil.getDeviceId());
        map.put("Wz-xb", "343");

        JSONObject jsonObject = new JSONObject(map);
        String header = jsonObject.toString();
        return SecurityUtil.encrypt(header, KEY);
    }

    /**
     * Builds a new client on each call. getInstance calls it only once, but getStringInstance
     * calls it every time.
     */
    private static OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any existing Wz-Head rather than adding a second one, so a
                // request carries exactly one copy.
                Request request = original.newBuilder()
                        .header("Wz-Head", CustomerHeader())
                        .build();
                return chain.proceed(request);
            }

        });

        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check, made
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static Retrofit getInstance() {
        if (mRetrofit == null) {
            synchronized (RetrofitUtil.class) {
                if (mRetrofit == null) {
                    mRetrofit = new Retrofit.Builder()
                            .baseUrl("http://server.example/")
                            .addConverterFactory(FormatRequestConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getClient())
                            .build();
                }
            }
        }

        return mRetrofit;
    }

    /**
     * Not cached: each call builds a fresh Retrofit and OkHttp client. ToStringConverterFactory
     * lets methods such as getQQUnionId return the raw response text.
     */
    public static Retrofit getStringInstance() {
        return new Retrofit.Builder()
                .baseUrl(ApiManager.qqBaseUrl("https://graph.qq.com/oauth2.0/"))
                .addConverterFactory(new ToStringConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
    }
}
