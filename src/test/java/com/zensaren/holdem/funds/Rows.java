/*
 * Turns the rows on screen in a list screen into "title | detail | amount" strings so history
 * tests can assert on plain text.
 */
package com.zensaren.holdem.funds;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.BaseEmptyStateActivity;

import java.util.ArrayList;
import java.util.List;

/** The rows a list screen shows, as "title | detail | amount". */
final class Rows {
    private Rows() {
    }

    /**
     * Returns an empty list when the list is hidden or has no adapter, which is what a screen in
     * its empty state gives.
     */
    static List<String> of(BaseEmptyStateActivity screen) {
        RecyclerView list = screen.getContentListView();
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return rows;
        }
        // The list is forced through measure and layout at 1080 by 4000 so the adapter binds its
        // rows as children; rows past that height are never created and so are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvRowTitle) + " | " + text(row, R.id.tvRowDetail) + " | " + text(row, R.id.tvRowAmount));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
