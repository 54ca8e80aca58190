/*
 * Robolectric tests of the home screen. Each one starts Home through the AppTest helpers, taps a
 * button or a dialog button, and then checks the activity it started, a toast, a dialog's text or
 * the values stored in BrainToaster. Robolectric gives each test a fresh application and empty
 * preferences, so every test begins from BrainToaster's defaults: language not set, no coins, and
 * recent level 0.
 */
package com.jaldeto.braintoaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void startShowsTheMenuAndPreparesTheLevels() {
        HomeActivity home = startHome();

        // Tests the fullscreen bit in the window flags rather than comparing the whole flags
        // value, since other bits may be set as well.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Play", text(home, R.id.play_button_homeAct));
        assertEquals("Levels", text(home, R.id.levels_button_homeAct));
        assertEquals("Store", text(home, R.id.store_button_homeAct));
        assertEquals("Share", text(home, R.id.share_button_homeAct));
        assertEquals("Settings", text(home, R.id.settings_button_homeAct));
        // 50 levels, indexes 0 to 49.
        assertEquals(50, bt().getLevelCount());
        // After the first start only index 0 is available, while indexes 0 to 29 are unlocked and
        // index 30 is the first locked one.
        assertTrue(bt().getIsLevelAvailable(0));
        assertFalse(bt().getIsLevelAvailable(1));
        assertTrue(bt().getIsLevelUnlocked(29));
        assertFalse(bt().getIsLevelUnlocked(30));

        // A second visit rebuilds the list rather than adding to it.
        startHome();
        assertEquals(50, bt().getLevelCount());
    }

    @Test
    public void ownedUnlockAllMakesEveryLevelUnlockedAndAvailable() {
        // Set before Home starts, so the ownership flag is already there when Home prepares the
        // levels.
        bt().setIsUnlockAllLevelsOwned(true);
        startHome();

        assertTrue(bt().getIsLevelUnlocked(49));
        assertTrue(bt().getIsLevelAvailable(49));
    }

    @Test
    public void languageIsAskedOnceAndDecidesTheQuestions() {
        // Launched directly rather than through startHome, so the language dialog is still open
        // for the test to answer.
        launchHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Dialog langDialog = dialog();
        assertEquals("Language", text(langDialog, R.id.title_textView_alertDialog));
        // Button A picks Tagalog.
        click(langDialog, R.id.a_button_alertDialog);

        assertFalse(langDialog.isShowing());
        assertTrue(bt().getIsTagalog());
        assertFalse(bt().getIsLangNotSet());
        // playLevel goes through startHome, which would answer a language dialog if one were open;
        // the count of one shown dialog proves Home did not ask again.
        PlayingActivity playing = playLevel(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(text(playing, R.id.question_textView_playingAct).startsWith("Ikaw ay kasali"));
    }

    @Test
    public void playOpensTheRecentLevel() {
        HomeActivity home = startHome();
        click(home, R.id.play_button_homeAct);

        // Index 0 comes from the default recent level.
        Intent intent = nextStarted();
        assertEquals(PlayingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("level_index", -1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void playDoesNothingForAnUnavailableLevelOrOnePastTheLast() {
        // Index 5 exists but is not available, and 50 is one past the last index, 49.
        for (int recent : new int[] {5, 50}) {
            bt().setRecentLevelIndex(recent);
            HomeActivity home = startHome();
            click(home, R.id.play_button_homeAct);

            assertNull(nextStarted());
            // The Play button is still enabled, so a refused tap does not leave the screen stuck.
            assertTrue(home.findViewById(R.id.play_button_homeAct).isEnabled());
        }
    }

    @Test
    public void playOffersTheAdUnlockForAnAvailableLockedLevel() {
        // Index 30 is available but locked, so Play offers the unlock; the dialog counts levels
        // from 1, hence "level 31".
        bt().setRecentLevelIndex(30);
        bt().setIsLevelAvailable(30, true);
        HomeActivity home = startHome();
        click(home, R.id.play_button_homeAct);

        Dialog unlock = dialog();
        assertEquals("Would you like to unlock level 31 for free?", text(unlock, R.id.content_textView_alertDialog));
        // Here a single Yes unlocks the level and starts it.
        click(unlock, R.id.a_button_alertDialog);

        assertTrue(bt().getIsLevelUnlocked(30));
        assertEquals("Level 31 unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals(30, nextStarted().getIntExtra("level_index", -1));
    }

    @Test
    public void storeShowsPricesAndGrantsAdAndFollowCoins() {
        HomeActivity home = startHome();
        click(home, R.id.store_button_homeAct);
        Dialog store = dialog();

        // In the test environment both prices read "--" and the premium row only shows a toast
        // while the store stays open.
        assertEquals("--", text(store, R.id.premiumPrice_textView_storeDialog));
        assertEquals("--", text(store, R.id.unlockAllLevelsPrice_textView_storeDialog));
        assertEquals("15", text(store, R.id.adsCoin_textView_storeDialog));
        assertEquals("100", text(store, R.id.twitterCoin_textView_storeDialog));
        click(store, R.id.premiumUpgrade_relativeLayout_storeAct);
        assertEquals("Purchase not available", ShadowToast.getTextOfLatestToast());
        assertTrue(store.isShowing());

        // The ad reward row closes the store, gives 15 coins and leaves the Store button usable
        // again.
        click(store, R.id.adsReward_relativeLayout_storeAct);
        assertFalse(store.isShowing());
        assertTrue(home.findViewById(R.id.store_button_homeAct).isEnabled());
        assertEquals(15, bt().getCoinCount());

        click(home, R.id.store_button_homeAct);
        click(dialog(), R.id.twitterReward_relativeLayout_storeAct);
        Intent follow = nextStarted();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("twitter.com", follow.getData().getHost());
        // Handing the follow intent's result back to Home gives 100 coins, 15 + 100 = 115, and
        // records the follow as claimed.
        shadowOf(home).receiveResult(follow, Activity.RESULT_OK, null);
        assertEquals(115, bt().getCoinCount());
        assertTrue(bt().getIsTwitterFollowed());
    }

    @Test
    public void storeHidesWhatIsOwnedAndTheClaimedFollowReward() {
        bt().setIsPremiumOwned(true);
        bt().setIsUnlockAllLevelsOwned(true);
        bt().setIsTwitterFollowed(true);
        HomeActivity home = startHome();
        click(home, R.id.store_button_homeAct);
        Dialog store = dialog();

        // Owned upgrades and the claimed follow reward are hidden, while the ad reward stays on
        // offer.
        assertEquals(View.GONE, store.findViewById(R.id.premiumUpgrade_relativeLayout_storeAct).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.unlockAllLevelsUpgrade_relativeLayout_storeAct).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.twitterReward_relativeLayout_storeAct).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.adsReward_relativeLayout_storeAct).getVisibility());
    }

    @Test
    public void unlockPurchaseUnlocksEveryLevel() {
        HomeActivity home = startHome();
        // Calls the purchase callback directly with the id from getUnlockAllLevelsIAPId and no
        // purchase details.
        home.onProductPurchased("unlock", null);

        assertTrue(bt().getIsUnlockAllLevelsOwned());
        // Checks every index from 0 to 49.
        for (int i = 0; 50 > i; i++) {
            assertTrue(bt().getIsLevelUnlocked(i));
            assertTrue(bt().getIsLevelAvailable(i));
        }
    }

    @Test
    public void shareSendsTheStoreLink() {
        HomeActivity home = startHome();
        click(home, R.id.share_button_homeAct);

        Intent chooser = nextStarted();
        // The share goes through a chooser that wraps a plain-text send intent carrying the store
        // link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.jaldeto.braintoaster",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogOpensTheStorePageAndLaterCloses() {
        // The language is marked as chosen, so the rate dialog is the only dialog Home shows.
        bt().setIsLangNotSet(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = launchHome(intent.putExtra("show_rateDialog", true));
        Dialog rate = dialog();
        assertEquals("Rate", text(rate, R.id.title_textView_alertDialog));
        click(rate, R.id.a_button_alertDialog);

        Intent market = nextStarted();
        assertEquals(Uri.parse("market://details?id=com.jaldeto.braintoaster"), market.getData());
        // Rated stays false until the store page returns a result, and even RESULT_CANCELED then
        // sets it.
        assertFalse(bt().getIsRated());
        shadowOf(home).receiveResult(market, Activity.RESULT_CANCELED, null);
        assertTrue(bt().getIsRated());

        // The same intent still carries show_rateDialog; button B closes the dialog without
        // starting any activity.
        launchHome(intent);
        click(dialog(), R.id.b_button_alertDialog);
        assertFalse(dialog().isShowing());
        assertNull(nextStarted());
    }
}
