/*
 * setAppContext must run before the graph is first resolved, because the singletons built from it
 * read appContext. The Koin application is built lazily on the first getKoin call. Each single is
 * created once, on its first lookup, and is then shared by everything that resolves it.
 */
package app.di

import android.annotation.SuppressLint
import android.content.Context
import app.ads.AdsLoaderBuilder
import app.ads.AdsParametersBuilder
import app.ads.ImaAdsController
import app.ads.PlayerSessionManager
import app.ads.SessionFactory
import app.network.ApiClient
import app.player.CommandProcessor
import app.player.PlayerInfoFactory
import app.store.AdStore
import app.store.PlayerStore
import elrimex.core.UriParser
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import request.AdRequest

/** The video player's object graph: one session manager and store for the process. */
@SuppressLint("StaticFieldLeak")
object KoinSetup {
    /**
     * Reading this before setAppContext throws UninitializedPropertyAccessException, for example
     * when AdStore is resolved too early.
     */
    private lateinit var appContext: Context

    private val application: KoinApplication by lazy {
        koinApplication {
            modules(
                module {
                    single { AdStore(AdRequest(ApiClient(appContext))) }
                    single { PlayerStore(get()) }
                    single {
                        PlayerSessionManager(
                            AdsLoaderBuilder(appContext),
                            SessionFactory(get()),
                            ImaAdsController(),
                            AdsParametersBuilder(),
                            UriParser(),
                            get(),
                            PlayerInfoFactory(get()),
                            CommandProcessor(get()),
                        )
                    }
                },
            )
        }
    }

    fun setAppContext(context: Context) {
        // The first context is kept, and later calls are ignored.
        if (!::appContext.isInitialized) appContext = context
    }

    fun getKoin(): KoinApplication = application
}
