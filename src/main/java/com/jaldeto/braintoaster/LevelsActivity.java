/*
 * Shows the level list and lets the player open an unlocked level or watch a rewarded video to
 * unlock a locked one. Each row's mark comes from the per-level flags on the application object,
 * and a tap either starts PlayingActivity or opens the unlock dialog. The ad fields are shared by
 * the dialog, showRewardedVideoAd, loadRewardedVideoAd and the ad listener, and they run in this
 * order: a load is started, a later Yes shows the loaded ad, onRewarded saves the unlock, and
 * onRewardedVideoAdClosed opens the level and starts the next load. The list is disabled while a
 * tap is handled and enabled again on an early return or when the dialog closes.
 */
package com.jaldeto.braintoaster;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

public class LevelsActivity extends AppCompatActivity {

    /**
     * Application-wide state: level count, per-level answered, available and unlocked flags, and
     * the ad unit id.
     */
    private BrainToaster bt;

    //ads
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Cleared to "" when a load starts and set only when an ad is shown, so the callbacks act on
     * "unlockLevel" only for an ad shown from this screen.
     */
    private String rewardedVideoAd_rewardType;
    /**
     * Set in onRewarded and consumed in onRewardedVideoAdClosed, so the level opens only if the
     * reward was earned before the ad closed.
     */
    private Boolean rewardedVideoAd_nextLevelUnlocked = false;
    /**
     * True from the loadAd call until the ad is shown or the load fails. It keeps loads from
     * overlapping and tells showRewardedVideoAd whether waiting could help.
     */
    private Boolean rewardedVideoAd_loadStarted = false;

