/*
 * Mirrors a pana checkbox into MotorActivity's selected set and then refreshes the add-all button.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.zensaren.holdem.ui.MotorActivity;

import java.util.Set;

/** Adds or removes a pana from the selection when its checkbox is toggled. */
public final class PanaCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MotorActivity activity;
    public final String pana;

    public PanaCheckListener(MotorActivity activity, String pana) {
        this.activity = activity;
        this.pana = pana;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MotorActivity activity = this.activity;
        String pana = this.pana;
        // Adding a pana that is already present, or removing one that is absent, leaves the set
        // unchanged, so repeated events do no harm.
        Set<String> set = activity.selectedPanas;
        if (isChecked) {
            set.add(pana);
        } else {
            set.remove(pana);
        }
        activity.updateAddAllButton();
    }
}
