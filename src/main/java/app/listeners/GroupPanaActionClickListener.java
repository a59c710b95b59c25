/*
 * Handles three kinds of taps on the group pana screen, chosen by the action code passed at
 * construction: opening a session picker popup, switching to tab 5, and checking then submitting
 * bids. The listener keeps no state of its own. It reads and writes the shared activity directly:
 * the selected panas, the points field, the preference manager, the session name and the
 * open/close availability flags. It then calls the activity's UI refresh methods. Submission
 * checks the selection, then the points, then the mobile number, then the session time, and stops
 * at the first failure. Only when every check passes and the market is not fully closed does it
 * launch the bid coroutine.
 */
package app.listeners;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.dialogs.PrefManager;
import app.util.TextHelper;
import helpers.AppHelpers;

import com.zensaren.holdem.ui.GroupPanaActivity;

import java.time.LocalTime;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class GroupPanaActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is the session picker, 1 is the tab switch, and any other
     * value runs bid submission.
     */
    public final int action;
    public final GroupPanaActivity activity;

    public GroupPanaActionClickListener(GroupPanaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Session picker
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // When only the close session exists, tapping the picker does nothing and no popup
                // appears.
                if (!activity.closeSessionOnly) {
                    PopupMenu popup = new PopupMenu(activity, view);
                    MenuItem openItem = popup.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(openItem, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem closeItem = popup.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(closeItem, "popup.menu.add(0, 2, 0, \"Close\")");
                    // Each item's enabled state comes from the activity flags, so a session that
                    // is no longer available is shown but cannot be chosen.
                    openItem.setEnabled(activity.isOpenAvailable);
                    closeItem.setEnabled(activity.isCloseAvailable);
                    // The choice made in the popup is handled by GroupPanaMenuListener with code
                    // 1, not in this class.
                    popup.setOnMenuItemClickListener(new GroupPanaMenuListener(activity, 1));
                    popup.show();
                }
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The tab index is set before updateTabs and refreshPanas run, so both calls see
                // the new value.
                activity.selectedTab = 5;
                activity.updateTabs();
                activity.refreshPanas();
                break;
            }
            default: {
                // Validates the input and places the bids
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Every path that sets no message either returns or throws, so reaching the final
                // toast means err holds a message.
                String err = null;
                if (activity.selectedPanas.isEmpty()) {
                    err = "Please select at least one Pana";
                } else {
                    EditText editText = activity.etPoints;
                    if (editText != null) {
                        String ptsStr = TextHelper.textOf(editText);
                        // The checks short-circuit. toIntOrNull rejects text that is not an int,
                        // including values out of int range, so parseInt after it cannot throw.
                        // For example "abc" fails at toIntOrNull, "0" fails the > 0 test, and "50"
                        // passes.
                        if (ptsStr.length() == 0 || StringsKt.toIntOrNull(ptsStr) == null || Integer.parseInt(ptsStr) <= 0) {
                            err = "Please enter valid points";
                        } else {
                            PrefManager pref = activity.prefManager;
                            if (pref != null) {
                                String rawMobile = pref.getMobile();
                                // Surrounding whitespace is trimmed, so a stored mobile of only
                                // spaces counts as missing.
                                String cleanPhone = rawMobile != null ? StringsKt.trim(rawMobile).toString() : null;
                                if (cleanPhone == null || cleanPhone.length() == 0) {
                                    err = "Missing user mobile, please re-login";
                                } else {
                                    // The session is read once, so switching it to "close" further
                                    // down does not make this same tap run the close-time check.
                                    String sess = activity.selectedSession;
                                    LocalTime now = LocalTime.now();
                                    boolean ok = true;
                                    if (Intrinsics.areEqual(sess, "open")) {
                                        String ot = activity.openTime;
                                        String cl = activity.closeTime;
                                        String closeAt = GameTimeUtils.firstNonBlank(activity.closeSessionOnly, ot, cl);
                                        LocalTime closingTime = activity.parseTime(closeAt);
                                        // A time at or after the closing time counts as closed.
                                        // For a closing time of 15:00, a tap at 15:00:01 is closed
                                        // by isAfter. If parseTime returns null, the time check is
                                        // skipped.
                                        if (closingTime != null && (now.isAfter(closingTime) || Intrinsics.areEqual(now, closingTime))) {
                                            AppHelpers.toast(activity, "Open session is closed! Closed at " + closeAt);
                                            activity.isOpenAvailable = false;
                                            activity.updateSessionUi();
                                            // The selection falls over to the close session when
                                            // that is still available, but ok is false, so the
                                            // user must tap again to submit.
                                            if (activity.isCloseAvailable) {
                                                activity.selectedSession = "close";
                                                activity.updateSessionUi();
                                            }
                                            ok = false;
                                        }
                                    }
                                    // This is a separate if, not an else. With sess equal to
                                    // "open" it cannot match, so at most one time check runs.
                                    if (Intrinsics.areEqual(sess, "close")) {
                                        LocalTime closingTime = activity.parseTime(activity.closeTime);
                                        if (closingTime != null && (now.isAfter(closingTime) || Intrinsics.areEqual(now, closingTime))) {
                                            AppHelpers.toast(activity, "Close session is closed! Closed at " + activity.closeTime);
                                            activity.isCloseAvailable = false;
                                            activity.updateSessionUi();
                                            ok = false;
                                        }
                                    }
                                    // When ok is true, nothing was closed on this tap, so both
                                    // flags were already false before it. The screen is closed
                                    // instead of submitting.
                                    if (ok && !activity.isOpenAvailable && !activity.isCloseAvailable) {
                                        AppHelpers.toast(activity, "Market is now fully closed!");
                                        activity.finish();
                                    } else if (ok) {
                                        int points = Integer.parseInt(ptsStr);
                                        // The points string already passed validation, so this
                                        // parse succeeds. The bid work runs in a coroutine on the
                                        // main dispatcher, and the return skips the error toast.
                                        AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null, new PlaceGroupPanaBids(activity, points, cleanPhone, null), 3);
                                        return;
                                    }
                                    return;
                                }
                            } else {
                                // The helper throws because prefManager was never set, so the
                                // throw below is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                }
                AppHelpers.toast(activity, err);
                break;
            }
        }
    }
}
