/*
 * Wraps the get_contact answer. Each contact field stays null when the server omits it, so a
 * reader must handle a missing number.
 */
package com.zensaren.holdem.network

data class ContactResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: ContactData? = null
)

/** Support contacts: phone number, WhatsApp number and Telegram link. */
data class ContactData(
    val phone: String? = null,
    val whatsapp: String? = null,
    val telegram: String? = null
)
