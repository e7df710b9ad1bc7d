/*
 * Defines a builder extension that returns the same OkHttpClient.Builder unchanged.
 */
package app.pageview

import okhttp3.OkHttpClient

internal fun OkHttpClient.Builder.identity(): OkHttpClient.Builder = this
