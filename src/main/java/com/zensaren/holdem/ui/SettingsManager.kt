/*
 * Holds the deposit limits and the payee details in plain fields that other code reads after
 * calling loadSettings from a coroutine. Each field is changed only by a successful load that
 * carries that value, so a partial reply changes some fields and keeps the rest.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient

/**
 * The deposit settings from the server: the smallest and largest deposit and the UPI account that
 * deposits are paid to. Until they are loaded no limit applies and no account is known.
 */
class SettingsManager {
    var minDeposit = 0
    var maxDeposit = Int.MAX_VALUE
    var upiId = ""
    var payeeName = ""

    /** Reloads the settings; values the server does not send, or a failed call, keep the old ones. */
    suspend fun loadSettings() {
        try {
            val response = RetrofitClient.apiService.getDepositSettings(emptyMap())
            val data = response.body()?.data
            // All three checks must hold. An HTTP success whose body has success false changes
            // nothing.
            if (response.isSuccessful && response.body()?.success == true && data != null) {
                data.minDeposit?.let { minDeposit = it }
                data.maxDeposit?.let { maxDeposit = it }
                data.upiId?.let { upiId = it }
                data.payeeName?.let { payeeName = it }
            }
        } catch (e: Exception) {
        }
    }
}
