/*
 * Bids are removed from the shared list before the adapter redraws and refreshBids recomputes, so
 * both work on the shortened list.
 */
package listeners

import com.zensaren.holdem.ui.MotorActivity

/** Delete callback of the Motor bid list: drops the bid with the given id and refreshes the totals. */
class BidDeleteHandler(private val activity: MotorActivity) : (String) -> Unit {
    override fun invoke(id: String) {
        // Every bid with that id goes at once; an unknown id removes nothing, but the list still
        // refreshes.
        activity.bids.removeAll { it.id == id }
        activity.bidsAdapter.notifyDataSetChanged()
        activity.refreshBids()
    }
}
