/*
 * Robolectric tests that open the settings screen from home and check that each control stores its
 * choice in the app object returned by bt(), and that the rate and link controls start intents
 * with the expected data. The second test sets state directly on that app object, builds a fresh
 * BrainToaster on the same base context, and checks that every value reads back.
 */
package com.jaldeto.braintoaster;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    @Test
    public void settingsSaveTheChoicesAndOpenTheLinks() {
        HomeActivity home = startHome();
        click(home, R.id.settings_button_homeAct);
        SettingsActivity settings = follow(SettingsActivity.class);

        Spinner lang = settings.findViewById(R.id.lang_spinner_settingsAct);
        assertEquals("English", lang.getSelectedItem());
        // Index 1 is the entry after the preselected English. The spinner reports a new selection
        // through a posted callback, so the looper is run before the flag is read.
        lang.setSelection(1);
        idle();
        assertTrue(bt().getIsTagalog());

        Switch sound = settings.findViewById(R.id.sfx_switch_settingsAct);
        assertTrue(sound.isChecked());
        // The switch starts checked, so one click turns sound effects off.
        sound.performClick();
        assertFalse(bt().getIsSFXEnabled());

        click(settings, R.id.restorePurch_button_settingsAct);
        assertEquals("Purchase not available", ShadowToast.getTextOfLatestToast());

        ((RatingBar) settings.findViewById(R.id.rate_ratingBar_settingsAct)).setRating(5);
        // Setting the rating is enough to start the store intent; no separate button is clicked.
        assertEquals(Uri.parse("market://details?id=com.jaldeto.braintoaster"), nextStarted().getData());
        assertTrue(bt().getIsRated());

        assertEquals("@SampleDev", text(settings, R.id.twitter_textView_settingsAct));
        click(settings, R.id.twitter_textView_settingsAct);
        assertEquals("twitter.com", nextStarted().getData().getHost());
        assertTrue(bt().getIsTwitterFollowed());
        click(settings, R.id.website_textView_settingsAct);
        assertEquals(Uri.parse("http://sampledev.example"), nextStarted().getData());
        assertEquals("Sample Dev", text(settings, R.id.dev_textView_settingsAct));
        assertEquals("v1.1", text(settings, R.id.version_textView_settingsAct));

        // Leaving settings must hand control back to the home screen.
        settings.onBackPressed();
        follow(HomeActivity.class);
    }

    @Test
    public void savedSettingsSurviveARestartOfTheApp() {
        PlayingActivity playing = playLevel(0);
        type(playing, "02");
        click(dialog(), R.id.continue_button_ansDialog);
        bt().setIsTagalog(true);
        bt().setIsSFXEnabled(false);
        bt().setIsPremiumOwned(true);
        // Nine flags, one per letter of the Tagalog answer "pangalawa", with only the second
        // letter revealed.
        bt().setRevealed(1, new Boolean[] {false, true, false, false, false, false, false, false, false});

        // attachBaseContext is protected, so an anonymous subclass calls it from an initializer.
        // The new instance reads from the same application context as the first one.
        BrainToaster restarted = new BrainToaster() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            }
        };
        restarted.onCreate();
        // The fresh instance gets the same two levels in each language as the running app.
        restarted.addEnglishLevel("1 + 1", "02", "123456789023");
        restarted.addEnglishLevel("You are participating in a race.", "second", "secondfirsth");
        restarted.addTagalogLevel("1 + 1", "02", "123456789023");
        restarted.addTagalogLevel("Ikaw ay kasali sa isang karera.", "pangalawa", "pangalawaufi");

        assertEquals(10, restarted.getCoinCount());
        assertEquals(1, restarted.getRecentLevelIndex());
        assertTrue(restarted.getIsLevelAnswered(0));
        assertTrue(restarted.getIsLevelAvailable(1));
        assertTrue(restarted.getIsLevelUnlocked(29));
        assertFalse(restarted.getIsLangNotSet());
        assertTrue(restarted.getIsTagalog());
        assertFalse(restarted.getIsSFXEnabled());
        assertTrue(restarted.getIsPremiumOwned());
        assertEquals(Arrays.asList(false, true, false, false, false, false, false, false, false),
                Arrays.asList(restarted.getRevealed(1)));
        // Each language keeps its own revealed letters.
        restarted.setIsTagalog(false);
        // English level 1 has the six-letter answer "second", so its reveal array holds six flags,
        // all still false.
        assertEquals(Arrays.asList(false, false, false, false, false, false),
                Arrays.asList(restarted.getRevealed(1)));
    }
}
