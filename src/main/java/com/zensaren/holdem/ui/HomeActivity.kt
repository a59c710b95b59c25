package com.zensaren.holdem.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : AppCompatActivity(), PaymentSelectionListener {

    private suspend fun showNotificationBadge(count: Int) {
        withContext(Dispatchers.Main) {
            if (count > 0) {
                tvNotificationBadge.visibility = View.VISIBLE
                // Counts above 99 are capped for display, so 100 shows "99+" and 42 shows "42".
                tvNotificationBadge.text = if (count > 99) "99+" else count.toString()
            } else {
                tvNotificationBadge.visibility = View.GONE
            }
        }
    }

    private suspend fun retryNotificationCount(retryCount: Int) {
        withContext(Dispatchers.Main) {
            fetchNotificationCount(retryCount + 1)
        }
    }

    private fun fetchContactInfo(retryCount: Int) {
        val maxRetries = 5
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getContact(emptyMap())
                // Both the HTTP status and the body's own success flag must hold. Otherwise the
                // request is retried.
                if (response.isSuccessful && response.body()?.success == true) {
                    withContext(Dispatchers.Main) {
                        response.body()?.data?.let { contact ->
                            supportNumber = contact.whatsapp ?: ""
                            userName = contact.telegram ?: ""
                        }
                    }
                } else {
                    // Retry logic
                    if (retryCount < maxRetries) {
                        kotlinx.coroutines.delay(1500L)
                        withContext(Dispatchers.Main) {
                            // Each retry starts a fresh coroutine in lifecycleScope, so pending
                            // retries end when the activity is destroyed. Starting from retryCount
                            // 0, this makes at most 6 attempts, spaced 1.5 s apart.
                            fetchContactInfo(retryCount + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchContactInfo(retryCount + 1)
                    }
                }
            }
        }
    }

    private fun fetchGamesFromApi(retryCount: Int) {
        val maxRetries = 5
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getGames(mapOf("market_type" to marketName))
                if (response.isSuccessful) {
                    response.body()?.let { gamesResponse ->
                        if (gamesResponse.success && gamesResponse.data != null) {
                            withContext(Dispatchers.Main) {
                                val newGames = gamesResponse.data.games
                                // Stop running item animations before the list is replaced
                                gamesAdapter.animators.forEach { it.cancel() }
                                gamesAdapter.animators.clear()
                                gamesAdapter.isAnimating = false
                                // Clearing and then adding replaces the whole list. A full
                                // notifyDataSetChanged then rebinds every row.
                                gamesAdapter.games.clear()
                                gamesAdapter.games.addAll(newGames)
                                gamesAdapter.notifyDataSetChanged()
                            }
                        } else if (retryCount < maxRetries) {
                            // Retry logic
                            kotlinx.coroutines.delay(1500L)
                            withContext(Dispatchers.Main) {
                                fetchGamesFromApi(retryCount + 1)
                            }
                        }
                        // A non-null body is fully handled in the block above, so this return
                        // skips the outer retry. Only a failed HTTP status or a null body falls
                        // through to it.
                        return@launch
                    }
                }

                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchGamesFromApi(retryCount + 1)
                    }
                }
            } catch (e: Exception) {
                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchGamesFromApi(retryCount + 1)
                    }
                }
            }
        }
    }
}
