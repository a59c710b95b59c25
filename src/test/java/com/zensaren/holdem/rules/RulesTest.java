/*
 * Tests the Rules dialog opened from HomeActivity's drawer. Its text is read once the payouts
 * arrive, then Call and Accept are tapped in turn. Accept comes last because it closes the dialog
 * the other checks read from.
 */
package com.zensaren.holdem.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void signedIn() {
        StandIn.signedIn();
    }

    /** The drawer's Rules shows the stand-in's limits, payouts and note; Call dials support; accepting is remembered. */
    @Test
    public void rulesShowLimitsAndPayoutsCallAndAccept() {
        // Runs the drawer's Rules item directly through its menu, without opening the drawer.
        HomeActivity home = AppRun.launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_rules, 0);
        Dialog rules = ShadowDialog.getLatestDialog();
        TextView payouts = rules.findViewById(R.id.tvPayouts);
        // The payouts arrive after the dialog is shown, so the checks wait for their first line.
        assertTrue(AppRun.idleUntil(() -> payouts.getText().toString().startsWith("Single Digit")));
        assertEquals("Single Digit: 10 ka 95\nJodi: 10 ka 950\nSingle Panna: 10 ka 1500\nDouble Panna: 10 ka 3000\n"
                + "Triple Panna: 10 ka 7000\nHalf Sangam: 10 ka 10000\nFull Sangam: 10 ka 100000", payouts.getText().toString());
        String limits = text(rules, R.id.tvRulesText);
        assertTrue(limits, limits.startsWith("Fair-play limits per session:\n• Single Digit: up to 4 numbers\n• Jodi: up to 40 numbers"));
        // Fails if the limits text is a could-not-be-reached message instead of the loaded limits.
        assertFalse("limits were not loaded", limits.contains("could not be reached"));
        assertEquals("Maximum total stake: ₹5000 per market/session", text(rules, R.id.tvMaxStake));
        assertEquals("Bet per number: minimum ₹10, maximum ₹5000", text(rules, R.id.tvBlinds));
        assertTrue(text(rules, R.id.tvRulesNote).startsWith("Note: results are declared by the market operator."));

        rules.findViewById(R.id.btnRulesCall).performClick();
        Intent dial = AppRun.awaitNextActivity(home);
        assertNotNull(dial);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919000000001", dial.getDataString());

        rules.findViewById(R.id.btnRulesAccept).performClick();
        // Lets the dismissal run before checking that the dialog is gone.
        AppRun.idleStep();
        assertFalse(rules.isShowing());
        // Acceptance is stored in rules_dialog_prefs. false is the default when the key was never
        // written.
        assertTrue(home.getSharedPreferences("rules_dialog_prefs", Context.MODE_PRIVATE).getBoolean("rules_accepted_v1", false));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
