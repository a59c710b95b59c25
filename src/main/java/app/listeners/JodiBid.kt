package app.listeners

/** One Jodi bid: the jodi ("00" to "99") and its points; [id] tells two entries of one jodi apart. */
data class JodiBid(
    @JvmField val id: String,
    @JvmField val digit: String,
    @JvmField val points: Int
)
