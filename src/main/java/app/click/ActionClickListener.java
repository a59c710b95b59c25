/*
 * Routes a click to one of several screen actions by the integer action code, casting target to
 * the screen or dialog that code expects. Form actions read their fields, check them in a fixed
 * order and stop at the first failure with a field error or a toast. Only after every check passes
 * do they lock the trigger and start a background coroutine task with the collected values. The
 * motor action adds bids to its activity's shared bid list, while the bulk digit action builds a
 * fresh list and hands it to a submit task. Simpler actions open another screen, close the current
 * one or dismiss the dialog.
 */
package app.click;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.PrefManager;
import app.listeners.Bid;
import app.listeners.ChangePasswordCoroutine;
import app.listeners.GameTimeUtils;
import app.listeners.MotorBid;
import app.listeners.SaveBankDetailsTask;
import app.listeners.SubmitBulkBidsTask;

import com.zensaren.holdem.ui.BankDetailsActivity;
import com.zensaren.holdem.ui.BaseEmptyStateActivity;
import com.zensaren.holdem.ui.ChangePasswordActivity;
import com.zensaren.holdem.ui.FullSangamActivity;
import com.zensaren.holdem.ui.JodiActivity;
import com.zensaren.holdem.ui.JodiBidTask;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;
import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.NotificationsActivity;
import com.zensaren.holdem.ui.PassbookActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;
import com.zensaren.holdem.ui.WinningActivity;


import kotlin.jvm.internal.Intrinsics;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

