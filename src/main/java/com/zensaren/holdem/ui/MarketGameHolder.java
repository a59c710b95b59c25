/*
 * Inflates and fills one card of the market list. MarketAdapter creates holders through create and
 * calls bind for each position, then uses the returned closed flag for the card's click listener.
 * bind builds the time text, asks GameTimeUtils for the state and greys out closed cards.
 */
package com.zensaren.holdem.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.R;
import com.zensaren.holdem.network.Game;

import app.listeners.GameTimeUtils;
import app.listeners.MarketState;

/**
 * One market card of the Starline and Gali Disawar lists: name, bid time and state. Both markets
 * take bids until their time (the close time, or the open time when there is none).
 */
public final class MarketGameHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView timeView;
    public final TextView statusView;

    public MarketGameHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tvGameName);
        timeView = itemView.findViewById(R.id.tvGameTime);
        statusView = itemView.findViewById(R.id.tvGameStatus);
    }

    public static MarketGameHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the card's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_game, parent, false);
        return new MarketGameHolder(view);
    }

    /** Shows the game and returns true when it no longer takes bids today. */
    public boolean bind(Game game) {
        nameView.setText(game.getGameName());
        String close = game.getCloseTime();
        // A one-time market has a blank close time or one equal to the open time. For example,
        // open "03:00 PM" with close "" shows "03:00 PM", while "10:00 AM" and "11:00 AM" show
        // "10:00 AM - 11:00 AM".
        boolean oneTime = close.trim().isEmpty() || close.equals(game.getOpenTime());
        timeView.setText(oneTime ? game.getOpenTime() : game.getOpenTime() + " - " + close);
        // Bit 0 of the mask: judge the times against now.
        boolean closed = GameTimeUtils.gameStatus(game, false, false, true, 1) == MarketState.Closed;
        statusView.setText(closed ? "Closed" : "Open");
        statusView.setBackgroundResource(closed ? R.drawable.pill_red : R.drawable.pill_green);
        itemView.setAlpha(closed ? 0.6f : 1f);
        return closed;
    }
}
