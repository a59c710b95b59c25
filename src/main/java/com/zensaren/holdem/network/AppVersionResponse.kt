/*
 * Gson maps the app-version answer onto these classes. An absent field keeps its default, so a
 * missing version reads as code 0, and the name and APK link read as null.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: AppVersion? = null
)

/** The newest release: its version code (compared with the installed one), its name and its APK. */
data class AppVersion(
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String? = null,
    @SerializedName("apk_url") val apkUrl: String? = null
)
