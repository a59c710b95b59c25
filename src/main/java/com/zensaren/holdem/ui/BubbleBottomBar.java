/*
 * Builds a bottom bar of equal-width text items from a menu resource, with an indicator view drawn
 * behind them that is sized and placed under the selected item. A tap goes through onItemClick,
 * which asks onItemSelected first and records selectedIndex and slides the indicator only when the
 * callback answers true or is unset. setSelectedItemId and size changes post a BubbleBarRunnable
 * instead of moving the indicator at once, so the move can wait until the items have widths.
 * indicatorAnimator keeps the running slide so the next move can cancel it before starting its
 * own.
 */
package com.zensaren.holdem.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zensaren.holdem.R;

import app.callbacks.EventRouter;
import app.listeners.BubbleBarAnimListener;
import app.listeners.BubbleBarRunnable;

import kotlin.jvm.functions.Function1;

/**
 * The bottom navigation bar: one item per entry of R.menu.bubble_bottom_bar and a bubble that
 * slides under the selected one. The bar grows by the navigation-bar inset (EventRouter).
 */
public final class BubbleBottomBar extends FrameLayout {
    /** The bar's height without the navigation-bar inset. */
    public int barHeight;
    public final LinearLayout itemContainer;
    public final View indicator;
    /** The selected item's position, or -1 while none is selected. */
    public int selectedIndex = -1;
    /**
     * The last x given by an instant move; a slide passes its target to BubbleBarAnimListener
     * instead of writing it here.
     */
    public float indicatorX;
    public Animator indicatorAnimator;
    /** Gets the id of a tapped item; returning true moves the selection to it. */
    public Function1<? super Integer, Boolean> onItemSelected;

    public BubbleBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = getResources().getDimensionPixelSize(R.dimen.bubble_bar_height);
        setBackgroundResource(R.drawable.bg_bubble_bar);
        indicator = new View(context);
        indicator.setBackgroundResource(R.drawable.bg_bubble_indicator);
        // The indicator is added before itemContainer, so FrameLayout draws it underneath the
        // items; its width stays 0 until moveIndicator copies an item's width.
        addView(indicator, new LayoutParams(0, barHeight, Gravity.TOP));
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The PopupMenu is only used to inflate the menu resource into a Menu; it is never shown.
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(R.menu.bubble_bottom_bar);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            TextView item = new TextView(context);
            item.setId(menuItem.getItemId());
            item.setText(menuItem.getTitle());
            item.setGravity(Gravity.CENTER);
            item.setAlpha(0.6f);
            // Each pass captures its own index, so every listener reports the position of its
            // item.
            final int index = i;
            item.setOnClickListener(v -> onItemClick(index));
            // Width 0 with weight 1 splits the bar evenly: four items on a 1080 px bar get 270 px
            // each.
            itemContainer.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        ViewCompat.setOnApplyWindowInsetsListener(this, new EventRouter(0, this));
    }

    /** Selects the item with this id (R.id.bottom_*) without calling onItemSelected. */
    public void setSelectedItemId(int id) {
        // An id that matches no item leaves selectedIndex unchanged and posts nothing.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            if (itemContainer.getChildAt(i).getId() == id) {
                selectedIndex = i;
                // Posting runs the move on a later main-thread pass, after the current layout
                // work, when item widths and positions are set.
                post(new BubbleBarRunnable(this, 0));
                return;
            }
        }
    }

    /** Puts the bubble back under the selected item, e.g. once the items are laid out. */
    public void restoreSelection() {
        // -1 means nothing is selected, so there is no position to restore.
        if (selectedIndex >= 0) {
            moveIndicator(selectedIndex, false);
        }
    }

    /** Moves the bubble under the item at index, sliding when animate is true. */
    public void moveIndicator(int index, boolean animate) {
        View item = itemContainer.getChildAt(index);
        // getChildAt returns null for an index outside the children, so such a call does nothing.
        if (item == null) {
            return;
        }
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setAlpha(i == index ? 1f : 0.6f);
        }
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // The layout params are set again only when the width differs, so repeated calls do not
        // request a new layout each time.
        if (params.width != item.getWidth()) {
            params.width = item.getWidth();
            indicator.setLayoutParams(params);
        }
        // itemContainer fills this bar, so the item's left edge inside it is used directly as the
        // indicator's x.
        float targetX = item.getLeft();
        // Cancelling first means two slides never drive the indicator at the same time.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        if (animate) {
            // The slide starts from the indicator's current x, so an interrupted slide continues
            // from where it stopped, e.g. from 400 to 540 px over 250 ms.
            ObjectAnimator slide = ObjectAnimator.ofFloat(indicator, View.X, indicator.getX(), targetX);
            slide.setDuration(250L);
            slide.addListener(new BubbleBarAnimListener(this, targetX));
            indicatorAnimator = slide;
            slide.start();
        } else {
            indicator.setX(targetX);
            indicatorX = targetX;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the items, so the indicator is placed again once they have been laid
        // out.
        post(new BubbleBarRunnable(this, 0));
    }

    private void onItemClick(int index) {
        Function1<? super Integer, Boolean> callback = onItemSelected;
        int id = itemContainer.getChildAt(index).getId();
        // With no callback every tap selects; a false or null answer leaves both the selection and
        // the indicator where they were.
        if (callback == null || Boolean.TRUE.equals(callback.invoke(id))) {
            selectedIndex = index;
            moveIndicator(index, true);
        }
    }
}
