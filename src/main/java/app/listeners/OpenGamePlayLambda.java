/*
 * Two-argument callback that opens the game play screen for a chosen game. It copies the game's
 * id, name, open and close times into the intent, along with the caller's close-session flag and a
 * fixed Gali Disawar marker.
 */
package app.listeners;

import android.content.Intent;

import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class OpenGamePlayLambda extends Lambda<Unit> implements Function2<Game, Boolean, Unit> {
    public final MainGaliDisawarActivity activity;

    /**
     * The boxed entry point unboxes the flag and delegates, then returns Unit.
     */
    @Override
    public Unit invoke(Game game, Boolean bool) {
        invoke(game, bool.booleanValue());
        return Unit.INSTANCE;
    }

    public OpenGamePlayLambda(MainGaliDisawarActivity $receiver) {
        super(2);
        this.activity = $receiver;
    }

    public final void invoke(Game g, boolean closeSessionOnly) {
        MainGaliDisawarActivity $receiver = this.activity;
        Intent intent = new Intent($receiver, GamePlayActivity.class);
        intent.putExtra("game_id", g.getId());
        intent.putExtra("game_name", g.getGameName());
        intent.putExtra("open_time", g.getOpenTime());
        intent.putExtra("close_time", g.getCloseTime());
        // GamePlayActivity reads this flag to learn whether only the close session is being
        // offered.
        intent.putExtra("close_session_only", closeSessionOnly);
        // Always true from this callback, which marks the game as coming from the Gali Disawar
        // list.
        intent.putExtra("is_gali_disawar", true);
        $receiver.startActivity(intent);
    }
}
