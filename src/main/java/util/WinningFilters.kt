/*
 * A pure function that accepts any int; for example, option 5 gives index 4 and option 7 gives -1.
 */
package util

/**
 * Maps the winning screen's filter option to the index that the history fetchers switch on.
 * Options 1 to 3 are the bid-history filters (pending, won, lost) and give indices 0 to 2;
 * options 4 to 6 are the win-history filters (pending, won, lost) and give indices 3 to 5.
 * Any other option (0 = no filter) gives -1, which keeps every record.
 */
object WinningFilters {
    @JvmStatic
    fun filterIndex(filter: Int): Int = if (filter in 1..6) filter - 1 else -1
}
