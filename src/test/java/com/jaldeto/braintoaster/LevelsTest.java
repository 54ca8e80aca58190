/*
 * Tests of the level list, which is reached from Home's Levels button. row reads the two texts of
 * a freshly built row view, and tap simulates a click on a position, so both check the adapter and
 * the click listener without scrolling the list.
 */
package com.jaldeto.braintoaster;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LevelsTest extends AppTest {

    private static LevelsActivity openLevels() {
        HomeActivity home = startHome();
        click(home, R.id.levels_button_homeAct);
        return follow(LevelsActivity.class);
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so the result does not depend on
        // which rows the list has already laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.level_textView_levelItem)).getText() + "|"
                + ((TextView) row.findViewById(R.id.mark_textView_levelItem)).getText();
    }

    private static void tap(ListView list, int position) {
        // Passes the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listMarksTheLevelsAndOpensAPlayableOne() {
        // Set before the list is opened, so the list shows the mark from the start.
        bt().setIsLevelAnswered(1, true);
        ListView list = openLevels().findViewById(R.id.levels_listView_levelsAct);

        assertEquals(50, list.getAdapter().getCount());
        // Index 0 is available and not answered, so it has no mark; index 1 is answered; index 2
        // shows "Locked" even though it is among the first 30 unlocked levels, because it is not
        // available.
        assertEquals("Level 1|", row(list, 0));
        assertEquals("Level 2|Answered", row(list, 1));
        assertEquals("Level 3|Locked", row(list, 2));
        assertEquals("Level 31|Locked", row(list, 30));
        tap(list, 0);
        assertEquals(0, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }

    @Test
    public void unavailableLevelDoesNothingAndBackGoesHome() {
        LevelsActivity levels = openLevels();
        ListView list = levels.findViewById(R.id.levels_listView_levelsAct);
        // Index 5 is not available, so the tap starts nothing and the list stays enabled.
        tap(list, 5);

        assertNull(nextStarted());
        assertTrue(list.isEnabled());
        // Back from the list starts Home.
        levels.onBackPressed();
        follow(HomeActivity.class);
    }

    @Test
    public void lockedLevelIsUnlockedAndOpenedAfterTheRewardedVideo() {
        bt().setIsLevelAvailable(30, true);
        ListView list = openLevels().findViewById(R.id.levels_listView_levelsAct);
        tap(list, 30);
        Dialog unlock = dialog();
        assertEquals("Would you like to unlock level 31 for free?", text(unlock, R.id.content_textView_alertDialog));

        // The first "Yes" only starts loading the video.
        click(unlock, R.id.a_button_alertDialog);
        // The dialog stays open after the first Yes, and the second Yes unlocks index 30 and
        // starts it.
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isShowing());
        click(unlock, R.id.a_button_alertDialog);

        assertTrue(bt().getIsLevelUnlocked(30));
        assertEquals("Level 31 unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals(30, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }
}
