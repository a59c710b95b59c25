/*
 * Polls the system download service for the UpdateManager's downloadId and mirrors the percentage
 * into its progress bar and status text on the main thread. It uses the progressDialog,
 * resetState, onDownloadFinished and showError members of the UpdateManager. The loop ends only on
 * success, failure, or when the download's row has disappeared. Pending, running and paused states
 * keep it polling every 500 ms.
 */
package app.dialogs

import android.app.DownloadManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Extension function on UpdateManager to track download progress.
 * Polls the download every 500 ms until it succeeds, fails or is gone.
 */
suspend fun UpdateManager.trackDownloadProgress() {
    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    var running = true

    while (running) {
        // The query is rebuilt on each pass because a cursor is a snapshot taken at query time.
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = dm.query(query)

        try {
            if (cursor.moveToFirst()) {
                val statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val soFarIdx  = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                val totalIdx  = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)

                if (statusIdx >= 0) {
                    val status  = cursor.getInt(statusIdx)
                    // getColumnIndex returns -1 for a missing column, and then the progress update
                    // is skipped.
                    if (soFarIdx >= 0 && totalIdx >= 0) {
                        val soFar   = cursor.getLong(soFarIdx)
                        val total   = cursor.getLong(totalIdx)
                        // The total is -1 while the size is still unknown. This guard also avoids
                        // dividing by zero. For example, 2,500,000 of 10,000,000 bytes gives 25.
                        if (total > 0) {
                            val pct = ((soFar * 100) / total).toInt()

                            withContext(Dispatchers.Main) {
                                progressBar?.progress = pct
                                statusText?.text = "$pct%"
                            }
                        }
                    }

                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            withContext(Dispatchers.Main) {
                                // The pause leaves the final percentage on screen before the
                                // dialog closes. If the dialog was already dismissed, neither
                                // resetState nor onDownloadFinished runs.
                                delay(500)
                                if (progressDialog?.isShowing == true) {
                                    progressDialog?.dismiss()
                                    resetState()
                                    onDownloadFinished()
                                }
                            }
                            running = false
                        }
                        DownloadManager.STATUS_FAILED -> {
                            withContext(Dispatchers.Main) {
                                progressDialog?.dismiss()
                                resetState()
                                showError("Download failed. Please try again.")
                            }
                            running = false
                        }
                    }
                }
            } else {
                // A cancelled or removed download has no row: the dialog closes as on a failure.
                withContext(Dispatchers.Main) {
                    progressDialog?.dismiss()
                    resetState()
                    showError("Download failed. Please try again.")
                }
                running = false
            }
        } finally {
            // Closing in finally also covers cancellation thrown from withContext or delay.
            cursor.close()
        }
        // This delay is a suspension point, so cancelling the calling coroutine stops the loop
        // here.
        delay(500)
    }
}
