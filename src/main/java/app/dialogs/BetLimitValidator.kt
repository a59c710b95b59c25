/*
 * Checks a batch of bid maps before they are placed. Each amount first goes through
 * BetSettings.validateAmount and is added to a running stake. Bids are then grouped by game type
 * and lower-cased session, and the distinct numbers in each group are counted against a coverage
 * limit read from the settings' preferences. Last, the summed stake is compared with a maximum.
 * The first rule that fails returns its result at once, so no later rule is checked.
 */
package app.dialogs

import com.zensaren.holdem.ui.SingleDigitActivity

/**
 * Validates a list of bid maps against the user's configured [BetSettings].
 *
 * Rules enforced:
 *   1. Per-bet amount check.
 *   2. Coverage limit — how many distinct numbers of the same game type may
 *      be played in a single session (group of (game_type, session)).
 *   3. Max total stake (5000 default).
 *
 * Supported game types for coverage:
 *   1 (Single Digit), 8 (Left Digit), 9 (Right Digit), 10 (Jodi Galidesawar),
 *   2 (Jodi), 3 (Single Panna), 4 (Double Panna), 5 (Triple Panna),
 *   6 (Half Sangam), 7 (Full Sangam).
 *
 * Returns [BetSettings.ValidationResult] — `valid=true` when all bets pass.
 */
object BetLimitValidator {

