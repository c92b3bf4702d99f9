package com.syratix.chechengwang.network;

import android.text.TextUtils;

import retrofit2.Retrofit;

/**
 * Hands out the one CheChengService. The base URL is the app's own unless the system property
 * "app.server" names another server, read when the service is first made.
 */
public class ApiManager {
    public static final String SERVER_PROPERTY = "app.server";

    private static Retrofit retrofit;
    private static CheChengService commonService;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            String server = System.getProperty(SERVER_PROPERTY);
            if (TextUtils.isEmpty(server)) {
                retrofit = RetrofitUtil.getInstance();
            } else {
                retrofit = RetrofitUtil.getInstance().newBuilder()
                        .baseUrl(server.endsWith("/") ? server : server + "/")
                        .build();
            }
        }
        return retrofit;
    }

    /**
     * QQ's OAuth address, or the oauth2.0 path of the server the system property names.
     */
    public static String qqBaseUrl(String qqUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? qqUrl : server.replaceFirst("/*$", "/") + "oauth2.0/";
    }

    public static synchronized CheChengService getmCommonService() {
        if (commonService == null) {
            commonService = getRetrofit().create(CheChengService.class);
        }
        return commonService;
    }
}
