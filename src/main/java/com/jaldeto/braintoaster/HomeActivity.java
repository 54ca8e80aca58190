/*
 * Runs the app's home screen. On creation it rebuilds the level list in the shared application
 * object, sets which levels are unlocked and available, and wires the menu buttons to the levels,
 * store, share, settings and play flows. Two rewarded ads are kept loaded in the background: one
 * credits coins from the store dialog, and one unlocks the most recent level from the play button.
 * In-app billing reports back through the handler callbacks and updates ownership flags in the
 * application object. Results from the rating and Twitter follow screens come back through
 * onActivityResult, which marks those actions done.
 */
package com.jaldeto.braintoaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

/**
 * Implements the billing handler so the BillingProcessor created in onCreate can call back into
 * this activity when initialization finishes, a product is bought, history is restored or billing
 * fails.
 */
public class HomeActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    /**
     * Holds the application object, cast in onCreate. Levels, coins, language, ownership and
     * follow/rate flags are all read and written through it, so that state outlives this activity.
     */
    private BrainToaster bt;
    /**
     * Created and initialized in onCreate with this activity as its handler, and released in
     * onDestroy. onActivityResult passes results to it first.
     */
    private BillingProcessor bp;

    /**
     * Coin and level ads are separate objects so each loads, shows and reloads on its own. Each
     * one is replaced with a freshly loaded instance after it closes.
     */
    private RewardedAd coinRewardedAd;
    private RewardedAd levelRewardedAd;

    /**
     * Only onBillingInitialized sets this to true. Until then, the store's purchase rows show
     * "Purchase not available" instead of starting a purchase.
     */
    private Boolean isBillingAvailable = false;
    /**
     * Set by the load-failure callback and cleared whenever a new load starts. Click handlers read
     * it to choose between starting a new load and waiting for one already in flight.
     */
    private Boolean coinRewardedAd_failedToLoad = false;
    private Boolean levelRewardedAd_failedToLoad = false;

    /**
     * Carries the fact that a reward was earned from onUserEarnedReward to onRewardedAdClosed,
     * which runs later. The level is then launched only after the ad has closed.
     */
    private Boolean levelRewardedAd_rewarded = false;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must stay
     * different from each other so the two results are not confused.
     */
    private final int TWITTER_FOLLOW_REQUEST = 1;
    private final int APP_RATE_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; calling it after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        // The rate dialog shows only when the launching intent carries "show_rateDialog" set to
        // true. A missing extra or false does nothing. It shows before bt is assigned, which is
        // fine because showRateDialog does not touch bt.
        if(getIntent().hasExtra("show_rateDialog")){
            if(getIntent().getExtras().getBoolean("show_rateDialog", false)){
                showRateDialog();
            }
        }

        // The cast fails with ClassCastException unless the manifest's application class is
        // BrainToaster.
        bt = (BrainToaster)getApplication();

        //initialize in-app purchase
        bp = BillingProcessor.newBillingProcessor(HomeActivity.this, bt.getLicenseKey(), this);
        bp.initialize();

        // The list is cleared and rebuilt on every creation of this activity. The unlock and
        // availability calls below run after populateLevels so the indices they set refer to the
        // levels just added.
        bt.clearLevels();
        populateLevels();
        //make the first level available
        bt.setIsLevelAvailable(0, true);
        setUnlockedLevels();

        // Each navigation button disables itself on click so a second tap during the transition
        // cannot start the target twice. Levels and settings then finish this activity, so they
        // are never re-enabled here. The fade transition is applied after startActivity and
        // finish.
        Button levels_button = findViewById(R.id.levels_button_homeAct);
        levels_button.setEnabled(true);
        levels_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Intent intent = new Intent(getApplicationContext(), LevelsActivity.class);
                startActivity(intent);
                finish();

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The store button is re-enabled by the dialog's dismiss listener, not in this handler.
        final Button store_button = findViewById(R.id.store_button_homeAct);
        store_button.setEnabled(true);
        store_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                showStoreDialog(v);
            }
        });

        Button share_button = findViewById(R.id.share_button_homeAct);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a plain-text store link through the system chooser. Nothing waits for a
                // result, so this button is never disabled.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.jaldeto.braintoaster");
                startActivity(Intent.createChooser(sendIntent,"Share Brain Toaster"));
            }
        });

        Button settings_button = findViewById(R.id.settings_button_homeAct);
        settings_button.setEnabled(true);
        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Intent intent = new Intent (getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                finish();

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        Button play_button = findViewById(R.id.play_button_homeAct);
        play_button.setEnabled(true);
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                // The bounds check lets an index through only when it is below the level count.
                // For example, with 40 levels, index 39 passes (40 >= 40) but index 40 fails and
                // the button is simply re-enabled.
                int recentLevelIndex = bt.getRecentLevelIndex();
                if(bt.getLevelCount() >= (recentLevelIndex + 1)) {
                    // An available but locked level opens the ad-unlock dialog, which re-enables
                    // the button when dismissed. An unlocked level goes straight to
                    // PlayingActivity with its index. An unavailable level just re-enables the
                    // button.
                    if(bt.getIsLevelAvailable(recentLevelIndex)) {
                            if(!bt.getIsLevelUnlocked(recentLevelIndex)){
                                showUnlockLevelDialog(recentLevelIndex, v);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                                intent.putExtra("level_index", recentLevelIndex);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                    } else {
                        v.setEnabled(true);
                    }
                } else {
                    v.setEnabled(true);
                }
            }
        });

        // The SDK is initialized before either RewardedAd is built. Both ad loads then start right
        // away so they are likely ready by the time the user asks.
        MobileAds.initialize(this, bt.getAdMobAppID());
        levelRewardedAd = createAndLoadRewardedAd(AdRewardType.LEVEL);
        coinRewardedAd = createAndLoadRewardedAd(AdRewardType.COIN);

        // The language prompt appears on each creation until one of its buttons clears the "not
        // set" flag.
        if(bt.getIsLangNotSet()){
            showLangDialog();
        }

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a language. Either button saves the
     * choice and clears the "not set" flag, so the prompt does not return.
     */
    private void showLangDialog(){
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_alert_default);

        TextView title = dialog.findViewById(R.id.title_textView_alertDialog);
        title.setText("Language");
        TextView content = dialog.findViewById(R.id.content_textView_alertDialog);
        content.setText("Please choose the language you preferred for the questions.");

        // The shared dialog_alert_default layout is reused by three dialogs: its a and b buttons
        // are relabelled each time. Here b is English and a is Tagalog.
        Button english_button = dialog.findViewById(R.id.b_button_alertDialog);
        english_button.setText("English");
        english_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                bt.setIsTagalog(false);
                bt.setIsLangNotSet(false);
            }
        });

        Button tagalog_button = dialog.findViewById(R.id.a_button_alertDialog);
        tagalog_button.setText("Tagalog");
        tagalog_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                bt.setIsTagalog(true);
                bt.setIsLangNotSet(false);
            }
        });

        dialog.show();
    }

    /**
     * Cannot be cancelled, so it closes only through Later or Rate now. Later dismisses without
     * recording anything.
     */
    private void showRateDialog(){
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_alert_default);

        TextView title = dialog.findViewById(R.id.title_textView_alertDialog);
        title.setText("Rate");
        TextView content = dialog.findViewById(R.id.content_textView_alertDialog);
        content.setText("If you enjoyed playing Brain Toaster please have a moment rating it. Thanks for your support!");

        Button later_button = dialog.findViewById(R.id.b_button_alertDialog);
        later_button.setText("Later");
        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button rateNow_button = dialog.findViewById(R.id.a_button_alertDialog);
        rateNow_button.setText("Rate now");
        rateNow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The Play Store app URI is tried first. If no app handles the market scheme,
                // ActivityNotFoundException falls back to the web page. Both paths use
                // APP_RATE_REQUEST, so onActivityResult marks the app as rated either way.
                Uri uri = Uri.parse("market://details?id=com.jaldeto.braintoaster");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once left. NEW_DOCUMENT
                // with MULTIPLE_TASK opens it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivityForResult(goToMarket, APP_RATE_REQUEST);
                } catch (ActivityNotFoundException e) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.jaldeto.braintoaster")), APP_RATE_REQUEST);
                }
            }
        });

        dialog.show();
    }

    /**
     * The view parameter is the store button that disabled itself. The dismiss listener re-enables
     * it however the dialog closes, including the back key, since the dialog is cancellable.
     */
    private void showStoreDialog(final View view){
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                view.setEnabled(true);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_store);

        // Both prices start as "--" and stay that way if the billing lookups throw.
        final String DEFAULT_PRICE = "--";
        String premiumPrice = DEFAULT_PRICE;
        String unlockAllLevelsPrice = DEFAULT_PRICE;
        try {
            SkuDetails premiumItemDetails = bp.getPurchaseListingDetails(bt.getPremiumIAPId());
            SkuDetails unlockedLevelsItemDetails = bp.getPurchaseListingDetails(bt.getUnlockAllLevelsIAPId());
            String premiumItemPrice = premiumItemDetails.priceText;
            unlockAllLevelsPrice = unlockedLevelsItemDetails.priceText;
            // The premium price is copied only after both lookups succeed. So either both real
            // prices show or both show "--", never one of each.
            premiumPrice = premiumItemPrice;
        } catch(Exception e){}

        Button close_button = dialog.findViewById(R.id.close_button_storeDialog);
        TextView premiumPrice_textView = dialog.findViewById(R.id.premiumPrice_textView_storeDialog);
        TextView unlockAllLevelsPrice_textView = dialog.findViewById(R.id.unlockAllLevelsPrice_textView_storeDialog);
        TextView adsCoin_textView = dialog.findViewById(R.id.adsCoin_textView_storeDialog);
        TextView twitterCoin_textView = dialog.findViewById(R.id.twitterCoin_textView_storeDialog);
        premiumPrice_textView.setText(premiumPrice);
        unlockAllLevelsPrice_textView.setText(unlockAllLevelsPrice);
        // These displayed amounts are literals that match addCoin(15) in the ad reward and
        // addCoin(100) in onActivityResult. Change them together.
        adsCoin_textView.setText(15 + "");
        twitterCoin_textView.setText(100 + "");

        final RelativeLayout premiumUpgrade_relativeLayout = dialog.findViewById(R.id.premiumUpgrade_relativeLayout_storeAct);
        final RelativeLayout unlockAllLevelsUpgrade_relativeLayout = dialog.findViewById(R.id.unlockAllLevelsUpgrade_relativeLayout_storeAct);
        final RelativeLayout adsReward_relativeLayout = dialog.findViewById(R.id.adsReward_relativeLayout_storeAct);
        final RelativeLayout twitterReward_relativeLayout = dialog.findViewById(R.id.twitterReward_relativeLayout_storeAct);

        // Rows for an owned upgrade or an already followed account are hidden so they cannot be
        // bought or claimed again.
        if(bt.getIsPremiumOwned()){
            premiumUpgrade_relativeLayout.setVisibility(View.GONE);
        }
        if(bt.getIsUnlockAllLevelsOwned()){
            unlockAllLevelsUpgrade_relativeLayout.setVisibility(View.GONE);
        }
        if(bt.getIsTwitterFollowed()){
            twitterReward_relativeLayout.setVisibility(View.GONE);
        }

        premiumUpgrade_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase flow's result comes back through onActivityResult, where bp handles
                // it and calls onProductPurchased. The dialog closes only when a purchase actually
                // starts.
                if(isBillingAvailable) {
                    bp.purchase(HomeActivity.this, bt.getPremiumIAPId());
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Purchase not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        unlockAllLevelsUpgrade_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBillingAvailable) {
                    bp.purchase(HomeActivity.this, bt.getUnlockAllLevelsIAPId());
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Purchase not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adsReward_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the coin ad only if it finished loading. The callbacks below handle
                // dismissal, reloading and crediting.
                if (coinRewardedAd != null && coinRewardedAd.isLoaded()) {
                        Activity activityContext = HomeActivity.this;
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {
                                // Ad opened.
                                dialog.dismiss();
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // Ad closed.
                                coinRewardedAd = createAndLoadRewardedAd(AdRewardType.COIN);
                            }

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem reward) {
                                super.onUserEarnedReward(reward);

                                Log.d("RewardedAd", "User rewarded.");
                                // Coins are credited when the reward is earned, not on close.
                                // Closing the ad early adds nothing.
                                bt.addCoin(15);
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {
                                // Ad failed to display.
                            }

                        };
                        coinRewardedAd.show(activityContext, adCallback);
                } else {
                        Log.d("RewardedAd", "The rewarded ad wasn't loaded yet.");
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        // If the last load failed, a new load starts so a later tap can succeed.
                        // If a load is still pending, only the toast is shown.
                        if(coinRewardedAd_failedToLoad){
                            coinRewardedAd = createAndLoadRewardedAd(AdRewardType.COIN);
                        }

                }
            }
        });

        twitterReward_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the follow page for a fixed account and waits for a result under
                // TWITTER_FOLLOW_REQUEST. On return, onActivityResult grants the follow reward.
                dialog.dismiss();
                Uri uri = Uri.parse("https://twitter.com/intent/follow?user_id=123456789012345678");
                Intent goToTwitter = new Intent(Intent.ACTION_VIEW, uri);
                goToTwitter.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivityForResult(goToTwitter, TWITTER_FOLLOW_REQUEST);
                } catch (ActivityNotFoundException e) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), TWITTER_FOLLOW_REQUEST);
                }
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers to unlock one locked level by watching the level ad. The view parameter is the play
     * button, which the dismiss listener re-enables.
     */
    private void showUnlockLevelDialog(final int levelIndexToUnlock, final View view){
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                view.setEnabled(true);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_alert_default);

        TextView title_textView = dialog.findViewById(R.id.title_textView_alertDialog);
        title_textView.setText("Unlock");
        TextView content_textView = dialog.findViewById(R.id.content_textView_alertDialog);
        // Indices are zero-based, so index 4 is shown to the user as "level 5".
        content_textView.setText("Would you like to unlock level " + (levelIndexToUnlock + 1) + " for free?");

        Button no_button = dialog.findViewById(R.id.b_button_alertDialog);
        no_button.setText("No");
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button yes_button = dialog.findViewById(R.id.a_button_alertDialog);
        yes_button.setText("Yes");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the ad is not loaded, the dialog stays open with a retry toast, and a reload
                // starts only after a failed load.
                if (levelRewardedAd != null && levelRewardedAd.isLoaded()) {
                        Activity activityContext = HomeActivity.this;
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {
                                // Ad opened.
                                dialog.dismiss();
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // Ad closed.
                                levelRewardedAd = createAndLoadRewardedAd(AdRewardType.LEVEL);

                                // Launches the level only when a reward was earned during this
                                // showing. The flag is reset first so a later ad closed early
                                // cannot reuse it. If closed without a reward, the level stays
                                // locked and the user is back on the home screen with the play
                                // button re-enabled.
                                if (levelRewardedAd_rewarded) {
                                    levelRewardedAd_rewarded = false;
                                    Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                                    intent.putExtra("level_index", levelIndexToUnlock);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            }

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem reward) {
                                super.onUserEarnedReward(reward);

                                Log.d("RewardedAd", "User rewarded.");
                                Toast.makeText(getApplicationContext(), "Level " + (levelIndexToUnlock + 1) + " unlocked", Toast.LENGTH_SHORT).show();
                                // The unlock is recorded in bt before the close callback launches
                                // the level. The level stays unlocked even if launching never
                                // happens.
                                bt.setIsLevelUnlocked(levelIndexToUnlock, true);
                                levelRewardedAd_rewarded = true;
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {
                                // Ad failed to display.
                            }

                        };
                        levelRewardedAd.show(activityContext, adCallback);
                } else {
                        Log.d("RewardedAd", "The rewarded ad wasn't loaded yet.");
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        if(levelRewardedAd_failedToLoad){
                            levelRewardedAd = createAndLoadRewardedAd(AdRewardType.LEVEL);
                        }
                }
            }
        });

        dialog.show();
    }

    /**
     * Unlocks the first 30 indices (0 through 29) for free. If the unlock-all upgrade is owned,
     * the loop instead covers every level and also marks each one available. For example, with 50
     * levels and the upgrade, indices 0 through 49 become both unlocked and available.
     */
    private void setUnlockedLevels(){
        int unlockedLevels = 30;//unlocked levels for free
        if(bt.getIsUnlockAllLevelsOwned()){
            unlockedLevels = bt.getLevelCount();
        }
        for(int i = 0; unlockedLevels > i; i++){
            bt.setIsLevelUnlocked(i, true);

            if(bt.getIsUnlockAllLevelsOwned()){
                bt.setIsLevelAvailable(i, true);
            }
        }
    }

    /**
     * Calls come in pairs: an English call, then its Tagalog counterpart, each with a question, an
     * answer and a third string. Keeping the pairs in the same order keeps the nth English and nth
     * Tagalog entries on the same puzzle, so a level index means the same level in either
     * language.
     */
    private void populateLevels(){

        bt.addEnglishLevel("1 + 1", "02", "123456789023");
        bt.addTagalogLevel("1 + 1", "02", "123456789023");
        bt.addEnglishLevel("You are participating in a race. What position will you be after you overtake the second car?", "second", "secondfirsth");
        bt.addTagalogLevel("Ikaw ay kasali sa isang karera. Anong ang magiging posisyon mo kapag naunahan mo ang pangalawang kotse?", "pangalawa", "pangalawaufi");
        bt.addEnglishLevel("How many animal species did Moses take with him in the Ark?", "none", "nonertwnihef");
        bt.addTagalogLevel("Ilang uri ng hayop ang isinama ni Moises sa kanyang Arka? ", "wala", "walasmpoidtn");
        bt.addEnglishLevel("Three men went on a boat. It started to rain. Two got there hair wet but one did not because he is?", "bald", "baldqwplkmyt");
        bt.addTagalogLevel("May tatlong lalaki na nagpunta sa isang bangka ngunit biglang umulan. Ang buhok ng dalawang lalake ay nabasa maliban sa isa, dahil siya ay?", "kalbo", "kalbonmpalso");
        bt.addEnglishLevel("What's always on the floor but never gets dirty?", "shadow", "shadowlkutpa");
        bt.addTagalogLevel("Ano ang laging nasa sahig pero hindi nagiging marumi?", "anino", "aninolkopymi");
        bt.addEnglishLevel("What can be measured but not seen?", "time", "timekvntpwos");
        bt.addTagalogLevel("Ano ang pedeng sukatin pero hindi nakikita?", "oras", "orasdfgpwlak");
        bt.addEnglishLevel("Who can shave multiple times a day and still have a beard?", "barber", "barberhgopls");
        bt.addTagalogLevel("Sino ang maaaring mag ahit ng maraming beses sa isang araw pero may balbas parin?", "barbero", "barberooklpo");
        bt.addEnglishLevel("A crime that attempting is punishable, but if it is committed, it is not punishable. What crime is it?", "suicide", "suicideghuip");
        bt.addTagalogLevel("Anong krimen ang pede kang makasuhan kapag hindi natuloy pero hindi ka makakasuhan kapag natuloy?", "suicide", "suicideghuip");
        bt.addEnglishLevel("Where will you find roads without cars, forests without trees and cities without houses?", "map", "mapoqukhoial");
        bt.addTagalogLevel("Saan ka makaka-kita ng kalsadang walang kotse, gubat na walang mga puno, at lungsod na walang mga bahay?", "mapa", "mapakioglasd");
        bt.addEnglishLevel("What is the color we can eat?", "orange", "orangehgiplk");
        bt.addTagalogLevel("Ano ang kulay na maaari nating kainin?", "orange", "orangehgiplk");
        bt.addEnglishLevel("What ring is square?", "boxing ring", "boxingringfh");
        bt.addTagalogLevel("Anong ring ang square?", "boxing ring", "boxingringfh");
        bt.addEnglishLevel("What room has no walls?", "mushroom", "mushroompwli");
        bt.addTagalogLevel("Anong room ang walang pader?", "mushroom", "mushroompwli");
        bt.addEnglishLevel("What Adam and Eve do not have but the rest of us have?", "parents", "parentsoikjh");
        bt.addTagalogLevel("Ano ang wala sina Adan at Eba na lahat tayo ay mayroon?", "magulang", "magulangoutp");
        bt.addEnglishLevel("What has to be broken before it can be used?", "egg", "eggwsdityhpo");
        bt.addTagalogLevel("Ano ang kelangan munang basagin bago magamit?", "itlog", "itlogksiopam");
        bt.addEnglishLevel("Feed me and I live, yet give me a drink and I die.", "fire", "fireklghiapo");
        bt.addTagalogLevel("Pakainin mo ako at ako'y mabubuhay, subalit painumin mo ako at ako'y mamamatay.", "apoy", "apoynliopsdw");
        bt.addEnglishLevel("Before Mt. Everest was discovered, what was the tallest mountain in the earth?", "everest", "everestptujk");
        bt.addTagalogLevel("Ano ang pinakamataas na bundok sa buong mundo bago pa natuklasan ang Mt. Everest?", "everest", "everestptujk");
        bt.addEnglishLevel("What is as light as a feather, but even the world's strongest man couldn't hold it for more than a minute?", "breath", "breathplksdi");
        bt.addTagalogLevel("Ano ang mas magaan pa sa balahibo, ngunit kahit ang pinaka malakas sa buong mundo ay hindi ito kayang hawakan o pigilan ng higit sa isang minuto?", "hininga", "hiningaknmop");
        bt.addEnglishLevel("What gets broken without being held?", "promise", "promisespnev");
        bt.addTagalogLevel("Ano ang puwedeng masira ng hindi hinahawakan?", "pangako", "pangakotbiki");
        bt.addEnglishLevel("I am not a toy, though many use me for happiness. I have a butt but I can not poop. I have been known to kill people. What am I?", "cigarette", "cigaretteqil");
        bt.addTagalogLevel("Hindi ako laruan, pero marami ang gumagamit sakin para sa kaligayahan. Ako ay may puwet ngunit hindi ako maaaring tumae. Ako ay kilalang pumapatay ng tao. Ano ako?", "sigarilyo", "sigarilyoskl");
        bt.addEnglishLevel("If a doctor gives you 4 capsules and tells you to take one every hour. How many hours would it be to take all the capsules?", "three", "threeonwfvur");
        bt.addTagalogLevel("Kapag binigyan ka ng doktor ng 4 kapsula at sinabing uminom ng isa kada oras. Ilang oras bago maubos ang lahat ng mga kapsula?", "tatlo", "tatlopisdwlm");
        bt.addEnglishLevel("What can travel around the world while staying in a corner?", "stamp", "stampswropcy");
        bt.addTagalogLevel("Ano ang maaaring maglakbay sa buong mundo habang nananatili sa isang sulok?", "stamp", "stampswropcy");
        bt.addEnglishLevel("Take off my skin, I won’t cry, but you will. What am I?", "onion", "onionkghtpos");
        bt.addTagalogLevel("Alisin mo ang balat ko, hindi ako iiyak pero ikaw ang iiyak. Ano ako?", "sibuyas", "sibuyassdowp");
        bt.addEnglishLevel("There are months that have 30 days or 31 days. But how many months have 28 days?", "all", "allnonetwlfi");
        bt.addTagalogLevel("May mga buwan na may 30 araw o 31 araw. Ngunit ilang buwan ang may 28 na araw?", "lahat", "lahatiswldtp");
        bt.addEnglishLevel("You can’t eat me for breakfast or dinner, but you can eat me everyday. What am I?", "lunch", "lunchsdiopal");
        bt.addTagalogLevel("Hindi mo ko maaring kainin sa almusal o hapunan, pero pede mo akong kainin araw-araw. Ano ako?", "tanghalian", "tanghalianin");
        bt.addEnglishLevel("What is a gate that you can never get in?", "colgate", "colgatekjasi");
        bt.addTagalogLevel("Anong gate ang hindi ka kailanman makaka pasok?", "colgate", "colgatekjasi");
        bt.addEnglishLevel("What letter is always wet?", "c", "cletterabdef");
        bt.addTagalogLevel("Anong letra ang laging basa?", " c", "cletrangabde");
        bt.addEnglishLevel("What has teeth but can not bite?", "comb", "comblkipsvbn");
        bt.addTagalogLevel("Ano ang may ngipin pero hindi maaaring kumagat?", "suklay", "suklaypilbne");
        bt.addEnglishLevel("Not my brother, nor my sister, but still the child of my mother and father. What am I?", "myself", "myselflwkios");
        bt.addTagalogLevel("Hindi ko kapatid, pero anak parin ng aking nanay o tatay. Ano ako?", "aking sarili", "akingsarilip");
        bt.addEnglishLevel("If you drop me off the top of a 50 story building I will not break, but if you pour water on me I die. What am I?", "tissue", "tissueplwnmk");
        bt.addTagalogLevel("Kapag ibinagsak mo ako mula sa tuktok ng isang gusali na may 50 palapag ay hindi ako masisira, pero kapag ako ay binasa ako'y masisira. Ano ako?", "tisiyu", "tisiyupslkui");
        bt.addEnglishLevel("What do you throw out when you want to use it, but take in when you don't want to use it?", "anchor", "anchorsoknup");
        bt.addTagalogLevel("Ano ang itinatapon kapag kelangan mong gamitin, ngunit kinukuha kapag hindi mona gagamitin?", "angkla", "angklasknuyp");
        bt.addEnglishLevel("If you have three, you have three. If you have two, you have two. But if you have one, you have none.", "choice", "choicedpslai");
        bt.addTagalogLevel("Pag mayroon kang tatlo, may tatlo ka. pag mayroon kang dalawa, may dalawa ka. Ngunit pag mayroon kang isa, wala ka.", "choice", "choicedpslai");
        bt.addEnglishLevel("I stink when I’m alive, but smells good when I’m dead. What am I?", "pig", "pigkghtuspdl");
        bt.addTagalogLevel("Ako ay mabaho kapag buhay pa, pero mabango kapag patay na. Ano ako?", "baboy", "baboyhtusjkl");
        bt.addEnglishLevel("What is always comming but never arrives?", "tomorrow", "tomorrowkypa");
        bt.addTagalogLevel("Ano ang palaging parating ngunit kailanman ay hindi dumating?", "bukas", "bukasnyoplak");
        bt.addEnglishLevel("What has hands but can not clap?", "clock", "clockkuhnpat");
        bt.addTagalogLevel("Ano ang may kamay ngunit di-maaaring pumalakpak?", "orasan", "orasanopewbs");
        bt.addEnglishLevel("Mary's mother has five daughters. Lala, Lele, Lili, Lulu, and who's the fifth?", "mary", "maryllooyyxx");
        bt.addTagalogLevel("Ang nanay ni Mary ay may limang anak na babae. Si Lala, Lele, Lili, Lulu, at sino ang ikalima?", "mary", "maryllooyyxx");
        bt.addEnglishLevel("You bury me when I’m alive, and dig me up when I’m dead. What am I?", "plant", "plantjbndhtu");
        bt.addTagalogLevel("Ini-lilibing ako ng buhay at hinuhukay kapag namatay. Ano ako?", "tanim", "tanimlskwpcn");
        bt.addEnglishLevel("I'm tall when I'm young and I'm short when I'm old. What am I?", "candle", "candlepinslt");
        bt.addTagalogLevel("Ako ay matangkad kapag bata pa pero maikli kapag ako'y matanda na. Ano ako?", "kandila", "kandilatitbu");
        bt.addEnglishLevel("What is a room that no one can enter?", "mushroom", "mushroomflgu");
        bt.addTagalogLevel("Anong room ang walang sinuman ang makapapasok?", "mushroom", "mushroomflgu");
        bt.addEnglishLevel("The dirtier I get, the whiter I became. What am I?", "chalkboard", "chalkboardmo");
        bt.addTagalogLevel("Mas nagiging maputi ako kapag na dudumihan ako. Ano ako?", "pisara", "pisaramipkls");
        bt.addEnglishLevel("Anna, who is 16 years old, is 4x as old as Juan. How old will Anna be when she is twice as old as Juan?", "24", "241628467210");
        bt.addTagalogLevel("Si Anna, na edad 16, ay 4x ang katandaan kay Juan. Ilang taon si Anna kapag kalahati na ng edad niya ang edad ni Juan?", "24", "241628467210");
        bt.addEnglishLevel("If you only had one match stick and you are in a dark room where there was an oil lamp and a candle. Which would you light first?", "match", "matchlpcndle");
        bt.addTagalogLevel("Kung ikaw ay may isang palito nalang ng posporo at ikaw ay na sa isang madilim na silid kung saan mayroong isang lampara at isang kandila. Alin ang una mong sisindihan?", "posporo", "posporolampk");
        bt.addEnglishLevel("What do poor people have, rich people need, and if you eat it you will die?", "nothing", "nothingqwnmk");
        bt.addTagalogLevel("Ano ang mayroon ang mahihirap na tao, kailangan ng mayayaman, at kapag kinain mo ito mamamatay ka?", "wala", "walaplasnuty");
        bt.addEnglishLevel("If you lose me, others around you may lose me too. What am I?", "temper", "temperowdkju");
        bt.addTagalogLevel("Pag nawala ako sa'yo, pwede rin akong mawala sa mga naka paligid sa'yo. Ano ako?", "pasensya", "pasensyapslk");
        bt.addEnglishLevel("In which sport do losers move forwards and winners move backwards?", "tug of war", "tugofwarkdgt");
        bt.addTagalogLevel("Sa anong palaro ang mga talo ang siyang umaabante at ang panalo naman ang umaatras?", "hilahang tali", "hilahangtali");
        bt.addEnglishLevel("I fly without wings, I cry without eyes. What am I?", "cloud", "cloudcvpytia");
        bt.addTagalogLevel("Lumipad ako nang walang mga pakpak, umiiyak ako nang walang mga mata. Ano ako?", "ulap", "ulapolpsayny");
        bt.addEnglishLevel("The more of me you have, the longer your life. The more of me you have, the less you have left. What am I?", "birthday", "brithdaygtdj");
        bt.addTagalogLevel("Mas marame ka nito, mas matagal ang iyong buhay. Mas mareme ka nito, mas konti ang natitira mo. Ano ito?", "kaarawan", "kaarawanynlp");
        bt.addEnglishLevel("You answer me, but I never ask you a questions. What am I?", "telephone", "telephonekyo");
        bt.addTagalogLevel("Sumagot ka sa akin, ngunit hindi ako nagtatanong sa iyo ng kahit ano. Ano ako?", "telepono", "telepononmep");
        bt.addEnglishLevel("What do pigs put on their skin when they are wounded?", "oinkment", "oinkmentlmnu");
        bt.addTagalogLevel("Anong inilalagay ng baboy sa balat nila kapag na su-sugatan sila?", "oinkment", "oinkmentlmnu");
        bt.addEnglishLevel("What chair can move on it's own?", "chairman", "chairmanplki");
        bt.addTagalogLevel("Anong chair ang gumagalaw ng kusa?", "chairman", "chairmanplki");
        bt.addEnglishLevel("What do you call a 100 years old ant?", "antique", "antiquelksnp");
        bt.addTagalogLevel("Anong tawag sa 100 years old na langgam", "antique", "antiquelksnp");
    }

    /**
     * Tells the shared load routine which ad's failure flag its callback should set.
     */
    private enum AdRewardType{
        LEVEL,
        COIN
    }
    /**
     * Builds a new RewardedAd and starts loading it, returning it before the load finishes.
     * Callers check isLoaded at show time rather than relying on the load callback.
     */
    public RewardedAd createAndLoadRewardedAd(final AdRewardType rewardType) {

        switch (rewardType){
            case COIN:
                // The failure flag for this ad type is cleared first so a failure from an earlier
                // instance does not trigger an extra reload while this one is loading.
                coinRewardedAd_failedToLoad = false;
                break;
            case LEVEL:
                levelRewardedAd_failedToLoad = false;
                break;
        }

        // Both ad types use the same ad unit id from bt. Only the field holding the result and the
        // failure flag differ.
        RewardedAd rewardedAd = new RewardedAd(this,
                bt.getRewardedVideoAdUnitId());
        // A successful load needs no action because click handlers check isLoaded.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.d("RewardedAd", "Ad failed to load. " + errorCode);
                // The failure is recorded only as a flag. No automatic retry happens here; the
                // next tap on the matching row or button starts one.
                switch (rewardType){
                    case COIN:
                        coinRewardedAd_failedToLoad = true;
                        break;
                    case LEVEL:
                        levelRewardedAd_failedToLoad = true;
                        break;
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp gets the first chance at every result. Only results it does not handle are matched
        // against the follow and rate request codes, and only those reach super.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            switch (requestCode){
                case TWITTER_FOLLOW_REQUEST:
                    // Matching the request code alone marks the account followed and credits 100
                    // coins. The store then hides the Twitter row from now on.
                    bt.setIsTwitterFollowed(true);
                    bt.addCoin(100);
                    break;
                case APP_RATE_REQUEST:
                    bt.setIsRated(true);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the activity is destroyed before onCreate assigned
        // bp. Releasing before super.onDestroy frees the billing connection while the activity is
        // still valid.
        if (bp != null){
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String id, TransactionDetails details) {
        // Ownership is set by product id string. Ids not listed here are ignored.
        switch (id){
            case "premium":
                bt.setIsPremiumOwned(true);
                break;
            case "unlock":
                bt.setIsUnlockAllLevelsOwned(true);
                // Buying unlock-all marks every level unlocked and available at once, matching
                // what setUnlockedLevels does on later creations.
                for(int i = 0; bt.getLevelCount() > i; i++){
                    bt.setIsLevelUnlocked(i, true);
                    bt.setIsLevelAvailable(i, true);
                }
                break;
            case "android.test.purchased":
                // Just for testing in-app product
                bp.consumePurchase(id);
                if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    bt.setIsPremiumOwned(true);
                    bt.setIsUnlockAllLevelsOwned(true);
                    for(int i = 0; bt.getLevelCount() > i; i++){
                        bt.setIsLevelUnlocked(i, true);
                        bt.setIsLevelAvailable(i, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        try {
            // Billing is marked available only when the service is present and one-time purchases
            // are supported. Otherwise the flag keeps its default of false.
            if(BillingProcessor.isIabServiceAvailable(this)) {
                if(bp.isOneTimePurchaseSupported()) {
                    isBillingAvailable = true;
                }
            }
        } catch (Exception e){
            // Any exception from these checks leaves purchases disabled in the store dialog.
            isBillingAvailable = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a user-action record when the activity becomes visible. onStop ends it with a
        // matching action before calling super.
        FirebaseUserActions.getInstance().start(getResultViewAction());
    }

    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getResultViewAction());
        super.onStop();
    }

    public Action getResultViewAction(){
        return null;
    }
}
