/*
 * Builds one Retrofit for the client service on first use, with the base address from
 * ClientServiceEndpoints, an OkHttp client whose cookies go through CookieHandlerJar, a Gson that
 * knows CSDate, and RxJava2 call adapters. inject fills matching @Inject fields of any object by
 * reflection.
 */
package de.bririlix.lib.rest;

import com.google.gson.GsonBuilder;

import de.bririlix.lib.net.CookieHandlerJar;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.rest.service.ClientServiceApi;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import java.lang.reflect.Field;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client service's Retrofit (Gson with CSDate, the app's cookies) and its API, set into the @Inject fields of
 * the screens that the App's injector is handed.
 */
public final class ClientServiceModule {
    private static Retrofit sRetrofit;

    private ClientServiceModule() {
    }

    /**
     * Synchronized so that two first callers cannot each build a client; later calls return the
     * cached one.
     */
    static synchronized Retrofit provideRetrofit() {
        if (sRetrofit == null) {
            // Retrofit requires a base URL that ends in a slash, so one is added to the endpoint.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(ClientServiceEndpoints.getInstance().getBaseUrl() + "/")
                    .client(new OkHttpClient.Builder().cookieJar(new CookieHandlerJar()).build())
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().registerTypeAdapterFactory(new CSDate.DateTypeAdapterFactory()).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /** Sets each @Inject field of the instance whose type this module provides. */
    public static void inject(Object instance) {
        // Walks the class and each superclass up to Object, so inherited private fields are filled
        // too.
        for (Class<?> type = instance.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Object value = null;
                // Types must match exactly, so a field declared as a supertype or subtype is
                // skipped; each ClientServiceApi field gets its own proxy from create.
                if (field.isAnnotationPresent(Inject.class) && field.getType() == Retrofit.class) {
                    value = provideRetrofit();
                } else if (field.isAnnotationPresent(Inject.class) && field.getType() == ClientServiceApi.class) {
                    value = provideRetrofit().create(ClientServiceApi.class);
                }
                if (value != null) {
                    try {
                        field.setAccessible(true);
                        field.set(instance, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
