/*
 * On the main thread, replaces the activity's names list with a fixed list of twelve, then calls
 * showFakeNotifications, so the list is already filled when the feed starts.
 */
package listeners

import com.zensaren.holdem.ui.WithdrawFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Gives the withdraw screen's activity feed its names and starts the feed. */
class StartFeedCoroutine(
    private val activity: WithdrawFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            // Clearing first means that running this again does not duplicate the names.
            activity.names.clear()
            activity.names.addAll(NAMES)
            activity.showFakeNotifications()
        }
    }

    private companion object {
        /**
         * One read-only list shared by every instance; addAll copies its elements into the
         * activity's own list.
         */
        val NAMES = listOf(
            "Rahul S.", "Amit K.", "Priya M.", "Vikas R.", "Suresh P.", "Anjali D.",
            "Rohit T.", "Neha G.", "Manoj Y.", "Deepak V.", "Sunil B.", "Pooja N."
        )
    }
}
