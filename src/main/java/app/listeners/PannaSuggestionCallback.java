/*
 * Callback run when a pana suggestion is picked on the panna screen; it takes the chosen pana
 * string and returns Unit. Each view field is checked before use. It throws
 * UninitializedPropertyAccessException if the activity has not assigned that field yet.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.PannaActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Puts the picked suggestion into the pana field, hides the suggestion list and moves focus to the points field.
public final class PannaSuggestionCallback extends Lambda implements Function1 {
    public final PannaActivity activity;

    public PannaSuggestionCallback(PannaActivity pannaActivity) {
        super(1);
        this.activity = pannaActivity;
    }

    @Override 
    public final Object invoke(Object obj) {
        // The argument must be a non-null String; anything else fails the cast or the null check.
        String suggestion = (String) obj;
        Intrinsics.checkNotNullParameter(suggestion, "pana");
        PannaActivity pannaActivity = this.activity;
        android.widget.EditText editText = pannaActivity.etPana;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPana");
            throw null;
        }
        editText.setText(suggestion);
        android.widget.EditText editText2 = pannaActivity.etPana;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPana");
            throw null;
        }
        // Puts the cursor after the last character of the inserted pana, so further typing appends
        // to it.
        editText2.setSelection(suggestion.length());
        // Clearing the backing list and then notifying the adapter empties the suggestion rows
        // while they are hidden.
        pannaActivity.suggestions.clear();
        android.widget.TextView textView = pannaActivity.tvSuggestionsLabel;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
            throw null;
        }
        textView.setVisibility(android.view.View.GONE);
        RecyclerView recyclerView = pannaActivity.rvSuggestions;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSuggestions");
            throw null;
        }
        recyclerView.setVisibility(android.view.View.GONE);
        pannaActivity.suggestionAdapter.notifyDataSetChanged();
        android.widget.EditText editText3 = pannaActivity.etPoints;
        if (editText3 != null) {
            // Focus moves on so the user can type points right after choosing a pana.
            editText3.requestFocus();
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
        throw null;
    }
}
