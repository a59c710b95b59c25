package com.zensaren.holdem.network

/** The answer to a login or sign-up: on success, the signed-in user. */
data class AuthResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: AuthUser? = null
)

/** The signed-in user, as the other screens keep it in PrefManager. */
data class AuthUser(
    val id: Int = 0,
    val name: String? = null,
    val mobile: String? = null
)
