/*
 * Robolectric tests of the playing screen, mostly reached through playLevel, which makes a level
 * the recent available one and presses Play. answerShown turns the two answer lines into one
 * string, so a test can compare the whole answer in one assertion: "_" is an empty slot, " " is a
 * Space between words, and "|" ends each line. The tests type by tapping visible letter buttons
 * and then check the slots, the stored state in BrainToaster, the dialogs, and the activities that
 * are started next.
 */
package com.jaldeto.braintoaster;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayingTest extends AppTest {

    /**
     * An opaque colour compared with the text colour of a revealed slot.
     */
    private static final int GREEN = 0xff99cc00;

    /** The views on one answer line. */
    private static List<View> slots(PlayingActivity playing, int lineId) {
        LinearLayout line = playing.findViewById(lineId);
        List<View> views = new ArrayList<>();
        for (int i = 0; line.getChildCount() > i; i++) {
            views.add(line.getChildAt(i));
        }
        return views;
    }

    /** The answer slots, line 1 then line 2, with "_" for an empty slot and " " for a Space between words. */
    private static String answerShown(PlayingActivity playing) {
        StringBuilder shown = new StringBuilder();
        for (int lineId : new int[] {R.id.answerLine1_linearLayout_playingAct, R.id.answerLine2_linearLayout_playingAct}) {
            for (View slot : slots(playing, lineId)) {
                if (slot instanceof Space) {
                    shown.append(' ');
                } else {
                    String letter = ((TextView) slot).getText().toString();
                    shown.append(letter.isEmpty() ? "_" : letter);
                }
            }
            shown.append('|');
        }
        return shown.toString();
    }

    private static TextView slot(PlayingActivity playing, int index) {
        return (TextView) slots(playing, R.id.answerLine1_linearLayout_playingAct).get(index);
    }

    @Test
    public void rightAnswerMarksTheLevelAndContinueOpensTheNext() {
        PlayingActivity playing = playLevel(0);
        assertEquals("1", text(playing, R.id.level_textView_playingAct));
        assertEquals("1 + 1", text(playing, R.id.question_textView_playingAct));
        assertEquals("0", text(playing, R.id.coin_textView_playingAct));
        // Sorting the 12 button labels makes the check independent of the order the buttons show
        // them in; level 0 shows every digit, with 2 and 3 twice.
        char[] keys = new char[12];
        for (int i = 0; 12 > i; i++) {
            keys[i] = text(playing, CHAR_BUTTONS[i]).charAt(0);
        }
        Arrays.sort(keys);
        assertEquals("012233456789", new String(keys));
        assertEquals("__||", answerShown(playing));

        // The two slots filled with "0" then "2" complete the answer at once.
        type(playing, "02");
        // Answering marks the level answered, makes index 1 available and moves the recent level
        // to 1.
        assertTrue(bt().getIsLevelAnswered(0));
        assertTrue(bt().getIsLevelAvailable(1));
        assertEquals(1, bt().getRecentLevelIndex());
        Dialog reward = dialog();
        assertEquals("You got it!", text(reward, R.id.title_textView_ansDialog));
        assertEquals("10", text(reward, R.id.coinAmount_textView_ansDialog));
        click(reward, R.id.continue_button_ansDialog);

        // The 10 coins are added only when Continue is pressed, and Continue starts level index 1.
        assertEquals(10, bt().getCoinCount());
        assertEquals(1, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }

    @Test
    public void lettersCanBeErasedClearedAndTakenBackFromTheirSlot() {
        PlayingActivity playing = playLevel(1);
        // Level 1 has six slots; "sec" fills the first three, and backspace then removes the last
        // letter typed, giving "se____".
        type(playing, "sec");
        assertEquals("sec___||", answerShown(playing));

        click(playing, R.id.bspace_button_playingAct);
        assertEquals("se____||", answerShown(playing));
        // Tapping a filled slot empties it, and the next letter typed goes into the first empty
        // slot, so "c" lands in slot 0.
        slot(playing, 0).performClick();
        assertEquals("_e____||", answerShown(playing));
        type(playing, "c");
        assertEquals("ce____||", answerShown(playing));
        click(playing, R.id.clear_button_playingAct);
        assertEquals("______||", answerShown(playing));
        // Clear also shows again every letter button that typing had hidden.
        for (int id : CHAR_BUTTONS) {
            assertEquals(View.VISIBLE, playing.findViewById(id).getVisibility());
        }
    }

    @Test
    public void answerCheckIgnoresCaseAndWaitsForEverySlot() {
        HomeActivity home = startHome();
        // The levels are replaced after Home built them but before Play, so the playing screen
        // reads this one level at index 0.
        bt().clearLevels();
        bt().addEnglishLevel("Toast?", "Toast", "TOASbcdefghT");
        click(home, R.id.play_button_homeAct);
        PlayingActivity playing = follow(PlayingActivity.class);

        // "TOAS" fills 4 of the 5 slots, and "b" then fills the last one with a wrong letter, so
        // neither step marks the level answered.
        type(playing, "TOAS");
        assertFalse(bt().getIsLevelAnswered(0));
        type(playing, "b");
        assertFalse(bt().getIsLevelAnswered(0));
        click(playing, R.id.bspace_button_playingAct);
        // After backspace, "T" makes "TOAST", which counts as equal to "Toast" because case is
        // ignored.
        type(playing, "T");
        assertTrue(bt().getIsLevelAnswered(0));
    }

    @Test
    public void answerSlotsUseOneOrTwoLines() {
        assertEquals("__||", answerShown(playLevel(0)));
        bt().setIsLevelUnlocked(38, true);
        assertEquals("______|____|", answerShown(playLevel(38)));
        assertEquals("______ |____|", answerShown(playLevel(10)));
        bt().setIsLevelUnlocked(43, true);
        assertEquals("___ __ |___|", answerShown(playLevel(43)));
    }

    @Test
    public void hintRevealsALetterForSeventyCoinsAndKeepsIt() {
        // 75 coins minus the 70-coin hint leaves 5.
        bt().addCoin(75);
        PlayingActivity playing = playLevel(1);
        click(playing, R.id.revealCharHint_button_playingAct);
        Dialog hint = dialog();
        assertEquals("Would you like to reveal a letter from the answer for the price of 70 coin?",
                text(hint, R.id.content_textView_alertDialog));
        click(hint, R.id.a_button_alertDialog);

        assertEquals(5, bt().getCoinCount());
        assertEquals("5", text(playing, R.id.coin_textView_playingAct));
        // The first and last true index are equal, so exactly one letter was revealed.
        int revealed = Arrays.asList(bt().getRevealed(1)).indexOf(true);
        assertEquals(1, Arrays.asList(bt().getRevealed(1)).lastIndexOf(true) - revealed + 1);
        assertEquals("second".charAt(revealed) + "", slot(playing, revealed).getText().toString());

        // Opening the level again rebuilds the slot from the saved flags and shows it in GREEN.
        PlayingActivity again = playLevel(1);
        assertEquals("second".charAt(revealed) + "", slot(again, revealed).getText().toString());
        assertEquals(GREEN, slot(again, revealed).getCurrentTextColor());
        // A revealed letter stays when the answer is cleared.
        click(again, R.id.clear_button_playingAct);
        assertEquals("second".charAt(revealed) + "", slot(again, revealed).getText().toString());
    }

    @Test
    public void hintOpensTheStoreWhenCoinsAreShortAndIsFreeWithPremium() {
        // With 0 coins, Yes opens the store, which the close button identifies, and reveals
        // nothing.
        PlayingActivity playing = playLevel(0);
        click(playing, R.id.revealCharHint_button_playingAct);
        click(dialog(), R.id.a_button_alertDialog);
        assertTrue(dialog().findViewById(R.id.close_button_storeDialog) != null);
        assertEquals(Arrays.asList(false, false), Arrays.asList(bt().getRevealed(0)));

        // With premium the hint costs nothing; after the first reveal the button stays enabled,
        // and after the second both letters of level 0 are revealed and the button is disabled.
        bt().setIsPremiumOwned(true);
        playing = playLevel(0);
        click(playing, R.id.revealCharHint_button_playingAct);
        assertEquals("Would you like to reveal a letter from the answer?", text(dialog(), R.id.content_textView_alertDialog));
        click(dialog(), R.id.a_button_alertDialog);
        assertTrue(playing.findViewById(R.id.revealCharHint_button_playingAct).isEnabled());
        click(playing, R.id.revealCharHint_button_playingAct);
        click(dialog(), R.id.a_button_alertDialog);

        assertEquals(0, bt().getCoinCount());
        assertEquals(Arrays.asList(true, true), Arrays.asList(bt().getRevealed(0)));
        assertFalse(playing.findViewById(R.id.revealCharHint_button_playingAct).isEnabled());
    }

    @Test
    public void answeringAnAnsweredLevelOffersTheUnlockWhenTheNextIsLocked() {
        // Level 29 was already answered, so answering it again brings up the unlock offer for
        // index 30 as the latest dialog.
        bt().setIsLevelAnswered(29, true);
        PlayingActivity playing = playLevel(29);
        type(playing, "anchor");

        Dialog unlock = dialog();
        assertEquals("Would you like to unlock level 31 for free?", text(unlock, R.id.content_textView_alertDialog));
        click(unlock, R.id.a_button_alertDialog);
        assertTrue(bt().getIsLevelUnlocked(30));
        assertEquals(30, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }

    @Test
    public void lastLevelContinuesToTheFirst() {
        // Index 49 is past the first 30, so it is unlocked first; Continue after the last level
        // starts index 0.
        bt().setIsLevelUnlocked(49, true);
        PlayingActivity playing = playLevel(49);
        type(playing, "antique");
        click(dialog(), R.id.continue_button_ansDialog);

        assertTrue(bt().getIsLevelAnswered(49));
        assertEquals(0, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }

    @Test
    public void soundsPlayOnlyWhenSoundIsOn() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every sound source gets a 100 ms duration, and each created player is recorded in
        // creation order.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PlayingActivity playing = playLevel(0);

        // "13" gives two key sounds and then the wrong sound; backspace and clear each play the
        // erase sound; "02" gives two key sounds and then the win sound, for 8 players in all.
        type(playing, "13");
        click(playing, R.id.bspace_button_playingAct);
        click(playing, R.id.clear_button_playingAct);
        type(playing, "02");
        List<Integer> played = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            played.add(player.getSourceResId());
        }
        assertEquals(Arrays.asList(R.raw.button_sfx, R.raw.button_sfx, R.raw.wrong_sfx, R.raw.erase_sfx,
                R.raw.erase_sfx, R.raw.button_sfx, R.raw.button_sfx, R.raw.win_sfx), played);

        players.clear();
        // With sound off, typing and clearing create no player at all.
        bt().setIsSFXEnabled(false);
        playing = playLevel(1);
        type(playing, "se");
        click(playing, R.id.clear_button_playingAct);
        assertEquals(0, players.size());
    }

    @Test
    public void adsShowForPlayersWithoutPremiumAndDoubleTheReward() {
        PlayingActivity playing = playLevel(0);
        // Without premium the banner is shown, and the double-coin button gives 20 coins and then
        // starts index 1.
        assertEquals(View.VISIBLE, playing.findViewById(R.id.banner_adView_playingAct).getVisibility());
        type(playing, "02");
        click(dialog(), R.id.doubleCoin_button_ansDialog);

        assertEquals(20, bt().getCoinCount());
        assertEquals(1, follow(PlayingActivity.class).getIntent().getIntExtra("level_index", -1));
    }

    @Test
    public void premiumShowsInfiniteCoinsAndNoAds() {
        PlayingActivity playing = playLevel(0);
        // Calls the purchase callback directly with the premium id, which updates the open screen.
        playing.onProductPurchased("premium", null);

        assertTrue(bt().getIsPremiumOwned());
        // With premium the coin counter shows the infinity sign, and the reward dialog gives no
        // coins.
        assertEquals("\u221E", text(playing, R.id.coin_textView_playingAct));
        assertEquals(View.GONE, playing.findViewById(R.id.banner_adView_playingAct).getVisibility());
        type(playing, "02");
        Dialog reward = dialog();
        assertEquals("Well done.", text(reward, R.id.message_textView_ansDialog));
        assertEquals(View.GONE, reward.findViewById(R.id.coinReward_layout_ansDialog).getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.doubleCoin_button_ansDialog).getVisibility());
        click(reward, R.id.continue_button_ansDialog);
        assertEquals(0, bt().getCoinCount());
    }

    @Test
    public void coinCounterOpensTheStore() {
        PlayingActivity playing = playLevel(0);
        // Tapping the coin counter opens the store, and claiming the ad reward there updates the
        // counter on the playing screen to 15.
        click(playing, R.id.coin_layout_playingAct);
        Dialog store = dialog();

        assertEquals("--", text(store, R.id.premiumPrice_textView_storeDialog));
        click(store, R.id.adsReward_relativeLayout_storeAct);
        assertEquals(15, bt().getCoinCount());
        assertEquals("15", text(playing, R.id.coin_textView_playingAct));
    }

    @Test
    public void askFriendsSharesTheQuestionAndTheLink() {
        PlayingActivity playing = playLevel(1);
        click(playing, R.id.askFriend_button_playingAct);

        // The share text starts with the question and ends with the store link.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("You are participating in a race."));
        assertTrue(text.endsWith("http://play.google.com/store/apps/details?id=com.jaldeto.braintoaster"));
    }

    @Test
    public void backGoesHomeWithoutTheRateDialogOnceRated() {
        // Rated is already set, so Back starts Home with show_rateDialog explicitly false, since
        // the default passed here is true, and starts nothing else.
        bt().setIsRated(true);
        PlayingActivity playing = playLevel(0);
        playing.onBackPressed();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("show_rateDialog", true));
        assertNull(nextStarted());
    }
}
