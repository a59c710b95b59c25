package tmpgame;

import android.content.Intent;
import android.widget.EditText;

import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSubmitTmpTest {

    @BeforeClass
    public static void url() {
        System.setProperty("holdem.api.base_url", "http://127.0.0.1:28911/");
    }

    private Intent intent(Class<?> c, int gtype) {
        RuntimeEnvironment.getApplication().getSharedPreferences("zensaren_prefs", 0).edit().putString("user_mobile", "9999999999").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        i.putExtra("game_name", "KALYAN");
        i.putExtra("gtype", gtype);
        i.putExtra("open_time", "11:59 PM");
        i.putExtra("close_time", "11:59 PM");
        return i;
    }

    private void settle() throws Exception {
        for (int k = 0; k < 30; k++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
    }

    @Test
    public void submits() throws Exception {
        SingleDigitActivity s = Robolectric.buildActivity(SingleDigitActivity.class, intent(SingleDigitActivity.class, 1)).setup().get();
        ((EditText) s.findViewById(R.id.etAmount2)).setText("20");
        ((EditText) s.findViewById(R.id.etAmount5)).setText("30");
        settle();
        System.out.println("GAMETEST sd balance=" + s.tvWalletBalance.getText() + " max=" + s.maxPoints);
        s.findViewById(R.id.btnSubmit).performClick();
        settle();
        System.out.println("GAMETEST sd submit: " + ShadowToast.getTextOfLatestToast() + " finishing=" + s.isFinishing());

        SingleDigitBulkActivity b = Robolectric.buildActivity(SingleDigitBulkActivity.class, intent(SingleDigitBulkActivity.class, 1)).setup().get();
        b.findViewById(R.id.btnDigit3).performClick();
        b.findViewById(R.id.btnDigit1).performClick();
        ((EditText) b.findViewById(R.id.etPoints)).setText("15");
        b.findViewById(R.id.btnSubmit).performClick();
        settle();
        System.out.println("GAMETEST sdb submit: " + ShadowToast.getTextOfLatestToast() + " finishing=" + b.isFinishing());

        JodiActivity j = Robolectric.buildActivity(JodiActivity.class, intent(JodiActivity.class, 2)).setup().get();
        ((EditText) j.findViewById(R.id.etJodi)).setText("123");
        ((EditText) j.findViewById(R.id.etPoints)).setText("10");
        j.findViewById(R.id.btnAdd).performClick();
        System.out.println("GAMETEST jodi 3 digits: " + ShadowToast.getTextOfLatestToast());
        ((EditText) j.findViewById(R.id.etJodi)).setText("7");
        j.findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) j.findViewById(R.id.etJodi)).setText("45");
        j.findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        j.findViewById(R.id.btnSubmit).performClick();
        settle();
        System.out.println("GAMETEST jodi submit: " + ShadowToast.getTextOfLatestToast() + " finishing=" + j.isFinishing());

        JodiBulkActivity jb = Robolectric.buildActivity(JodiBulkActivity.class, intent(JodiBulkActivity.class, 2)).setup().get();
        ((EditText) jb.findViewById(R.id.etJodi)).setText("45");
        ((EditText) jb.findViewById(R.id.etJodi)).setText("09");
        ((EditText) jb.findViewById(R.id.etPoints)).setText("5");
        jb.findViewById(R.id.btnSubmit).performClick();
        settle();
        System.out.println("GAMETEST jodibulk submit: " + ShadowToast.getTextOfLatestToast() + " finishing=" + jb.isFinishing());

        GroupJodiActivity g = Robolectric.buildActivity(GroupJodiActivity.class, intent(GroupJodiActivity.class, 2)).setup().get();
        g.jodiGridAdapter.onJodiClick.invoke("12");
        g.jodiGridAdapter.onJodiClick.invoke("34");
        ((EditText) g.findViewById(R.id.etPoints)).setText("25");
        settle();
        System.out.println("GAMETEST gj balance=" + g.walletBalanceView.getText());
        g.findViewById(R.id.btnSubmit).performClick();
        settle();
        System.out.println("GAMETEST gj submit: " + ShadowToast.getTextOfLatestToast() + " finishing=" + g.isFinishing());

        GamePlayActivity gp = Robolectric.buildActivity(GamePlayActivity.class, intent(GamePlayActivity.class, 0)).setup().get();
        settle();
        System.out.println("GAMETEST badge=" + gp.notificationBadge.getText() + " vis=" + gp.notificationBadge.getVisibility());
    }
}
