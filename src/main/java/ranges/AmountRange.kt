package ranges

/** An amount range, both ends included. */
class AmountRange(@JvmField val min: Int, @JvmField val max: Int)
