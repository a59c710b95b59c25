package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's session, kept in the "zensaren_prefs" file. */
public final class PrefManager {
    public final SharedPreferences prefs;

    public PrefManager(Context context) {
        this.prefs = context.getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE);
    }

    public String getMobile() {
        return prefs.getString("user_mobile", null);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public void setUserName(String name) {
        prefs.edit().putString("user_name", name).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("is_logged_in", false);
    }
}
