/*
 * Fetches labels through Retrofit as RxJava Singles. It keeps one client for the current backend
 * address and builds a new one whenever that setting changes between calls. Results arrive as raw
 * Responses, so HTTP error codes come back as responses, while network failures still reach the
 * Single's error path.
 */
package de.bririlix.repository;

import android.content.Context;

import de.bririlix.data.DOLabel;
import de.bririlix.utils.Settings;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's texts (labels, e.g. the imprint as markdown) under the backend address.
 */
public final class DataRepository {
    /**
     * Guarded by the synchronized getInstance, which is the only place that writes it.
     */
    private static DataRepository sInstance;
    /**
     * Kept so getInstance can compare it with the current setting.
     */
    private final String baseUrl;
    private final LabelApi labelApi;

    interface LabelApi {
        /**
         * Retrofit URL-encodes the key into the path segment and resolves it against the base
         * address.
         */
        @GET("labels/{key}")
        Single<Response<DOLabel>> getLabel(@Path("key") String key);
    }

    private DataRepository(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit requires a base URL ending in "/", so one is appended. "labels/{key}" then
        // resolves directly below the backend address.
        labelApi = new Retrofit.Builder().baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LabelApi.class);
    }

    /** One per backend address; the address is the setting "backend_url". */
    public static synchronized DataRepository getInstance(Context context) {
        String baseUrl = Settings.getInstance().getBaseUrl();
        // Checked on every call. A changed setting replaces the shared instance, while callers
        // still holding the old one keep the old address.
        if (sInstance == null || !sInstance.baseUrl.equals(baseUrl)) {
            sInstance = new DataRepository(baseUrl);
        }
        return sInstance;
    }

    public Single<Response<DOLabel>> getLabel(String key) {
        // Nothing is sent until the Single is subscribed, and each subscription makes its own
        // request.
        return labelApi.getLabel(key);
    }
}
