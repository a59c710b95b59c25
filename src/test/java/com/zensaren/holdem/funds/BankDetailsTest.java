/*
 * Covers the bank details form reached from the wallet. Details saved there are loaded back into a
 * new form with the IFSC upper-cased, and they appear as one row of the bank change history. The
 * form's field checks are run one at a time. The tests use the activity's view fields directly and
 * wait on its loading overlay before touching the form.
 */
package com.zensaren.holdem.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.BankChangeHistoryActivity;
import com.zensaren.holdem.ui.BankDetailsActivity;
import com.zensaren.holdem.ui.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Bank details saved from the wallet come back prefilled and show in the change history; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void savedDetailsComeBackAndShowInTheChangeHistory() {
        WalletActivity wallet = AppRun.launch(WalletActivity.class);
        wallet.findViewById(R.id.cardBankDetails).performClick();
        BankDetailsActivity form = AppRun.launch(BankDetailsActivity.class, shadowOf(wallet).getNextStartedActivity());
        // Typing starts only after the initial load ends, so the values saved are the ones typed
        // here.
        assertTrue(AppRun.idleUntil(() -> form.loadingOverlay.getVisibility() == View.GONE));
        form.accountHolderInput.setText("Demo User");
        form.accountNumberInput.setText("123456789012");
        // Typed in lower case; the reopened form and the history both show SBIN0001234, so the
        // code is upper-cased on the way.
        form.ifscInput.setText("sbin0001234");
        form.bankNameInput.setText("State Bank");
        form.branchInput.setText("Pune");
        form.saveButton.performClick();
        assertTrue(AppRun.idleUntil(() -> "Bank details saved".equals(ShadowToast.getTextOfLatestToast())));

        // A new instance rather than the first form, so the values can only come from what was
        // saved.
        BankDetailsActivity reopened = AppRun.launch(BankDetailsActivity.class);
        // Waiting on the IFSC value covers the load; the other fields are read directly once it
        // has arrived.
        assertTrue(AppRun.idleUntil(() -> reopened.ifscInput.getText().toString().equals("SBIN0001234")));
        assertEquals("Demo User", reopened.accountHolderInput.getText().toString());
        assertEquals("123456789012", reopened.accountNumberInput.getText().toString());
        assertEquals("State Bank", reopened.bankNameInput.getText().toString());

        wallet.findViewById(R.id.cardBankChangeHistory).performClick();
        BankChangeHistoryActivity changes = AppRun.launch(BankChangeHistoryActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertTrue(AppRun.idleUntil(() -> changes.getContentListView().getVisibility() == View.VISIBLE));
        List<String> rows = Rows.of(changes);
        assertEquals(rows.toString(), 1, rows.size());
        // Each row is the bank name with the account number, then a detail left unchecked, then
        // the IFSC.
        assertTrue(rows.get(0), rows.get(0).startsWith("State Bank A/C 123456789012 | ") && rows.get(0).endsWith(" | SBIN0001234"));
    }

    @Test
    public void formRules() {
        // Each save below fixes one field and expects the error to move to the next, so the checks
        // run in field order and stop at the first failure.
        BankDetailsActivity form = AppRun.launch(BankDetailsActivity.class);
        assertTrue(AppRun.idleUntil(() -> form.loadingOverlay.getVisibility() == View.GONE));
        form.saveButton.performClick();
        assertEquals("Account holder name is required", form.accountHolderInput.getError().toString());
        form.accountHolderInput.setText("Demo User");
        form.saveButton.performClick();
        assertEquals("Account number is required", form.accountNumberInput.getError().toString());
        form.accountNumberInput.setText("123456789012");
        form.saveButton.performClick();
        assertEquals("IFSC code is required", form.ifscInput.getError().toString());
        // Ten characters, one short of the 11 required.
        form.ifscInput.setText("SBIN000123");
        form.saveButton.performClick();
        assertEquals("IFSC code must be 11 characters", form.ifscInput.getError().toString());
        // A refused save leaves the button enabled, and an empty get_bank_details reply shows
        // nothing was stored.
        assertTrue(form.saveButton.isEnabled());
        assertTrue(StandIn.call("get_bank_details", "mobile", StandIn.MOBILE).isEmpty());
    }
}