    suspend fun validateBets(
        activity: SingleDigitActivity,
        bids: List<Map<String, Any>>,
    ): BetSettings.ValidationResult {
        val bs = BetSettings(activity)
        // If loading throws, the error is swallowed and prefs is still read below, so any key it
        // lacks falls back to the default given to getInt.
        try {
            bs.load()
        } catch (e: Exception) {
            // Continue with whatever settings are available
        }
        val prefs = bs.prefs

        // An empty list passes before any setting is consulted.
        if (bids.isEmpty()) return BetSettings.ValidationResult("", true)

        // Bucket bids by (gameType, session)
        val groupKeys   = mutableMapOf<String, MutableSet<String>>() // key -> set of distinct ids
        val groupType   = mutableMapOf<String, Int>()
        val groupSession = mutableMapOf<String, String>()
        var totalStake  = 0

        for (b in bids) {
            // A Number is truncated, so 12.9 becomes 12. A missing or non-numeric amount becomes
            // 0, and validateAmount decides whether 0 is acceptable.
            val amount = when (val a = b["amount"]) {
                is Number -> a.toInt()
                is String -> a.toIntOrNull() ?: 0
                else -> 0
            }
            // The first rejected amount ends validation with that result, and the bids after it
            // are never examined.
            val v = bs.validateAmount(amount)
            if (!v.valid) return v
            // The stake is summed before the game type is checked, so a bid that is skipped for
            // coverage still counts toward the total.
            totalStake += amount

            val gameType = b["game_type"]?.toString()?.toIntOrNull() ?: continue
            // Lower-casing puts "Open" and "open" in one group. A missing session becomes an empty
            // string and forms its own group.
            val session  = (b["session"] as? String)?.lowercase() ?: ""

            // Derive a per-bet identifier
            val id: String? = when (gameType) {
                1, 8, 9 -> {
                    val openDigit  = b["open_digit"]?.toString()
                    val closeDigit = b["close_digit"]?.toString()
                    // A "close" session prefers the close digit. Any other session, including a
                    // blank one, prefers the open digit.
                    val d = when (session) {
                        "close" -> closeDigit ?: openDigit
                        else    -> openDigit ?: closeDigit
                    }
                    d?.takeIf { it.isNotBlank() }?.let { "D:$it" }
                }
                2, 10 -> {
                    val op = b["open_digit"]?.toString() ?: ""
                    val cl = b["close_digit"]?.toString() ?: ""
                    // A two-character open digit alone and a split open "4" with close "7" both
                    // become "J:47", so both spellings count as the same jodi.
                    when {
                        op.isNotBlank() && cl.isBlank() && op.length == 2 -> "J:$op"
                        op.isNotBlank() && cl.isNotBlank() -> "J:$op$cl"
                        else -> null
                    }
                }
                3, 4, 5 -> {
                    // Prefer the panna of the bid's session, falling back to the other one.
                    val openPanna  = b["open_panna"]?.toString()
                    val closePanna = b["close_panna"]?.toString()
                    val active = when (session) {
                        "close" -> closePanna ?: openPanna
                        else    -> openPanna ?: closePanna
                    }
                    active?.takeIf { it.isNotBlank() }?.let { "P:$it" }
                }
                6 -> {
                    val openDigit  = b["open_digit"]?.toString()
                    val closeDigit = b["close_digit"]?.toString()
                    val openPanna  = b["open_panna"]?.toString()
                    val closePanna = b["close_panna"]?.toString()
                    // The open-digit/close-panna pairing is tried first. A bid that carries all
                    // four fields is identified by that pairing only.
                    when {
                        !openDigit.isNullOrBlank() && !closePanna.isNullOrBlank() -> "HS:$openDigit-$closePanna"
                        !openPanna.isNullOrBlank() && !closeDigit.isNullOrBlank() -> "HS:$openPanna-$closeDigit"
                        else -> null
                    }
                }
                7 -> {
                    val openPanna  = b["open_panna"]?.toString()
                    val closePanna = b["close_panna"]?.toString()
                    if (!openPanna.isNullOrBlank() && !closePanna.isNullOrBlank()) "FS:$openPanna-$closePanna" else null
                }
                else -> null
            }
            // A bid whose id cannot be derived is left out of coverage counting but stays in the
            // stake total.
            id ?: continue

            val key = "$gameType|$session"
            groupKeys.getOrPut(key) { mutableSetOf() }.add(id)
            groupType[key]    = gameType
            groupSession[key] = session
        }

        // Apply per-group coverage limits
        for ((key, ids) in groupKeys) {
            val gt  = groupType[key]    ?: continue
            val sess = groupSession[key] ?: ""
            val count = ids.size
            val limit = when (gt) {
                1, 8, 9 -> prefs.getInt("cov_single_digit", 4)
                2, 10   -> prefs.getInt("cov_jodi", 40)
                3       -> prefs.getInt("cov_single_panna", 40)
                4       -> prefs.getInt("cov_double_panna", 13)
                5       -> prefs.getInt("cov_triple_panna", 1)
                6       -> prefs.getInt("cov_half_sangam", 15)
                7       -> prefs.getInt("cov_full_sangam", 8)
                else    -> 0
            }
            // A limit of zero or less disables coverage for that group, and that includes unknown
            // game types.
            if (limit <= 0) continue
            if (count > limit) {
                val typeLabel = when (gt) {
                    1 -> "Single Digit"; 8 -> "Left Digit"; 9 -> "Right Digit"
                    10 -> "Jodi Galidesawar"
                    2 -> "Jodi"; 3 -> "Single Panna"; 4 -> "Double Panna"
                    5 -> "Triple Panna"; 6 -> "Half Sangam"; 7 -> "Full Sangam"
                    else -> "Game"
                }
                val groupSize = when (gt) {
                    2, 10    -> 100
                    4        -> 90
                    1, 5, 8, 9 -> 10
                    3        -> 120
                    6, 7     -> 0
                    else     -> 0
                }
                // For example, five distinct Single Digit numbers in the open session with the
                // default limit of 4 produce "at most 4 / 10 Single Digit numbers for the OPEN
                // session. Please reduce your selection. You can still place bets in the CLOSE
                // session."
                val groupHint = if (groupSize > 0) " / $groupSize" else ""
                // Types 2, 7 and 10 get the market wording. A blank session is shown as "current".
                val sessHint  = when (gt) {
                    1, 3, 4, 5, 6, 8, 9 -> " for the ${sess.uppercase().ifBlank { "current" }} session"
                    else -> " for this market"
                }
                val suggest = when (gt) {
                    1, 3, 4, 5, 6, 8, 9 -> when {
                        sess == "open"  -> " You can still place bets in the CLOSE session."
                        sess == "close" -> " You can still place bets in the OPEN session."
                        else            -> ""
                    }
                    else -> ""
                }
                val msg = "Fair-play limit: at most $limit$groupHint $typeLabel numbers$sessHint. " +
                        "Please reduce your selection.$suggest"
                return BetSettings.ValidationResult(msg, false)
            }
        }

        // The stake is checked only after every coverage group passes, and a value of 0 or less
        // disables it. Three bids of 2000 total 6000, which fails against the default of 5000.
        val maxTotal = prefs.getInt("max_total_stake", 5000)
        if (maxTotal > 0 && totalStake > maxTotal) {
            return BetSettings.ValidationResult(
                "Daily stake limit: max ₹$maxTotal per market/session.", false)
        }
        return BetSettings.ValidationResult("", true)
    }
}
