/*
 * Declaration order runs from fully open to closed, and that order fixes each value's ordinal.
 */
package app.listeners;

/**
 * A market's state for today: open for bids, open for the close session only (the open time has
 * passed), or closed.
 */
public enum MarketState {
    Open,
    CloseSessionOnly,
    Closed
}