    /**
     * The ad callbacks receive no level, so the dialog stores the zero-based index here for them.
     */
    private int levelIndexToUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_levels);

        bt = (BrainToaster) getApplication();

        // set listview for levels
        final ListView lv = findViewById(R.id.levels_listView_levelsAct);
        lv.setEnabled(true);

        // generate list item
        ArrayList<LevelItem> levelList = new ArrayList<>();
        final LevelItemAdapter levelListAdapter = new LevelItemAdapter(this, levelList);
        // Rows are added in index order, so a list position equals its level index, which the
        // click handler relies on.
        for (int i=0; bt.getLevelCount()>i; ++i){
            String mark;
            // Answered comes before Locked: an answered level shows "Answered" even if its flags
            // would lock it. A level is Locked when it is unavailable or not unlocked, and has no
            // mark otherwise.
            if(bt.getIsLevelAnswered(i)){
                mark = "Answered";
            }else if(!bt.getIsLevelAvailable(i) || !bt.getIsLevelUnlocked(i)){
                mark = "Locked";
            }else{
                mark = "";
            }

            levelListAdapter.add(new LevelItem(i, mark));
        }

        // listen to clicked level
        lv.setAdapter(levelListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View clickedView, int position, long id) {
                // prevent multiple clicks
                lv.setEnabled(false);

                // Ignores a position past the end, e.g. with 10 levels position 10 gives 10 < 11
                // and returns.
                if(bt.getLevelCount() < position+1) {   // just a fail-safe
                    lv.setEnabled(true);
                    return;
                }else if(!bt.getIsLevelAvailable(position)){
                    lv.setEnabled(true);
                    return;
                }

                if (bt.getIsLevelUnlocked(position)){
                    // proceed to playing activity
                    Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                    // The index is passed zero-based.
                    intent.putExtra("level_index", position);
                    startActivity(intent);

                    finish();
                    // override default transition animation
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    // show alert dialog to watch ads to unlock level
                    showUnlockLevelDialog(position, lv);
                }

            }
        });

        // init rewarded video ad
        setRewardedVideoAd();
    }

    @Override
    public void onBackPressed() {
        // go to home screen
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Opens the home screen explicitly and finishes, rather than returning through the back
        // stack.
        startActivity(intent);

        finish();
        // override default transition animation
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // The rewarded video ad is one instance for the whole app, so it lets go of this
        // activity's listener.
        rewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    private void showUnlockLevelDialog(final int levelIndex, final View view){
        // create dialog
        final Dialog dialog = new Dialog(LevelsActivity.this);
        // Runs however the dialog closes (No, Yes once the ad starts, or back and outside touches,
        // since it is cancelable), so the list can never stay disabled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // enable clicks on the listview again
                view.setEnabled(true);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_alert_default);

        levelIndexToUnlock = levelIndex;

        // set dialog title
        TextView titleTV = dialog.findViewById(R.id.title_textView_alertDialog);
        titleTV.setText("Unlock");

        // set dialog description
        TextView contentTV = dialog.findViewById(R.id.content_textView_alertDialog);
        // Shown 1-based, e.g. index 4 reads "level 5".
        contentTV.setText("Would you like to unlock level " + (levelIndex+1) + " for free?");

        // set dismiss button
        final Button dismissB = dialog.findViewById(R.id.b_button_alertDialog);
        dismissB.setText("No");
        dismissB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // set rewarded video ad button
        final Button rewardedVideoAdB = dialog.findViewById(R.id.a_button_alertDialog);
        rewardedVideoAdB.setText("Yes");
        rewardedVideoAdB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when no ad could be shown, so the user can press Yes
                // again.
                if (showRewardedVideoAd("unlockLevel")) {
                    dialog.dismiss();
                }
            }
        });

        // show dialog
        dialog.show();
    }

    private void setRewardedVideoAd(){
        // The activity keeps only this reference. The listener set below reads and writes the
        // activity's fields.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {}

            @Override
            public void onRewardedVideoAdOpened() {}

            @Override
            public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing without a reward leaves the flag false, so the user stays on this
                // screen.
                switch (rewardedVideoAd_rewardType){
                    case "unlockLevel":
                        if(rewardedVideoAd_nextLevelUnlocked){
                            rewardedVideoAd_nextLevelUnlocked = false;

                            // proceed to playing activity
                            Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                            intent.putExtra("level_index", levelIndexToUnlock);
                            startActivity(intent);

                            finish();
                            // override default transition animation
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        break;
                }

                // continue load video
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                switch (rewardedVideoAd_rewardType){
                    case "unlockLevel":
                        // Called before onRewardedVideoAdClosed, which reads this flag to decide
                        // whether to open the level.
                        rewardedVideoAd_nextLevelUnlocked = true;

                        // save unlock level settings
                        bt.setIsLevelUnlocked(levelIndexToUnlock, true);

                        Toast.makeText(getApplicationContext(), "Level "+(levelIndexToUnlock+1)+" unlocked",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {}

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                // Clearing the flag lets the next Yes start a fresh load instead of waiting on one
                // that failed.
                rewardedVideoAd_loadStarted = false;
            }

            @Override
            public void onRewardedVideoCompleted() {}
        });
    }

    /**
     * Returns true only when an ad is actually shown. If a load is pending but not ready, it asks
     * for a retry. If no load is running, it starts one and asks for a retry. No load runs before
     * the first Yes on this screen, so that first press only starts loading.
     */
    private Boolean showRewardedVideoAd(String rewardType){
        Boolean adStarted = false;
        if(rewardedVideoAd_loadStarted){
            if(rewardedVideoAd.isLoaded()){
                adStarted = true;
                // The shown ad is used up, so the flag is cleared and the close callback can start
                // the next load.
                rewardedVideoAd_loadStarted = false;
                rewardedVideoAd_rewardType = rewardType;
                rewardedVideoAd.show();
            }else{
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }else{
            // continue loading for the next ad request
            loadRewardedVideoAd();

            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
        }

        return adStarted;
    }

    private void loadRewardedVideoAd(){
        // Does nothing while a load is pending, so repeated calls from the dialog and the close
        // callback start at most one load.
        if(!rewardedVideoAd_loadStarted) {
            rewardedVideoAd_loadStarted = true;
            rewardedVideoAd_rewardType = "";
            rewardedVideoAd.loadAd(bt.getRewardedVideoAdUnitId(), new AdRequest.Builder().build());
        }
    }
}
