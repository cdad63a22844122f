package com.rendaza.milangames.Utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the APPApi on AppConstent.baseUrl. Callbacks are posted to the main looper, so the
 * screens can touch their views from them.
 */
public class ApiClient {

    /**
     * Every call builds a new Retrofit and service, so callers that make several requests can keep
     * the result, as SecurityPin does.
     */
    public static APPApi getClient() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstent.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(APPApi.class);
    }
}
