/*
 * Posts bundles of recommendation events through a Retrofit client that uses Gson bodies and
 * RxJava 2 results.
 */
package de.bririlix.api;

import android.content.Context;

import de.bririlix.data.RecoEventBundleBody;
import de.bririlix.utils.Settings;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The recommendation engine's API: it takes the user's events in bundles.
 */
public interface RecommendationApi {

    @POST
    Single<Response<Void>> postEvents(@Url String url, @Body RecoEventBundleBody body);

    /** A client whose calls run on the subscribing thread. */
    static RecommendationApi getClient(Context context) {
        // Retrofit needs a base address ending in a slash, hence the appended one; each call to
        // getClient builds a new client.
        return new Retrofit.Builder().baseUrl(Settings.getInstance().getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(RecommendationApi.class);
    }
}
