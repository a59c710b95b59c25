package tmpgame;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameScreensSmokeTmpTest {

    private Intent intent(Class<?> c) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        i.putExtra("game_name", "KALYAN");
        i.putExtra("open_time", "11:59 PM");
        i.putExtra("close_time", "11:59 PM");
        return i;
    }

    @Test
    public void gamePlayOpensScreens() {
        GamePlayActivity a = Robolectric.buildActivity(GamePlayActivity.class, intent(GamePlayActivity.class)).setup().get();
        int[] ids = {};
        String[] names = {"btnSingleDigit", "btnSingleDigitBulk", "btnJodi", "btnJodiBulk", "btnGroupJodi", "btnSPMotor", "btnDPMotor", "btnTriplePanna"};
        for (String n : names) {
            View v = a.findViewById(a.getResources().getIdentifier(n, "id", a.getPackageName()));
            v.performClick();
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            System.out.println("GAMETEST " + n + " -> " + next.getComponent().getShortClassName() + " gtype=" + next.getIntExtra("gtype", -1) + " type=" + next.getStringExtra("game_type"));
        }
        a.findViewById(R.id.notificationContainer).performClick();
        System.out.println("GAMETEST bell -> " + Shadows.shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        new app.listeners.GamePlayOptionClickListener(a, 0).onClick(a.findViewById(R.id.tvWalletBalance));
        new app.listeners.CardDealRunnable(a, a.findViewById(a.getResources().getIdentifier("btnJodi", "id", a.getPackageName())), 1).run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void singleDigitScreens() {
        SingleDigitActivity s = Robolectric.buildActivity(SingleDigitActivity.class, intent(SingleDigitActivity.class)).setup().get();
        s.findViewById(R.id.btnSubmit).performClick();
        System.out.println("GAMETEST sd empty: " + ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.sessionPillContainer).performClick();
        SingleDigitBulkActivity b = Robolectric.buildActivity(SingleDigitBulkActivity.class, intent(SingleDigitBulkActivity.class)).setup().get();
        b.findViewById(R.id.btnSubmit).performClick();
        System.out.println("GAMETEST sdb empty: " + ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.btnDigit3).performClick();
        b.findViewById(R.id.btnSubmit).performClick();
        System.out.println("GAMETEST sdb nopoints: " + ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.sessionPillContainer).performClick();
    }

    @Test
    public void jodiScreens() {
        JodiActivity j = Robolectric.buildActivity(JodiActivity.class, intent(JodiActivity.class)).setup().get();
        ((EditText) j.findViewById(R.id.etJodi)).setText("7");
        ((EditText) j.findViewById(R.id.etPoints)).setText("10");
        j.findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) j.findViewById(R.id.etJodi)).setText("123");
        j.findViewById(R.id.btnAdd).performClick();
        System.out.println("GAMETEST jodi 3 digits: " + ShadowToast.getTextOfLatestToast() + " bids=" + j.bids);
        j.bidAdapter.onDelete.invoke(j.bids.get(0).id);
        System.out.println("GAMETEST jodi after delete bids=" + j.bids.size());
        j.findViewById(R.id.btnSubmit).performClick();
        System.out.println("GAMETEST jodi empty submit: " + ShadowToast.getTextOfLatestToast());

        JodiBulkActivity jb = Robolectric.buildActivity(JodiBulkActivity.class, intent(JodiBulkActivity.class)).setup().get();
        ((EditText) jb.findViewById(R.id.etJodi)).setText("45");
        ((EditText) jb.findViewById(R.id.etJodi)).setText("7");
        jb.findViewById(R.id.btnAddJodi).performClick();
        ((EditText) jb.findViewById(R.id.etPoints)).setText("5");
        System.out.println("GAMETEST jodibulk list=" + jb.jodiList + " total=" + ((android.widget.TextView) jb.findViewById(R.id.tvTotalPoints)).getText());
        jb.jodiAdapter.onJodiClick.invoke("45");
        System.out.println("GAMETEST jodibulk after remove=" + jb.jodiList);

        GroupJodiActivity g = Robolectric.buildActivity(GroupJodiActivity.class, intent(GroupJodiActivity.class)).setup().get();
        g.findViewById(R.id.btnSelectAll).performClick();
        System.out.println("GAMETEST gj selected=" + g.selectedJodis.size());
        g.findViewById(R.id.btnClearAll).performClick();
        g.jodiGridAdapter.onJodiClick.invoke("12");
        g.findViewById(R.id.btnSubmit).performClick();
        System.out.println("GAMETEST gj nopoints: " + ShadowToast.getTextOfLatestToast() + " sel=" + g.selectedJodis);
    }

    @Test
    public void closedJodiLeaves() {
        Intent i = intent(JodiActivity.class);
        i.putExtra("open_time", "12:00 AM");
        JodiActivity j = Robolectric.buildActivity(JodiActivity.class, i).setup().get();
        System.out.println("GAMETEST jodi closed finishing=" + j.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
    }
}
