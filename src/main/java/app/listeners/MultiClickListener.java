/*
 * A single click handler serves many screens: the integer chosen at construction selects a branch
 * in onClick, and the stored target is cast to the screen or dialog that branch expects. Depending
 * on the branch, a click opens an Open/Close session popup, checks form fields and adds a bid to
 * the screen's list, starts bid submission or a login or signup request on the IO dispatcher,
 * opens another screen, or animates and dismisses a dialog. Messages go to the user as short
 * toasts. A target whose class does not match the type fails with ClassCastException on the first
 * click, not at construction.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.DoublePanaBulkActivity;
import com.zensaren.holdem.ui.FullSangamActivity;
import com.zensaren.holdem.ui.GroupJodiActivity;
import com.zensaren.holdem.ui.HalfSangamActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.JodiActivity;
import com.zensaren.holdem.ui.JodiBulkActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.PassbookActivity;
import com.zensaren.holdem.ui.SignupActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;
import com.zensaren.holdem.ui.WinningActivity;

import app.dialogs.PrefManager;
import app.enums.LoginModes;
import app.util.TextHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Instances never change after construction, so the pair of type and target fixes what every click
 * does for the life of the listener.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Values 0 to 15 pick the named branches; every other value, negative ones included, falls to
     * the default branch, which opens the add-funds screen.
     */
    public final int type;
    /**
     * Held as Object and cast only inside onClick, so a wrong pairing shows up only when the view
     * is tapped.
     */
    public final Object target;

    public MultiClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Reused as a per-branch flag: non-empty first field in types 1 and 3, a present mobile
        // number in type 5, non-empty input in type 6, and passing all checks in type 12.
        boolean z = true;
        // Type 12's short-name check shows this default as it stands; every other branch that
        // toasts assigns its own message first.
        String str = "Enter valid name";
        switch (this.type) {
            // Open/Close session chooser for the double pana bulk screen: while the session is
            // locked the tap does nothing; otherwise item ids 1 and 2 are enabled from the
            // screen's two availability flags, and the screen itself receives the chosen id.
            case 0:
                DoublePanaBulkActivity doublePanaBulkActivity = (DoublePanaBulkActivity) this.target;
                Intrinsics.checkNotNullParameter(doublePanaBulkActivity, "this$0");
                if (!doublePanaBulkActivity.isSessionLocked) {
                    PopupMenu popupMenu = new PopupMenu((Context) doublePanaBulkActivity, view);
                    MenuItem add = popupMenu.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(add, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem add2 = popupMenu.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(add2, "popup.menu.add(0, 2, 0, \"Close\")");
                    add.setEnabled(doublePanaBulkActivity.isOpenAvailable);
                    add2.setEnabled(doublePanaBulkActivity.isCloseAvailable);
                    // A disabled item cannot be picked, so the screen only gets ids for sessions
                    // it marked available.
                    popupMenu.setOnMenuItemClickListener(doublePanaBulkActivity);
                    popupMenu.show();
                    return;
                }
                return;
            // Full sangam entry. Checks run in a fixed order and the first failure sets the
            // message: open panna present and exactly 3 characters, close panna present and 3
            // characters, points present and at least 1, then the session check. Only length is
            // tested, so "12a" passes as a panna. Example: open "123", close "45" gives "Close
            // panna must be 3 digits".
            case 1:
                FullSangamActivity fullSangamActivity = (FullSangamActivity) this.target;
                Intrinsics.checkNotNullParameter(fullSangamActivity, "this$0");
                // Every view field is read before any check, so a null field throws
                // UninitializedPropertyAccessException even when the input would have been
                // rejected anyway.
                EditText editText3 = fullSangamActivity.etOpenPanna;
                if (editText3 != null) {
                    String textOf = TextHelper.textOf(editText3);
                    EditText editText4 = fullSangamActivity.etClosePanna;
                    if (editText4 != null) {
                        String textOf2 = TextHelper.textOf(editText4);
                        EditText editText5 = fullSangamActivity.etPoints;
                        if (editText5 != null) {
                            String textOf3 = TextHelper.textOf(editText5);
                            if (textOf.length() == 0) {
                                z = false;
                            }
                            if (z) {
                                if (textOf.length() != 3) {
                                    str = "Open panna must be 3 digits";
                                } else if (!(textOf2.length() == 0)) {
                                    if (textOf2.length() != 3) {
                                        str = "Close panna must be 3 digits";
                                    } else if (!(textOf3.length() == 0)) {
                                        // Text that does not parse, such as "abc", counts as 0, so
                                        // it gets the same "valid points" message as "0" or a
                                        // negative number.
                                        Integer intOrNull = StringsKt.toIntOrNull(textOf3);
                                        if ((intOrNull != null ? intOrNull.intValue() : 0) < 1) {
                                            str = "Please enter valid points";
                                        } else if (fullSangamActivity.isSessionOpen()) {
                                            // intOrNull cannot be null here because a null would
                                            // have counted as 0 and failed the check above. The
                                            // bid stores the points, then the open and close
                                            // panna.
                                            fullSangamActivity.bids.add(new FullSangamActivity.FullSangamBid(Integer.valueOf(((Number) intOrNull).intValue()), textOf, textOf2));
                                            // The list is refreshed and totals recomputed before
                                            // the fields are cleared, so the new bid is already
                                            // counted when the inputs empty.
                                            RecyclerView.Adapter adapter = fullSangamActivity.bidsAdapter;
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                                fullSangamActivity.updateTotals();
                                                EditText editText6 = fullSangamActivity.etOpenPanna;
                                                if (editText6 != null) {
                                                    editText6.getText().clear();
                                                    EditText editText7 = fullSangamActivity.etClosePanna;
                                                    if (editText7 != null) {
                                                        editText7.getText().clear();
                                                        editText7 = fullSangamActivity.etPoints;
                                                        if (editText7 != null) {
                                                            editText7.getText().clear();
                                                            str = "Bid added!";
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("etOpenPanna");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                                                throw null;
                                            }
                                        } else {
                                            str = "Open session is closed. Cannot place Full Sangam bid.";
                                        }
                                    } else {
                                        str = "Please enter points";
                                    }
                                } else {
                                    str = "Please enter close panna";
                                }
                            } else {
                                str = "Please enter open panna";
                            }
                            // Every path that reaches here, success or failure, ends in one short
                            // toast.
                            Toast.makeText(fullSangamActivity, str, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etOpenPanna");
                throw null;
            // Select-all for group jodi: clearing first and then adding every jodi leaves exactly
            // one copy of each, whatever was selected before; the grid and summary are then
            // redrawn to match.
            case 2:
                GroupJodiActivity groupJodiActivity = (GroupJodiActivity) this.target;
                Intrinsics.checkNotNullParameter(groupJodiActivity, "this$0");
                groupJodiActivity.selectedJodis.clear();
                groupJodiActivity.selectedJodis.addAll(groupJodiActivity.jodis);
                RecyclerView.Adapter adapter2 = groupJodiActivity.jodiGridAdapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                    groupJodiActivity.updateSummary();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("jodiGridAdapter");
                throw null;
            // Half sangam entry, always for the Open session. Order of checks: digit present, one
            // character, parsing to 0 to 9, close panna present and 3 characters, points present
            // and at least 1, then the Open session check. Example: "12" fails on length and "a"
            // fails on parsing, and both show "Digit must be 0-9".
            case 3:
                HalfSangamActivity halfSangamActivity = (HalfSangamActivity) this.target;
                Intrinsics.checkNotNullParameter(halfSangamActivity, "this$0");
                EditText editText8 = halfSangamActivity.etOpenDigit;
                if (editText8 != null) {
                    String textOf4 = TextHelper.textOf(editText8);
                    EditText editText9 = halfSangamActivity.etClosePanna;
                    if (editText9 != null) {
                        String textOf5 = TextHelper.textOf(editText9);
                        EditText editText10 = halfSangamActivity.etOpenPoints;
                        if (editText10 != null) {
                            String textOf6 = TextHelper.textOf(editText10);
                            if (textOf4.length() == 0) {
                                z = false;
                            }
                            if (z) {
                                if (textOf4.length() == 1) {
                                    // The range is inclusive at both ends, so 0 and 9 are
                                    // accepted.
                                    IntRange digitRange = new IntRange(0, 9);
                                    Integer intOrNull2 = StringsKt.toIntOrNull(textOf4);
                                    if (!(intOrNull2 != null && digitRange.contains(intOrNull2.intValue()))) {
                                        str = "Digit must be 0-9";
                                    } else if (!(textOf5.length() == 0)) {
                                        if (textOf5.length() != 3) {
                                            str = "Panna must be 3 digits";
                                        } else if (!(textOf6.length() == 0)) {
                                            Integer intOrNull3 = StringsKt.toIntOrNull(textOf6);
                                            if ((intOrNull3 != null ? intOrNull3.intValue() : 0) < 1) {
                                                str = "Please enter valid points";
                                            } else if (halfSangamActivity.isSessionOpen("Open")) {
                                                // The bid records the points, the fixed session
                                                // "Open", the digit and the panna; the later steps
                                                // mirror the full sangam branch: redraw, totals,
                                                // then clear the three fields.
                                                halfSangamActivity.bids.add(new HalfSangamActivity.HalfSangamBid(Integer.valueOf(((Number) intOrNull3).intValue()), "Open", textOf4, textOf5));
                                                RecyclerView.Adapter adapter3 = halfSangamActivity.bidsAdapter;
                                                if (adapter3 != null) {
                                                    adapter3.notifyDataSetChanged();
                                                    halfSangamActivity.updateTotals();
                                                    EditText editText11 = halfSangamActivity.etOpenDigit;
                                                    if (editText11 != null) {
                                                        editText11.getText().clear();
                                                        EditText editText12 = halfSangamActivity.etClosePanna;
                                                        if (editText12 != null) {
                                                            editText12.getText().clear();
                                                            editText12 = halfSangamActivity.etOpenPoints;
                                                            if (editText12 != null) {
                                                                editText12.getText().clear();
                                                                str = "Bid added!";
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("etOpenPoints");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("etOpenDigit");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                                                    throw null;
                                                }
                                            } else {
                                                str = "Open session is closed";
                                            }
                                        } else {
                                            str = "Please enter points";
                                        }
                                    } else {
                                        str = "Please enter close panna";
                                    }
                                } else {
                                    str = "Digit must be 0-9";
                                }
                            } else {
                                str = "Please enter open digit";
                            }
                            Toast.makeText(halfSangamActivity, str, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etOpenPoints");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etOpenDigit");
                throw null;
            // Dialog close animation: the window's decor view grows to 103% over 100 ms before the
            // end action runs.
            case 4:
                Dialog dialog = (Dialog) this.target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Window window = dialog.getWindow();
                // getWindow can return null for a dialog with no window, so the decor view is
                // fetched only when a window exists.
                View decorView = window != null ? window.getDecorView() : null;
                if (decorView != null) {
                    // Each animator call is null-checked; a null anywhere stops the chain, and the
                    // animation and its end action are then not started.
                    ViewPropertyAnimator animate = decorView.animate();
                    if (animate != null) {
                        ViewPropertyAnimator scaleX = animate.scaleX(1.03f);
                        if (scaleX != null) {
                            ViewPropertyAnimator scaleY = scaleX.scaleY(1.03f);
                            if (scaleY != null) {
                                ViewPropertyAnimator duration = scaleY.setDuration(100L);
                                if (duration != null) {
                                    ViewPropertyAnimator withEndAction = duration.withEndAction(new DialogAnimationRunnable(dialog, 1));
                                    if (withEndAction != null) {
                                        withEndAction.start();
                                    }
                                }
                            }
                        }
                    }
                }
                // The end action dismisses the dialog once it has scaled back; without a window it
                // goes at once.
                if (decorView == null) dialog.dismiss();
                return;
            // Jodi submission. With an empty list, only a toast is shown. When validateSession
            // returns false the branch returns with no toast of its own. After that the stored
            // mobile number must be non-blank once trimmed.
            case 5:
                JodiActivity jodiActivity = (JodiActivity) this.target;
                Intrinsics.checkNotNullParameter(jodiActivity, "this$0");
                ArrayList arrayList = jodiActivity.bids;
                if (arrayList.isEmpty()) {
                    str = "Please add at least one bid";
                } else if (jodiActivity.validateSession()) {
                    PrefManager prefManager = jodiActivity.prefManager;
                    if (prefManager != null) {
                        String mobile = prefManager.getMobile();
                        if (mobile != null) {
                            // Trimming means a mobile number of only spaces counts as missing.
                            mobile = StringsKt.trim(mobile).toString();
                        } else {
                            mobile = null;
                        }
                        if (mobile == null || mobile.length() == 0) {
                            z = false;
                        }
                        if (!z) {
                            str = "Missing user mobile, please re-login";
                        } else {
                            Iterator it = arrayList.iterator();
                            // Points are summed as an int, then widened to double for the submit
                            // call; bids of 10 and 25 give 35.0.
                            int totalPoints = 0;
                            while (it.hasNext()) {
                                totalPoints += ((JodiBid) it.next()).points;
                            }
                            double d = (double) totalPoints;
                            TextView textView = jodiActivity.btnSubmit;
                            if (textView != null) {
                                // The button is disabled and relabelled before submission starts,
                                // so later taps are not delivered to it while the request runs.
                                textView.setEnabled(false);
                                TextView textView2 = jodiActivity.btnSubmit;
                                if (textView2 != null) {
                                    textView2.setText("Submitting...");
                                    SubmitJodiBidsKt.submitBids(jodiActivity, mobile, d);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                } else {
                    return;
                }
                // Only the empty-list and missing-mobile paths reach this toast; the submit path
                // and a failed session check have already returned.
                helpers.AppHelpers.toast(jodiActivity, str);
                return;
            case 6:
                // Jodi bulk entry: blank input shows a toast; one character is padded with a
                // leading zero, so "7" becomes "07"; two characters go through unchanged; three or
                // more are dropped without any message. Only the length is checked here.
                JodiBulkActivity jodiBulkActivity = (JodiBulkActivity) this.target;
                Intrinsics.checkNotNullParameter(jodiBulkActivity, "this$0");
                EditText editText13 = jodiBulkActivity.etJodi;
                if (editText13 != null) {
                    String textOf7 = TextHelper.textOf(editText13);
                    if (textOf7.length() <= 0) {
                        z = false;
                    }
                    if (z) {
                        if (textOf7.length() == 1) {
                            textOf7 = Intrinsics.stringPlus("0", textOf7);
                        } else if (textOf7.length() != 2) {
                            return;
                        }
                        jodiBulkActivity.addJodi(textOf7);
                        return;
                    }
                    helpers.AppHelpers.toast(jodiBulkActivity, "Please enter a Jodi number");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etJodi");
                throw null;
            case 7:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // The login mode's position picks the form: 0 is mobile only, 1 is mobile with a
                // password, 2 is name, mobile and PIN. Any other position does nothing.
                int indexOf = LoginModes.indexOf(loginActivity.loginMode);
                if (indexOf == 0) {
                    EditText editText14 = loginActivity.etMobile;
                    if (editText14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    String textOf8 = TextHelper.textOf(editText14);
                    // If isValidMobile returns false, this branch does nothing more; the loading
                    // state is set only when a request is actually launched.
                    if (loginActivity.isValidMobile(textOf8)) {
                        loginActivity.setLoading(true);
                        // The mobile-only request runs on the IO dispatcher in a new scope; the
                        // coroutine is also given the screen.
                        helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new OtpLoginCoroutine(textOf8, loginActivity, null), 3);
                    }
                } else if (indexOf == 1) {
                    EditText editText15 = loginActivity.etMobile;
                    if (editText15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    String textOf9 = TextHelper.textOf(editText15);
                    EditText editText16 = loginActivity.etPassword;
                    if (editText16 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                        throw null;
                    }
                    String textOf10 = TextHelper.textOf(editText16);
                    if (loginActivity.isValidMobile(textOf9)) {
                        // A password of 3 characters is rejected and one of 4 is accepted; only
                        // its length is checked.
                        if (textOf10.length() < 4) {
                            loginActivity.showToast("Password must be at least 4 characters");
                        } else {
                            loginActivity.setLoading(true);
                            helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new PasswordLoginCoroutine(textOf9, textOf10, loginActivity, null), 3);
                        }
                    }
                } else if (indexOf == 2) {
                    // All three fields are read before validation, so a null PIN field throws even
                    // when the mobile number would fail.
                    EditText editText17 = loginActivity.etName;
                    if (editText17 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etName");
                        throw null;
                    }
                    String textOf14 = TextHelper.textOf(editText17);
                    EditText editText18 = loginActivity.etMobile;
                    if (editText18 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    String textOf15 = TextHelper.textOf(editText18);
                    EditText editText20 = loginActivity.etPin;
                    if (editText20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etPin");
                        throw null;
                    }
                    String textOf16 = TextHelper.textOf(editText20);
                    if (loginActivity.isValidMobile(textOf15)) {
                        // After the mobile check, name and PIN are checked in that order, and only
                        // the first failure is shown.
                        if (textOf14.length() < 2) {
                            loginActivity.showToast("Enter valid name");
                        } else if (textOf16.length() < 4) {
                            loginActivity.showToast("PIN must be at least 4 digits");
                        } else {
                            loginActivity.setLoading(true);
                            helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new SignupLoginCoroutine(textOf14, textOf15, textOf16, loginActivity, null), 3);
                        }
                    }
                }
                return;
            case 8:
                MainGaliDisawarActivity mainGaliDisawarActivity = (MainGaliDisawarActivity) this.target;
                Intrinsics.checkNotNullParameter(mainGaliDisawarActivity, "this$0");
                // Winnings screen opened with an extra naming the section it should show first,
                // here the Gali Disawar bids.
                Intent intent = new Intent(mainGaliDisawarActivity, WinningActivity.class);
                intent.putExtra("extra_initial_section", "GALI_DISAWAR_BID");
                mainGaliDisawarActivity.startActivity(intent);
                return;
            case 9:
                MainStarlineActivity mainStarlineActivity = (MainStarlineActivity) this.target;
                Intrinsics.checkNotNullParameter(mainStarlineActivity, "this$0");
                // Same screen and extra key as type 8, set to the Starline section instead.
                Intent intent2 = new Intent(mainStarlineActivity, WinningActivity.class);
                intent2.putExtra("extra_initial_section", "STARLINE_BID");
                mainStarlineActivity.startActivity(intent2);
                return;
            case 10:
                // Same session chooser as type 0, gated on this screen's sessionLocked flag; the
                // screen handles the chosen id.
                PannaActivity pannaActivity = (PannaActivity) this.target;
                Set set = PannaActivity.panaSet;
                Intrinsics.checkNotNullParameter(pannaActivity, "this$0");
                if (!pannaActivity.sessionLocked) {
                    PopupMenu popupMenu2 = new PopupMenu(pannaActivity, view);
                    MenuItem add3 = popupMenu2.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(add3, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem add4 = popupMenu2.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(add4, "popup.menu.add(0, 2, 0, \"Close\")");
                    add3.setEnabled(pannaActivity.isOpenAvailable);
                    add4.setEnabled(pannaActivity.isCloseAvailable);
                    popupMenu2.setOnMenuItemClickListener(pannaActivity);
                    popupMenu2.show();
                    return;
                }
                return;
            case 11:
                PassbookActivity passbookActivity = (PassbookActivity) this.target;
                Intrinsics.checkNotNullParameter(passbookActivity, "this$0");
                // This steps back one day and rolls over month and year
                // boundaries, so 1 March becomes the last day of February. The list is then
                // reloaded for that day.
                passbookActivity.selectedDate.add(java.util.Calendar.DATE, -1);
                // selectedDate is changed in place before the reload, so loadPassbook reads the
                // earlier day from the screen's own state.
                passbookActivity.loadPassbook();
                return;
            case 12:
                // Signup form: name of at least 2 characters, mobile of exactly 10 characters, PIN
                // of at least 4; the first failure is toasted and clears the flag, so no request
                // is sent.
                SignupActivity signupActivity = (SignupActivity) this.target;
                Intrinsics.checkNotNullParameter(signupActivity, "this$0");
                EditText editText19 = signupActivity.etName;
                if (editText19 != null) {
                    String textOf11 = TextHelper.textOf(editText19);
                    editText19 = signupActivity.etMobile;
                    if (editText19 != null) {
                        String textOf12 = TextHelper.textOf(editText19);
                        editText19 = signupActivity.etPin;
                        if (editText19 != null) {
                            String textOf13 = TextHelper.textOf(editText19);
                            if (textOf11.length() < 2) {
                                signupActivity.showToast(str);
                                z = false;
                            } else if (textOf12.length() != 10) {
                                str = "Mobile must be 10 digits";
                                signupActivity.showToast(str);
                                z = false;
                            } else if (textOf13.length() < 4) {
                                str = "PIN must be at least 4 characters";
                                signupActivity.showToast(str);
                                z = false;
                            }
                            if (z) {
                                // Loading is switched on before prefManager is read; a null
                                // prefManager then throws with the loading state already set.
                                signupActivity.setLoading(true);
                                PrefManager prefManager2 = signupActivity.prefManager;
                                if (prefManager2 != null) {
                                    // The request gets name, mobile, PIN and the stored
                                    // "firebase_token" preference, with null as the fallback when
                                    // none is stored.
                                    helpers.AppHelpers.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new SignupRequestCoroutine(textOf11, textOf12, textOf13, prefManager2.prefs.getString("firebase_token", null), signupActivity, null), 3);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                                throw null;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etPin");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etName");
                throw null;
            case 13:
                // The chooser appears only when the screen is not forced to the Open or Close
                // session. In that case a helper listener built with mode 1 handles the choice
                // instead of the screen.
                SingleDigitActivity singleDigitActivity = (SingleDigitActivity) this.target;
                Intrinsics.checkNotNullParameter(singleDigitActivity, "this$0");
                if (!singleDigitActivity.forceOpenSessionOnly && !singleDigitActivity.forceCloseSessionOnly) {
                    PopupMenu popupMenu3 = new PopupMenu((Context) singleDigitActivity, view);
                    MenuItem add5 = popupMenu3.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(add5, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem add6 = popupMenu3.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(add6, "popup.menu.add(0, 2, 0, \"Close\")");
                    add5.setEnabled(singleDigitActivity.isOpenAvailable);
                    add6.setEnabled(singleDigitActivity.isCloseAvailable);
                    popupMenu3.setOnMenuItemClickListener(new SessionMenuListener(singleDigitActivity, 1));
                    popupMenu3.show();
                    return;
                }
                return;
            case 14:
                // Closes the single digit bulk screen and returns to whatever started it.
                SingleDigitBulkActivity singleDigitBulkActivity = (SingleDigitBulkActivity) this.target;
                Intrinsics.checkNotNullParameter(singleDigitBulkActivity, "this$0");
                singleDigitBulkActivity.finish();
                return;
            case 15:
                // Same chooser gated on isSessionLocked, with availability read from openAvailable
                // and closeAvailable; a helper listener built with mode 2 handles the choice.
                SinglePanaBulkActivity singlePanaBulkActivity = (SinglePanaBulkActivity) this.target;
                Intrinsics.checkNotNullParameter(singlePanaBulkActivity, "this$0");
                if (!singlePanaBulkActivity.isSessionLocked) {
                    PopupMenu popupMenu4 = new PopupMenu((Context) singlePanaBulkActivity, view);
                    MenuItem add7 = popupMenu4.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(add7, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem add8 = popupMenu4.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(add8, "popup.menu.add(0, 2, 0, \"Close\")");
                    add7.setEnabled(singlePanaBulkActivity.openAvailable);
                    add8.setEnabled(singlePanaBulkActivity.closeAvailable);
                    popupMenu4.setOnMenuItemClickListener(new PopupMenuItemClickListener(singlePanaBulkActivity, 2));
                    popupMenu4.show();
                    return;
                }
                return;
            default:
                // Any unmatched type treats the target as a plain Context and starts the add-funds
                // screen from it.
                Context context = (Context) this.target;
                Intrinsics.checkNotNullParameter(context, "$this_setupWalletUpiIconNavigation");
                context.startActivity(new Intent(context, AddFundsActivity.class));
                return;
        }
    }
}
