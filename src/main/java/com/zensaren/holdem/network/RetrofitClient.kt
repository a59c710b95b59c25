/*
 * Builds one Retrofit client lazily from the base URL, using a lenient Gson converter, and creates
 * apiService from it on first access.
 */
package com.zensaren.holdem.network

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The one Retrofit instance of the app, built on first use. */
object RetrofitClient {

    /** The backend used unless the JVM system property "holdem.api.base_url" names another one. */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8765/"

    /** The backend address; Retrofit needs it to end with '/'. */
    val baseUrl: String
        get() {
            val url = System.getProperty("holdem.api.base_url") ?: DEFAULT_BASE_URL
            return if (url.endsWith("/")) url else "$url/"
        }

    /**
     * The base URL is read only here, on first use; a property set later is not seen.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
    }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
