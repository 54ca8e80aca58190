/*
 * Keeps one in-memory level list per language and a set of game values saved in a private
 * SharedPreferences file that onCreate opens. The Tagalog flag decides which list getLevelCount
 * and getLevel read, and which key prefix the revealed-letter strings use, so switching language
 * changes both at once without clearing either. Level flags are booleans keyed by index, the
 * revealed letters of a level are a string of '0' and '1', and coins are one integer. Every
 * accessor that reads or writes prefs needs onCreate to have run first, because prefs is null
 * until then.
 */
package com.jaldeto.braintoaster;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Holds the levels of both languages, which HomeActivity fills, and everything the game remembers,
 * kept in SharedPreferences so that it survives a restart of the app.
 */
public class BrainToaster extends Application {

    // Placeholder settings for the outside services; a release puts its own values here.
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String REWARDED_VIDEO_AD_UNIT_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Held only in memory and never saved, so each start of the app begins with both lists empty
     * until the add methods fill them; clearLevels empties both.
     */
    private final ArrayList<BTLevel> englishLevels = new ArrayList<>();
    private final ArrayList<BTLevel> tagalogLevels = new ArrayList<>();
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every getter and setter below reads this one file, so a key written by one call is seen
        // by the next.
        prefs = getSharedPreferences("brain_toaster", MODE_PRIVATE);
    }

    // LEVELS
    // ************************************************************************
    public void addEnglishLevel(String question, String answer, String keys) {
        englishLevels.add(new BTLevel(question, answer, keys));
    }
    public void addTagalogLevel(String question, String answer, String keys) {
        tagalogLevels.add(new BTLevel(question, answer, keys));
    }
    public void clearLevels() {
        englishLevels.clear();
        tagalogLevels.clear();
    }
    private ArrayList<BTLevel> getLevels() {
        // The flag is read on each call, so a language change between two calls makes them see
        // different lists.
        return getIsTagalog() ? tagalogLevels : englishLevels;
    }
    public int getLevelCount() {
        return getLevels().size();
    }
    public BTLevel getLevel(int index) {
        // Goes straight to ArrayList.get, so an index at or past getLevelCount throws
        // IndexOutOfBoundsException.
        return getLevels().get(index);
    }

    // LEVEL STATES
    // ************************************************************************
    public Boolean getIsLevelAvailable(int index) { return getFlag("level_available_" + index, false); }
    /**
     * These keys hold the index only and no language, so availability, unlocking and answering are
     * shared by both language lists.
     */
    public void setIsLevelAvailable(int index, Boolean value) { setFlag("level_available_" + index, value); }
    public Boolean getIsLevelUnlocked(int index) { return getFlag("level_unlocked_" + index, false); }
    public void setIsLevelUnlocked(int index, Boolean value) { setFlag("level_unlocked_" + index, value); }
    public Boolean getIsLevelAnswered(int index) { return getFlag("level_answered_" + index, false); }
    public void setIsLevelAnswered(int index, Boolean value) { setFlag("level_answered_" + index, value); }

    /**
     * One flag per letter of the answer in the chosen language, spaces left out; "1" is revealed.
     */
    public Boolean[] getRevealed(int index) {
        // A level with nothing saved reads back as "", which leaves every flag false.
        String saved = prefs.getString(getRevealedKey(index), "");
        // Sized from the answer with spaces removed, so an answer "ab cd" gets 4 flags. A saved
        // string that is shorter leaves the missing flags false, and extra characters are ignored.
        Boolean[] revealed = new Boolean[getLevel(index).getAnswer().replace(" ", "").length()];
        for (int i = 0; revealed.length > i; i += 1) {
            // Saved "01" for a 3-letter answer gives [false, true, false].
            revealed[i] = saved.length() > i && saved.charAt(i) == '1';
        }
        return revealed;
    }
    public void setRevealed(int index, Boolean[] revealed) {
        StringBuilder saved = new StringBuilder();
        for (Boolean bool : revealed) {
            saved.append(bool ? '1' : '0');
        }
        // apply updates the in-memory copy at once and writes to disk later, so a getRevealed
        // right after this already sees the new string.
        prefs.edit().putString(getRevealedKey(index), saved.toString()).apply();
    }
    private String getRevealedKey(int index) {
        // Unlike the level flags, revealed letters are kept apart per language, since the answers
        // differ.
        return (getIsTagalog() ? "revealed_tagalog_" : "revealed_english_") + index;
    }

    // SETTINGS
    // ************************************************************************
    public Boolean getIsLangNotSet() { return getFlag("lang_not_set", true); }
    /**
     * Defaults to true, so a first start with an empty file counts as "language not chosen yet".
     */
    public void setIsLangNotSet(Boolean value) { setFlag("lang_not_set", value); }
    public Boolean getIsTagalog() { return getFlag("tagalog", false); }
    public void setIsTagalog(Boolean value) { setFlag("tagalog", value); }
    public Boolean getIsSFXEnabled() { return getFlag("sfx_enabled", true); }
    public void setIsSFXEnabled(Boolean value) { setFlag("sfx_enabled", value); }
    public Boolean getIsRated() { return getFlag("rated", false); }
    public void setIsRated(Boolean value) { setFlag("rated", value); }
    public Boolean getIsTwitterFollowed() { return getFlag("twitter_followed", false); }
    public void setIsTwitterFollowed(Boolean value) { setFlag("twitter_followed", value); }
    public Boolean getIsPremiumOwned() { return getFlag("premium_owned", false); }
    public void setIsPremiumOwned(Boolean value) { setFlag("premium_owned", value); }
    public Boolean getIsUnlockAllLevelsOwned() { return getFlag("unlock_all_levels_owned", false); }
    public void setIsUnlockAllLevelsOwned(Boolean value) { setFlag("unlock_all_levels_owned", value); }

    /**
     * Defaults to 0, so a first start points Play at the first level.
     */
    public int getRecentLevelIndex() { return prefs.getInt("recent_level_index", 0); }
    public void setRecentLevelIndex(int index) { prefs.edit().putInt("recent_level_index", index).apply(); }

    public int getCoinCount() { return prefs.getInt("coin_count", 0); }
    /**
     * Reads the current count, adds, and writes back; the amount may be negative, so
     * subtractCoin(70) on 75 coins leaves 5.
     */
    public void addCoin(int amount) { prefs.edit().putInt("coin_count", getCoinCount() + amount).apply(); }
    public void subtractCoin(int amount) { addCoin(-amount); }

    private Boolean getFlag(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    private void setFlag(String key, Boolean value) {
        // putBoolean takes a primitive, so the Boolean is unboxed and a null value throws
        // NullPointerException.
        prefs.edit().putBoolean(key, value).apply();
    }

    // OUTSIDE SERVICES
    // ************************************************************************
    public String getLicenseKey() { return LICENSE_KEY; }
    public String getAdMobAppID() { return ADMOB_APP_ID; }
    public String getRewardedVideoAdUnitId() { return REWARDED_VIDEO_AD_UNIT_ID; }
    public String getInterstitialAdUnitId() { return INTERSTITIAL_AD_UNIT_ID; }
    // onProductPurchased in the activities switches on these ids.
    public String getPremiumIAPId() { return "premium"; }
    public String getUnlockAllLevelsIAPId() { return "unlock"; }
}
