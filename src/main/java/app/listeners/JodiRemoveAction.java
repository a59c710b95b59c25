package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.JodiBulkActivity;

import java.util.ArrayList;

public final class JodiRemoveAction extends w5.j_2 implements v5.l_2 {
    public final JodiBulkActivity activity;

    public JodiRemoveAction(JodiBulkActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object c(Object obj) {
        String jodi = (String) obj;
        w5.i_2.f(jodi, "jodi");
        JodiBulkActivity activity = this.activity;
        ArrayList<String> arrayList = activity.jodiList;
        // Only the first match is removed. If the jodi is listed twice, one copy stays.
        int indexOf = arrayList.indexOf(jodi);
        // Not found (-1) changes nothing, and the totals are not recomputed.
        if (indexOf != -1) {
            arrayList.remove(indexOf);
            RecyclerView.e_2 adapter = activity.jodiAdapter;
            if (adapter != null) {
                // Receives the index found before removal. The list has already shrunk by one when
                // this runs.
                adapter.a.e(indexOf);
                activity.updateTotals();
            } else {
                w5.i_2.l("jodiAdapter");
                throw null;
            }
        }
        return m5.h_2.a;
    }
}
