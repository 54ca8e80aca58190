package com.jaldeto.braintoaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a player does: Home started as the launcher starts it, then the buttons and
 * dialogs that lead on from there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int[] CHAR_BUTTONS = {
            R.id.char1_button_playingAct, R.id.char2_button_playingAct, R.id.char3_button_playingAct,
            R.id.char4_button_playingAct, R.id.char5_button_playingAct, R.id.char6_button_playingAct,
            R.id.char7_button_playingAct, R.id.char8_button_playingAct, R.id.char9_button_playingAct,
            R.id.char10_button_playingAct, R.id.char11_button_playingAct, R.id.char12_button_playingAct};

    static BrainToaster bt() {
        return (BrainToaster) RuntimeEnvironment.getApplication();
    }

    static HomeActivity launchHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Starts Home from the launcher and, on the first start, chooses English. */
    static HomeActivity startHome() {
        HomeActivity home = launchHome(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jaldeto.braintoaster"));
        if (bt().getIsLangNotSet()) {
            click(ShadowDialog.getLatestDialog(), R.id.b_button_alertDialog);
        }
        return home;
    }

    /** Opens level index from Home's Play button, making it the recent, available level. */
    static PlayingActivity playLevel(int index) {
        bt().setRecentLevelIndex(index);
        bt().setIsLevelAvailable(index, true);
        HomeActivity home = startHome();
        click(home, R.id.play_button_homeAct);
        return follow(PlayingActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for last, which must be of the given class. */
    static <T extends Activity> T follow(Class<T> activityClass) {
        Intent intent = nextStarted();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Taps the visible letter buttons that spell the letters, in order. */
    static void type(PlayingActivity playing, String letters) {
        for (char letter : letters.toCharArray()) {
            boolean found = false;
            for (int id : CHAR_BUTTONS) {
                Button button = playing.findViewById(id);
                if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals("" + letter)) {
                    button.performClick();
                    found = true;
                    break;
                }
            }
            assertTrue("no button for " + letter, found);
        }
        idle();
    }
}