// Handles clicks for several screens; the action picks which one.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Values 3 to 13 have their own cases, and any other value
     * reaches the default branch.
     */
    public final int action;
    /**
     * The screen or dialog that the chosen branch acts on; its runtime type must match the action,
     * because each branch casts it and a mismatch throws ClassCastException on click.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Each case ends in a return, so no case falls through. Every
     * Intrinsics.throwUninitializedPropertyAccessException call throws, which makes the throw null
     * after it unreachable and means every view field a branch reads must be assigned before the
     * click arrives.
     */
    @Override
    public final void onClick(View view) {
        // Scratch holder that the bank-details branch reuses for each field's text before
        // trimming; it starts empty, so a null Editable reads as an empty string.
        String none="";
        switch (action) {
            // Bank details save: requires a stored mobile, then checks holder, account number and
            // IFSC in that order.
            case 3:
                BankDetailsActivity bankDetailsActivity = (BankDetailsActivity) target;
                Intrinsics.checkNotNullParameter(bankDetailsActivity, "this$0");
                PrefManager bankPrefManager = bankDetailsActivity.prefManager;
                if (bankPrefManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                    throw null;
                }
                String mobile = bankPrefManager.getMobile();
                // With no stored mobile the click does nothing: no toast and no field error.
                if (mobile != null) {
                    EditText holderInput = bankDetailsActivity.accountHolderInput;
                    if (holderInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etHolder");
                        throw null;
                    }
                    Editable text2 = holderInput.getText();
                    // The assignment inside the condition both converts and tests; a null Editable
                    // or string falls back to empty, so an untouched field trims to an empty
                    // string.
                    if (text2 == null || (none = text2.toString()) == null) {
                        none = "";
                    }
                    String holder = kotlin.text.StringsKt.trim(none).toString();
                    EditText accountInput = bankDetailsActivity.accountNumberInput;
                    if (accountInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etAccount");
                        throw null;
                    }
                    Editable text3 = accountInput.getText();
                    String accountNumber = kotlin.text.StringsKt.trim((text3 == null || (none = text3.toString()) == null) ? "" : none).toString();
                    EditText ifscInput = bankDetailsActivity.ifscInput;
                    if (ifscInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etIfsc");
                        throw null;
                    }
                    Editable text4 = ifscInput.getText();
                    String trim2 = kotlin.text.StringsKt.trim((text4 == null || (none = text4.toString()) == null) ? "" : none).toString();
                    // Locale.ROOT keeps uppercasing independent of the device language; for
                    // example " abcd0123456 " trims and uppercases to ABCD0123456, which has 11
                    // characters and passes the length check.
                    Locale locale = Locale.ROOT;
                    String upperCase = trim2.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    EditText bankInput = bankDetailsActivity.bankNameInput;
                    if (bankInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etBank");
                        throw null;
                    }
                    Editable text5 = bankInput.getText();
                    String bankName = kotlin.text.StringsKt.trim((text5 == null || (none = text5.toString()) == null) ? "" : none).toString();
                    EditText branchInput = bankDetailsActivity.branchInput;
                    if (branchInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etBranch");
                        throw null;
                    }
                    Editable text6 = branchInput.getText();
                    String branch = kotlin.text.StringsKt.trim((text6 == null || (none = text6.toString()) == null) ? "" : none).toString();
                    // Bank name and branch are never checked, so they reach the save task even
                    // when empty; only the first failing field receives the error and the focus.
                    if (TextUtils.isEmpty(holder)) {
                        bankDetailsActivity.accountHolderInput.setError("Account holder name is required");
                        bankDetailsActivity.accountHolderInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(accountNumber)) {
                        bankDetailsActivity.accountNumberInput.setError("Account number is required");
                        bankDetailsActivity.accountNumberInput.requestFocus();
                        return;
                    } else if (!TextUtils.isEmpty(upperCase)) {
                        if (upperCase.length() != 11) {
                            bankDetailsActivity.ifscInput.setError("IFSC code must be 11 characters");
                            bankDetailsActivity.ifscInput.requestFocus();
                            return;
                        }
                        // Loading state is set and the save button disabled before the launch, so
                        // further taps on that button are ignored while it stays disabled.
                        bankDetailsActivity.setLoading(true);
                        View saveButton = bankDetailsActivity.saveButton;
                        if (saveButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnSave");
                            throw null;
                        }
                        saveButton.setEnabled(false);
                        // The task runs in a new CoroutineScope on the IO dispatcher, not tied to
                        // the activity's lifecycle, and receives the trimmed values, the
                        // uppercased IFSC and the activity.
                        helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new SaveBankDetailsTask(mobile, holder, accountNumber, upperCase, bankName, branch, bankDetailsActivity, null), 3);
                        return;
                    } else {
                        bankDetailsActivity.ifscInput.setError("IFSC code is required");
                        bankDetailsActivity.ifscInput.requestFocus();
                        return;
                    }
                } else {
                    return;
                }
            // Opens the notifications screen on top of the current one.
            case 4:
                BaseEmptyStateActivity baseEmptyStateActivity = (BaseEmptyStateActivity) target;
                Intrinsics.checkNotNullParameter(baseEmptyStateActivity, "this$0");
                baseEmptyStateActivity.startActivity(new Intent(baseEmptyStateActivity, NotificationsActivity.class));
                return;
            case 5:
                // Password change: all three fields are read first, then checked in order: current
                // present, new present and at least 4 characters, confirmation present and equal
                // to new, new different from current.
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) target;
                Intrinsics.checkNotNullParameter(changePasswordActivity, "this$0");
                EditText currentPasswordInput = changePasswordActivity.currentPasswordInput;
                if (currentPasswordInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etCurrentPassword");
                    throw null;
                }
                String trim5 = app.util.TextHelper.textOf(currentPasswordInput);
                EditText newPasswordInput = changePasswordActivity.newPasswordInput;
                if (newPasswordInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etNewPassword");
                    throw null;
                }
                String newPassword = app.util.TextHelper.textOf(newPasswordInput);
                EditText confirmPasswordInput = changePasswordActivity.confirmPasswordInput;
                if (confirmPasswordInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etConfirmPassword");
                    throw null;
                }
                String trim6 = app.util.TextHelper.textOf(confirmPasswordInput);
                if (TextUtils.isEmpty(trim5)) {
                    helpers.AppHelpers.toast(changePasswordActivity, "Please enter current password");
                    changePasswordActivity.currentPasswordInput.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(newPassword)) {
                    helpers.AppHelpers.toast(changePasswordActivity, "Please enter new password");
                    changePasswordActivity.newPasswordInput.requestFocus();
                    return;
                } else if (newPassword.length() < 4) {
                    helpers.AppHelpers.toast(changePasswordActivity, "New password must be at least 4 characters");
                    changePasswordActivity.newPasswordInput.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(trim6)) {
                    helpers.AppHelpers.toast(changePasswordActivity, "Please confirm new password");
                    changePasswordActivity.confirmPasswordInput.requestFocus();
                    return;
                } else if (!Intrinsics.areEqual(newPassword, trim6)) {
                    helpers.AppHelpers.toast(changePasswordActivity, "Passwords do not match");
                    changePasswordActivity.confirmPasswordInput.requestFocus();
                    return;
                } else if (Intrinsics.areEqual(trim5, newPassword)) {
                    helpers.AppHelpers.toast(changePasswordActivity, "New password must be different from current password");
                    changePasswordActivity.newPasswordInput.requestFocus();
                    return;
                } else {
                    // The progress bar is shown and the button disabled before the launch; this
                    // coroutine runs in the activity's lifecycleScope on the IO dispatcher, so it
                    // is cancelled with the activity, unlike the bank and bulk tasks.
                    View progressBar = changePasswordActivity.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    View changePasswordButton = changePasswordActivity.changeButton;
                    if (changePasswordButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnChangePassword");
                        throw null;
                    }
                    changePasswordButton.setEnabled(false);
                    helpers.AppHelpers.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(changePasswordActivity), kotlinx.coroutines.Dispatchers.getIO(), new ChangePasswordCoroutine(changePasswordActivity, trim5, newPassword, null), 2);
                    return;
                }
            // Closes the screen, as action 13 does for the single digit screen.
            case 6:
                Activity fullSangamActivity = (FullSangamActivity) target;
                Intrinsics.checkNotNullParameter(fullSangamActivity, "this$0");
                fullSangamActivity.finish();
                return;
            case 7:
                // Jodi bid: continues only when validateSession returns true, then needs a whole
                // number from 0 to 99 and positive whole points.
                JodiActivity jodiActivity = (JodiActivity) target;
                Intrinsics.checkNotNullParameter(jodiActivity, "this$0");
                if (jodiActivity.validateSession()) {
                    EditText editText2 = jodiActivity.jodiInput;
                    if (editText2 != null) {
                        String trim7 = app.util.TextHelper.textOf(editText2);
                        EditText editText3 = jodiActivity.pointsInput;
                        if (editText3 != null) {
                            String trim8 = app.util.TextHelper.textOf(editText3);
                            if (trim7.length() == 0) {
                                helpers.AppHelpers.toast(jodiActivity, "Please enter Jodi");
                                return;
                            }
                            // toIntOrNull gives null for text that is not a whole number, so "7a"
                            // gets the range message, as do "-1" and "100", which fall outside 0
                            // to 99.
                            Integer K = kotlin.text.StringsKt.toIntOrNull(trim7);
                            if (K == null || K.intValue() < 0 || K.intValue() > 99) {
                                helpers.AppHelpers.toast(jodiActivity, "Please enter valid Jodi (00-99)");
                                return;
                            } else if (trim8.length() == 0) {
                                helpers.AppHelpers.toast(jodiActivity, "Please enter valid points");
                                return;
                            } else {
                                Integer K2 = kotlin.text.StringsKt.toIntOrNull(trim8);
                                if (K2 == null || K2.intValue() <= 0) {
                                    helpers.AppHelpers.toast(jodiActivity, "Please enter valid points");
                                    return;
                                }
                                // The points text already parsed above, so parseInt here yields
                                // the same positive value.
                                int parseInt = Integer.parseInt(trim8);
                                // Zero-pads the jodi to two digits, so an entry of 7 is sent as
                                // "07" while 42 stays "42".
                                String format = String.format("%02d", Arrays.copyOf(new Object[]{K}, 1));
                                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                                // The task runs in a new scope on the Main dispatcher with the
                                // points and the padded jodi; this branch leaves the input fields
                                // as typed.
                                helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getMain()), null, new JodiBidTask(jodiActivity, parseInt, format, null), 3);
                                return;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etJodi");
                        throw null;
                    }
                } else {
                    return;
                }
            case 8:
                // Dismisses the dialog passed as target.
                Dialog dialog = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            case 9:
                // Opens the winnings screen with the Gali Disawar section key under
                // extra_initial_section; action 10 differs only in the key it sends.
                MainGaliDisawarActivity mainGaliDisawarActivity = (MainGaliDisawarActivity) target;
                Intrinsics.checkNotNullParameter(mainGaliDisawarActivity, "this$0");
                Intent intent = new Intent(mainGaliDisawarActivity, WinningActivity.class);
                intent.putExtra("extra_initial_section", "GALI_DISAWAR_WIN");
                mainGaliDisawarActivity.startActivity(intent);
                return;
            case 10:
                MainStarlineActivity mainStarlineActivity = (MainStarlineActivity) target;
                Intrinsics.checkNotNullParameter(mainStarlineActivity, "this$0");
                Intent intent2 = new Intent(mainStarlineActivity, WinningActivity.class);
                intent2.putExtra("extra_initial_section", "STARLINE_WIN");
                mainStarlineActivity.startActivity(intent2);
                return;
            case 11:
                // Motor bid: once validateSession accepts the current sessionState, each selected
                // pana becomes a bid with the entered points unless a bid for it already exists.
                MotorActivity motorActivity = (MotorActivity) target;
                Intrinsics.checkNotNullParameter(motorActivity, "this$0");
                if (motorActivity.validateSession(motorActivity.sessionState)) {
                    Set panas = motorActivity.selectedPanas;
                    // An empty selection stops here, before the points field is read.
                    if (panas.isEmpty()) {
                        helpers.AppHelpers.toast(motorActivity, "Please select at least one Pana");
                        return;
                    }
                    EditText editText4 = motorActivity.etPoints;
                    if (editText4 != null) {
                        String trim9 = app.util.TextHelper.textOf(editText4);
                        if (trim9.length() == 0) {
                            helpers.AppHelpers.toast(motorActivity, "Please enter valid points");
                            return;
                        }
                        Integer K3 = kotlin.text.StringsKt.toIntOrNull(trim9);
                        if (K3 == null || K3.intValue() <= 0) {
                            helpers.AppHelpers.toast(motorActivity, "Please enter valid points");
                            return;
                        }
                        int parseInt2 = Integer.parseInt(trim9);
                        // The panas this tap adds; clearing the digits field below empties the selection.
                        int added = 0;
                        Iterator it = panas.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            // The activity's bids list persists across taps and is changed in
                            // place; a pana already bid in the other session still gets a new bid,
                            // because a match needs both pana and session.
                            ArrayList arrayList = motorActivity.bids;
                            // Skip panas that already have a bid for this session.
                            boolean z = false;
                            if (!(arrayList instanceof Collection) || !arrayList.isEmpty()) {
                                Iterator it2 = arrayList.iterator();
                                while (true) {
                                    if (it2.hasNext()) {
                                        MotorBid motorBid = (MotorBid) it2.next();
                                        if (Intrinsics.areEqual(motorBid.pana, str) && Intrinsics.areEqual(motorBid.session, motorActivity.sessionState)) {
                                            z = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if (!z) {
                                // The id joins the current millisecond count with the pana text,
                                // e.g. 5000 and "123" give "5000123"; bids made in the same
                                // millisecond still differ by their pana.
                                arrayList.add(new MotorBid(parseInt2, System.currentTimeMillis() + str, str, motorActivity.sessionState));
                                // With "123" and "456" selected and "123" already bid in this
                                // session, one bid is added and the toast reads "1 bids added!".
                                added++;
                            }
                        }
                        // The adapter is told the whole list changed, then both inputs are cleared
                        // and refreshBids runs; a missing adapter or input throws after the bids
                        // were already added to the list.
                        RecyclerView.Adapter bidsAdapter = motorActivity.bidsAdapter;
                        if (bidsAdapter != null) {
                            bidsAdapter.notifyDataSetChanged();
                            EditText editText5 = motorActivity.etDigits;
                            if (editText5 != null) {
                                editText5.getText().clear();
                                EditText editText6 = motorActivity.etPoints;
                                if (editText6 != null) {
                                    editText6.getText().clear();
                                    motorActivity.refreshBids();
                                    helpers.AppHelpers.toast(motorActivity, added + " bids added!");
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("etDigits");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                    throw null;
                }
                return;
            case 12:
                // Moves the passbook date forward one day and reloads; Calendar.add carries the
                // change into the next month or year as needed.
                PassbookActivity passbookActivity = (PassbookActivity) target;
                Intrinsics.checkNotNullParameter(passbookActivity, "this$0");
                passbookActivity.selectedDate.add(Calendar.DATE, 1);
                passbookActivity.loadPassbook();
                return;
            case 13:
                Activity singleDigitActivity = (SingleDigitActivity) target;
                Intrinsics.checkNotNullParameter(singleDigitActivity, "this$0");
                singleDigitActivity.finish();
                return;
            default:
                // Bulk single digit submission for every other action value: first checks that the
                // chosen session has not reached its cutoff, then builds one bid per selected
                // digit and submits them together.
                SingleDigitBulkActivity singleDigitBulkActivity = (SingleDigitBulkActivity) target;
                Intrinsics.checkNotNullParameter(singleDigitBulkActivity, "this$0");
                // Session and times are read once per tap; a null result from parseTime skips the
                // matching cutoff check.
                String session = singleDigitBulkActivity.sessionStatus;
                LocalTime now = LocalTime.now();
                String openTime = singleDigitBulkActivity.openTime;
                String closeTime = singleDigitBulkActivity.closeTime;
                // openCutoff is both parsed as the open deadline and shown in the toast, so the
                // message names the same time the check used.
                String openCutoff = GameTimeUtils.firstNonBlank(singleDigitBulkActivity.forceOpenSessionOnly, openTime, closeTime);
                LocalTime openLocalTime = singleDigitBulkActivity.parseTime(openCutoff);
                LocalTime closeLocalTime = singleDigitBulkActivity.parseTime(singleDigitBulkActivity.closeTime);
                // Set only when the selected session still accepts bids.
                boolean z2 = false;
                // Session names match ignoring case, and reaching the cutoff exactly counts as
                // closed: with a cutoff of 15:00, a tap at 15:00 or later is refused.
                if (kotlin.text.StringsKt.equals(session, "Open", true) && openLocalTime != null && (now.isAfter(openLocalTime) || Intrinsics.areEqual(now, openLocalTime))) {
                    helpers.AppHelpers.toast(singleDigitBulkActivity, "Open session is closed! Closed at " + openCutoff);
                    // After Open is marked unavailable, the session switches to Close only if
                    // Close is still available, and the pill is updated after each change; no bids
                    // are sent on this tap, so the user must tap again for Close.
                    singleDigitBulkActivity.openAvailable = false;
                    singleDigitBulkActivity.updateSessionPill();
                    if (singleDigitBulkActivity.closeAvailable) {
                        singleDigitBulkActivity.sessionStatus = "Close";
                        singleDigitBulkActivity.updateSessionPill();
                    }
                } else {
                    if (kotlin.text.StringsKt.equals(session, "Close", true) && closeLocalTime != null && (now.isAfter(closeLocalTime) || Intrinsics.areEqual(now, closeLocalTime))) {
                        helpers.AppHelpers.toast(singleDigitBulkActivity, "Close session is closed! Closed at " + singleDigitBulkActivity.closeTime);
                        singleDigitBulkActivity.closeAvailable = false;
                        singleDigitBulkActivity.updateSessionPill();
                    } else if (!singleDigitBulkActivity.openAvailable && !singleDigitBulkActivity.closeAvailable) {
                        helpers.AppHelpers.toast(singleDigitBulkActivity, "Market is now fully closed!");
                        singleDigitBulkActivity.finish();
                    } else {
                        z2 = true;
                    }
                }
                if (z2) {
                    Set selectedDigits = singleDigitBulkActivity.selectedDigits;
                    // An empty digit selection stops here, before the points field is read.
                    if (selectedDigits.isEmpty()) {
                        helpers.AppHelpers.toast(singleDigitBulkActivity, "Please select at least one digit");
                        return;
                    }
                    EditText editText7 = singleDigitBulkActivity.etPoints;
                    if (editText7 != null) {
                        String pointsStr = app.util.TextHelper.textOf(editText7);
                        if (pointsStr.length() == 0) {
                            helpers.AppHelpers.toast(singleDigitBulkActivity, "Please enter valid points");
                            return;
                        }
                        Integer K4 = kotlin.text.StringsKt.toIntOrNull(pointsStr);
                        if (K4 == null || K4.intValue() <= 0) {
                            helpers.AppHelpers.toast(singleDigitBulkActivity, "Please enter valid points");
                            return;
                        }
                        EditText editText8 = singleDigitBulkActivity.etPoints;
                        if (editText8 != null) {
                            // This second parse trims the field text directly and supplies the
                            // points for every bid; a null parse would give 0.
                            Integer K5 = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.trim(editText8.getText().toString()).toString());
                            int intValue = K5 != null ? K5.intValue() : 0;
                            ArrayList<Bid> arrayList2 = new ArrayList<>();
                            // Digits are sorted ascending, so the bids follow digit order whatever
                            // the set's iteration order; each id joins the millisecond count and
                            // the digit, e.g. "5000_3".
                            Iterator it3 = kotlin.collections.CollectionsKt.sorted(selectedDigits).iterator();
                            while (it3.hasNext()) {
                                int intValue2 = ((Number) it3.next()).intValue();
                                String bidId = System.currentTimeMillis() + "_" + intValue2;
                                String valueOf = String.valueOf(intValue2);
                                String str5 = singleDigitBulkActivity.sessionStatus;
                                Locale locale2 = Locale.getDefault();
                                Intrinsics.checkNotNullExpressionValue(locale2, "getDefault()");
                                // Each bid carries the session twice, once as stored and once
                                // lowercased with the device's default locale, e.g. Open and open.
                                String lowerCase = str5.toLowerCase(locale2);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                                arrayList2.add(new Bid(intValue, bidId, valueOf, str5, lowerCase));
                            }
                            PrefManager bulkPrefManager = singleDigitBulkActivity.prefManager;
                            if (bulkPrefManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                                throw null;
                            }
                            String mobile2 = bulkPrefManager.getMobile();
                            if (mobile2 != null) {
                                String mobile3 = kotlin.text.StringsKt.trim(mobile2).toString();
                                // A null mobile, or one that is empty after trimming, falls through
                                // to the re-login message.
                                if (!(mobile3 == null || mobile3.length() == 0)) {
                                    Iterator<Bid> it4 = arrayList2.iterator();
                                    int i2 = 0;
                                    // The total is the points times the number of digits, e.g.
                                    // digits 1, 4 and 7 at 10 points give 30, passed on as 30.0.
                                    while (it4.hasNext()) {
                                        i2 += it4.next().points;
                                    }
                                    double bidAmount = (double) i2;
                                    // The submit button is disabled and relabeled before the
                                    // launch; both reads use the same btnSubmit field.
                                    View button = singleDigitBulkActivity.btnSubmit;
                                    if (button != null) {
                                        button.setEnabled(false);
                                        TextView textView4 = singleDigitBulkActivity.btnSubmit;
                                        if (textView4 != null) {
                                            textView4.setText("Submitting...");
                                            // The submit task runs in a new IO scope not tied to
                                            // the lifecycle and receives the trimmed mobile, the
                                            // total, the bid list and the activity.
                                            helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new SubmitBulkBidsTask(mobile3, bidAmount, arrayList2, singleDigitBulkActivity, null), 3);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                    throw null;
                                }
                            }
                            helpers.AppHelpers.toast(singleDigitBulkActivity, "Missing user mobile, please re-login");
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                    throw null;
                }
                return;
        }
    }
}
