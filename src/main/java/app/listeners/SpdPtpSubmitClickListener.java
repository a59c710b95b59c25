/*
 * Drives the session picker and bid submission on the SP DP TP screen. Kind 0 shows an Open/Close
 * popup, skipped when the session is locked; its items are enabled from openAvailable and
 * closeAvailable and handled by PopupMenuItemClickListener kind 0. Any other kind validates and
 * submits. It needs fetched panas and valid points, re-checks against the clock that the selected
 * session has not ended, and needs a stored mobile number. It then disables the submit button and
 * launches SpdPtpSubmitTask on the IO dispatcher.
 */
package app.listeners;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.dialogs.PrefManager;
import app.util.TextHelper;
import helpers.AppHelpers;

import com.zensaren.holdem.ui.SPDPTPActivity;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class SpdPtpSubmitClickListener implements View.OnClickListener {
    // Selects which of the activity's buttons this listener serves
    public final int kind;
    public final SPDPTPActivity activity;

    public SpdPtpSubmitClickListener(SPDPTPActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SPDPTPActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Map<Integer, List<String>> panaMap = SPDPTPActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.sessionLocked) {
                    PopupMenu popupMenu = new PopupMenu(activity, view);
                    // Ids 1 and 2 are the ids the popup item listener tests for Open and Close, so
                    // changing them here breaks that mapping.
                    MenuItem openItem = popupMenu.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(openItem, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem closeItem = popupMenu.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(closeItem, "popup.menu.add(0, 2, 0, \"Close\")");
                    // A disabled item cannot be picked, though the item listener still re-checks
                    // availability and shows a toast.
                    openItem.setEnabled(activity.openAvailable);
                    closeItem.setEnabled(activity.closeAvailable);
                    popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(activity, 0));
                    popupMenu.show();
                    break;
                }
                break;
            }
            default: {
                Map<Integer, List<String>> panaMap = SPDPTPActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Checked before the points, so an empty pana list is reported even when the
                // points are also invalid.
                if (activity.fetchedPanas.isEmpty()) {
                    AppHelpers.toast(activity, "Please fetch panas first");
                    return;
                }
                EditText editText = activity.etPoints;
                if (editText != null) {
                    String pointsText = TextHelper.textOf(editText);
                    // Points must be non-empty, parse as an int (toIntOrNull) and be above
                    // zero. Zero or blank input ends at "Please enter valid points".
                    if (!pointsText.isEmpty() && StringsKt.toIntOrNull(pointsText) != null && Integer.parseInt(pointsText) > 0) {
                        LocalTime now = LocalTime.now();
                        String openTime = activity.openTime;
                        String closeTime = activity.closeTime;
                        // firstNonBlank gets the lock flag and both times. Its result is used as
                        // the end of the Open session, while closeEndTime is parsed separately
                        // from closeTime.
                        String sessionEnd = GameTimeUtils.firstNonBlank(activity.sessionLocked, openTime, closeTime);
                        LocalTime sessionEndTime = activity.parseTime(sessionEnd);
                        LocalTime closeEndTime = activity.parseTime(activity.closeTime);
                        String session = activity.selectedSession;
                        // Reaching the end time exactly counts as closed: at 14:00 with an Open
                        // end of 14:00, isAfter is false but equality holds. A time that fails to
                        // parse gives null and skips this check.
                        if (StringsKt.equals(session, "Open", true) && sessionEndTime != null && (now.isAfter(sessionEndTime) || Intrinsics.areEqual(now, sessionEndTime))) {
                            AppHelpers.toast(activity, "Open session is closed! Closed at " + sessionEnd);
                            // Open is marked unavailable, and the selection moves to Close if
                            // Close is still available. Either way nothing is submitted and the
                            // user must press again.
                            activity.openAvailable = false;
                            activity.updateSessionPill();
                            if (activity.closeAvailable) {
                                activity.selectedSession = "Close";
                                activity.updateSessionPill();
                                return;
                            }
                            return;
                        } else if (StringsKt.equals(session, "Close", true) && closeEndTime != null && (now.isAfter(closeEndTime) || Intrinsics.areEqual(now, closeEndTime))) {
                            AppHelpers.toast(activity, "Close session is closed! Closed at " + activity.closeTime);
                            activity.closeAvailable = false;
                            activity.updateSessionPill();
                            return;
                        } else if (activity.openAvailable || activity.closeAvailable) {
                            PrefManager prefManager = activity.prefManager;
                            if (prefManager != null) {
                                String mobile = prefManager.getMobile();
                                String trimmedMobile = mobile != null ? StringsKt.trim(mobile).toString() : null;
                                // A null, blank or whitespace-only mobile counts as missing once
                                // trimmed.
                                if (!(!(trimmedMobile == null || trimmedMobile.length() == 0))) {
                                    AppHelpers.toast(activity, "Missing user mobile, please re-login");
                                    return;
                                }
                                // The earlier check guarantees this parses to a positive int. For
                                // example, 12 fetched panas at 10 points each give a total of 120.
                                int pointsPerPana = Integer.parseInt(pointsText);
                                // Total stake is the points placed on every fetched pana
                                int total = activity.fetchedPanas.size() * pointsPerPana;
                                View submitView = activity.btnSubmit;
                                if (submitView != null) {
                                    // The button is disabled and relabelled before the task
                                    // starts, so a second tap cannot launch another submission
                                    // while this one runs.
                                    submitView.setEnabled(false);
                                    TextView textView = activity.btnSubmit;
                                    if (textView != null) {
                                        textView.setText("Submitting...");
                                        // Starts the task in a new scope on the IO dispatcher,
                                        // passing the trimmed mobile, the total, the activity and
                                        // the points per pana.
                                        AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SpdPtpSubmitTask(trimmedMobile, total, activity, pointsPerPana, null), 3);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        } else {
                            // Both sessions are unavailable, so the user is told and the screen is
                            // finished.
                            AppHelpers.toast(activity, "Market is now fully closed!");
                            activity.finish();
                            return;
                        }
                    }
                    // Non-numeric or negative input such as "abc" or "-5" also ends here.
                    AppHelpers.toast(activity, "Please enter valid points");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                throw null;
            }
        }
    }
}
