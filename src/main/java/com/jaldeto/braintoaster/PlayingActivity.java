/*
 * Runs one level of the word puzzle: it loads the level chosen by the level_index extra from the
 * application object, lays out one box per answer letter and twelve shuffled letter buttons, and
 * checks the answer each time a letter is placed. Player input lives in the inputs array, which
 * records which button filled each answer position, while revealedChars marks hint-revealed
 * positions that erase actions skip and that are saved back to the application object. A correct
 * answer passes through answered() and answeredExtension() into a reward dialog, an unlock dialog
 * or a restart of this activity on the next level. Coins, premium and unlock state are read from
 * and written to the application object; coins come from rewarded ads, a follow page and level
 * rewards, and are spent on hints. In-app purchases go through BillingProcessor, whose callbacks
 * this activity implements.
 */
package com.jaldeto.braintoaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PlayingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler
{
    /**
     * Application object through which this activity reads and writes all progress (coins,
     * unlocks, reveals, purchases) and gets the ad and billing ids.
     */
    private BrainToaster bt;
    /**
     * Each rewarded ad object is loaded by createAndLoadRewardedAd and replaced by a fresh load
     * after it closes; the three differ only in what their show callbacks grant.
     */
    private RewardedAd coinRewardedAd;
    private RewardedAd levelRewardedAd;
    private RewardedAd doubleCoinRewardedAd;
    private BillingProcessor bp;
    /**
     * Becomes true only in onBillingInitialized, once the billing service is present and supports
     * one-time purchases; purchase taps in the store dialog only show a toast while it is false.
     */
    private Boolean isBillingAvailable =  false;
    /**
     * Created and loaded in onCreate only for non-premium players whose coin flip set
     * showInterstitialAd; otherwise it stays null and answered() goes straight on.
     */
    private InterstitialAd levelCompleteInterstitialAd;

    /**
     * Request code sent with the follow intent; onActivityResult grants the follow reward when a
     * result comes back with this code.
     */
    private final int TWITTER_FOLLOW_REQUEST = 1;

    private String question;
    private String answer;
    private String answer_noSpace;
    /**
     * Shuffled level keys; entry i is the letter on button i, and setButtons reads twelve entries,
     * so a level needs at least twelve keys.
     */
    private char[] buttonChars;
    /**
     * Twelve boxes made by initiateTextViews; box i shows letter i of answer_noSpace, and only the
     * first answer_noSpace.length() of them are added to the layout.
     */
    private TextView[] answer_textViews;
    /**
     * A hint-revealed letter also leaves a nonzero entry, so every search for a free slot passes
     * over revealed positions.
     */
    private int[] inputs; // 0 = none | 1 ~ 12 = corresponding button index + 1 | this is responsible for answer input

    private int levelIndex;
    /**
     * One flag per letter of answer_noSpace, loaded from and saved back to bt; revealed positions
     * are never erased by backspace, clear or a tap on the box.
     */
    private Boolean[] revealedChars;

    // Load state of each rewarded ad, so a failed one can be reloaded on the next tap.
    private Boolean coinRewardedAd_failedToLoad = false;
    private Boolean levelRewardedAd_failedToLoad = false;
    /**
     * Set when the level ad pays out and read when it closes, to choose between starting the next
     * level and going home.
     */
    private Boolean levelRewardedAd_rewarded = false;
    private Boolean doubleCoinRewardedAd_failedToLoad = false;
    /**
     * Set when the double-coin ad pays out; onRewardedAdClosed moves on to the next level only
     * when it is true.
     */
    private Boolean doubleCoinRewardedAd_rewarded = false;

    /**
     * Decided once per activity by a coin flip in onCreate for non-premium players, so about half
     * of their solved levels try to show an interstitial.
     */
    private Boolean showInterstitialAd = false;

    /**
     * Sets up the window, billing, the level and then the ads, in that order; the coin tap
     * listener and ads are registered after the level guards, so a guard that returns early leaves
     * them unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle fullscreen and screen keep-on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while the player thinks.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Handle layout.
        setContentView(R.layout.activity_playing);

        // Init billing processor.
        bt = (BrainToaster) getApplication();
        // The activity itself is the billing handler, so onBillingInitialized, onProductPurchased
        // and onBillingError arrive here once initialize() connects.
        bp = BillingProcessor.newBillingProcessor(this, bt.getLicenseKey(), this);
        bp.initialize();

        // Handle level.
        if (!getIntent().hasExtra("level_index")) { return; }
        if (bt.getLevelCount() < levelIndex + 1) { return; }
        if (!bt.getIsLevelUnlocked(levelIndex)) { return; }
        if (!bt.getIsLevelAvailable(levelIndex)) { return; }
        // The extra is read with a default of 0, and an index at or past the level count falls
        // back to level 0, e.g. with 30 levels an extra of 30 loads index 0.
        levelIndex = getIntent().getExtras().getInt("level_index", 0);
        if (levelIndex >= bt.getLevelCount()) { levelIndex = 0; }
        TextView levelView = findViewById(R.id.level_textView_playingAct);
        // Shown one-based, so index 0 reads as 1.
        levelView.setText((levelIndex + 1)+"");
        updateCoinView();
        BTLevel level = bt.getLevel(levelIndex);
        question = level.getQuestion();
        answer = level.getAnswer();
        // All input state works on the letters without spaces, e.g. an answer of ICE CREAM gives
        // ICECREAM and eight input slots.
        answer_noSpace = answer.replace(" ", "");
        inputs = new int[answer_noSpace.length()];
        revealedChars = bt.getRevealed(levelIndex);
        buttonChars = shuffleButtonChars(level.getKeys());
        setQuestion();
        setAnswerLayout();
        setButtons();
        // Replaying saved reveals fills answer boxes and hides buttons, so it needs the boxes from
        // setAnswerLayout and the labelled buttons from setButtons; a replay that fills every slot
        // correctly also runs answered() from here.
        setRevealedChars(); // Make sure this stays at the bottom.
        bt.setRecentLevelIndex(levelIndex);

        // Initialize ads.
        final LinearLayout coin_layout = findViewById(R.id.coin_layout_playingAct);
        // The coin counter opens the store; it is disabled on tap so repeated taps cannot stack
        // dialogs, and the store dialog's dismiss listener enables it again.
        coin_layout.setEnabled(true);
        coin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coin_layout.setEnabled(false);
                showStoreDialog(view);
            }
        });
        MobileAds.initialize(this, bt.getAdMobAppID());
        // Level and coin ads load for every player, premium included, because the unlock dialog
        // and the store's ad row are offered to both; the double-coin ad is only needed for
        // non-premium players, whose answered dialog shows its button.
        levelRewardedAd = createAndLoadRewardedAd(AdRewardType.LEVEL);
        coinRewardedAd = createAndLoadRewardedAd(AdRewardType.COIN);
        if (bt.getIsPremiumOwned()) {
            disableAdBanner();
        } else {
            showInterstitialAd = new Random().nextBoolean();
            AdView adView = findViewById(R.id.banner_adView_playingAct);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            doubleCoinRewardedAd = createAndLoadRewardedAd(AdRewardType.DOUBLECOIN);
            // The interstitial starts loading now so it has time to be ready when the level is
            // solved.
            if (showInterstitialAd) {
                levelCompleteInterstitialAd = new InterstitialAd(this);
                levelCompleteInterstitialAd.setAdUnitId(bt.getInterstitialAdUnitId());
                levelCompleteInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Goes to the home screen instead of the previous activity and, one time in eight while the
     * app is not rated yet, asks the home screen to show a rate dialog.
     */
    @Override
    public void onBackPressed() {
        Boolean showRateDialog = false;
        // nextInt(8) yields 0 to 7, so the sum equals 1 only when it drew 0, one chance in eight.
        if (new Random().nextInt(8) + 1 == 1) {
            if (!bt.getIsRated()) {
                showRateDialog = true;
            }
        }
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("show_rateDialog", showRateDialog);

        startActivity(intent);
        // finish() keeps this level off the back stack, and the fade pair replaces the default
        // transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ADS
    // ************************************************************************
    private enum AdRewardType {LEVEL, COIN, DOUBLECOIN}
    /**
     * Resets the failed flag for its type, starts an asynchronous load and returns the ad at once,
     * before it has loaded, so callers check isLoaded() before show(). All three types use the
     * same rewarded ad unit id; the type only chooses which failed flag the load callback sets. A
     * tap during a pending load just shows a retry toast, while a recorded failure makes the next
     * tap start a new load.
     */
    public RewardedAd createAndLoadRewardedAd(final AdRewardType rewardType) {
        switch (rewardType) {
            case COIN:
                coinRewardedAd_failedToLoad = false;
                break;
            case LEVEL:
                levelRewardedAd_failedToLoad = false;
                break;
            case DOUBLECOIN:
                doubleCoinRewardedAd_failedToLoad = false;
                break;
            default:
                break;
        }

        RewardedAd rewardedAd = new RewardedAd(this, bt.getRewardedVideoAdUnitId());
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.d("RewardedAd", "Ad failed to load. " + errorCode);
                // rewardType is captured per call, so each ad's failure marks only its own flag
                // even when several loads are pending at once.
                switch (rewardType) {
                    case COIN:
                        coinRewardedAd_failedToLoad = true;
                        break;
                    case LEVEL:
                        levelRewardedAd_failedToLoad = true;
                        break;
                    case DOUBLECOIN:
                        doubleCoinRewardedAd_failedToLoad = true;
                        break;
                    default:
                        break;
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    // ANSWER & HINT
    // ************************************************************************
    private void setQuestion() {
        TextView questionTextView = findViewById(R.id.question_textView_playingAct);
        questionTextView.setText(question);
    }
    /**
     * Places the letter boxes in two rows; ctr counts letters only, so box indices line up with
     * answer_noSpace while the Space views between words take no index.
     */
    private void setAnswerLayout() {
        // The loops below read answer_textViews, so the boxes must exist first; there are always
        // twelve, so an answer can have at most twelve letters.
        initiateTextViews();
        LinearLayout ans_line1 = findViewById(R.id.answerLine1_linearLayout_playingAct);
        LinearLayout ans_line2 = findViewById(R.id.answerLine2_linearLayout_playingAct);
        String[] split_ans = answer.split("\\s+");
        int ctr = 0;

        // Settled. DO NOT MESS WITH THIS.
        if (split_ans.length == 1) {
            if (answer.length() >= 8) {
                for (int i = 0; 6 > i; i += 1) {
                    ans_line1.addView(answer_textViews[i]);
                }
                for (int i = 6; answer.length() > i; i += 1) {
                    ans_line2.addView(answer_textViews[i]);
                }
            } else {
                for (int i = 0; answer.length() > i; i += 1) {
                    ans_line1.addView(answer_textViews[i]);
                }
            }
        } else {
            for (int i = 0; split_ans.length > i; i += 1) {
                boolean onLine1 = true;
                if (split_ans[i].length() + ctr >= 7 && i >= 1) { onLine1 = false; }
                for (int o = 0; split_ans[i].length() > o; o += 1) {
                    if (onLine1) { ans_line1.addView(answer_textViews[ctr]); } else { ans_line2.addView(answer_textViews[ctr]); }
                    ctr += 1;
                }
                // A 30-pixel gap follows every word but the last, on the same line as the word
                // before it.
                if (i+1 != split_ans.length) {
                    Space space = new Space(this);
                    space.setMinimumWidth(30);
                    if (onLine1) { ans_line1.addView(space); } else { ans_line2.addView(space); }
                }
            }
        }
    }
    /**
     * Labels the twelve letter buttons with buttonChars in order, so button i always enters
     * buttonChars[i], then wires backspace, clear, hint and share.
     */
    private void setButtons() {
        charButton(0).setText("" + buttonChars[0]);
        charButton(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(0);
            }
        });
        charButton(1).setText("" + buttonChars[1]);
        charButton(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(1);
            }
        });
        charButton(2).setText("" + buttonChars[2]);
        charButton(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(2);
            }
        });
        charButton(3).setText("" + buttonChars[3]);
        charButton(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(3);
            }
        });
        charButton(4).setText("" + buttonChars[4]);
        charButton(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(4);
            }
        });
        charButton(5).setText("" + buttonChars[5]);
        charButton(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(5);
            }
        });
        charButton(6).setText("" + buttonChars[6]);
        charButton(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(6);
            }
        });
        charButton(7).setText("" + buttonChars[7]);
        charButton(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(7);
            }
        });
        charButton(8).setText("" + buttonChars[8]);
        charButton(8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(8);
            }
        });
        charButton(9).setText("" + buttonChars[9]);
        charButton(9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(9);
            }
        });
        charButton(10).setText("" + buttonChars[10]);
        charButton(10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(10);
            }
        });
        charButton(11).setText("" + buttonChars[11]);
        charButton(11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCharToAnswer(11);
            }
        });

        String iconBackspace;
        try {
            // The one-character label is built through a UTF-8 round trip; an encoding failure or
            // empty result falls back to a plain hyphen.
            iconBackspace = new String(Character.toString('\u232B').getBytes("UTF-8"), "UTF-8");
            if (iconBackspace == "" || iconBackspace.length() < 1) { iconBackspace = "-"; }
        } catch (final UnsupportedEncodingException e) {
            iconBackspace = "-";
        }
        Button bspace = findViewById(R.id.bspace_button_playingAct);
        bspace.setText(iconBackspace);
        bspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeLastCharToAnswer();
            }
        });
        Button clearButton = findViewById(R.id.clear_button_playingAct);
        clearButton.setText("clr");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllCharsToAnswer();
            }
        });
        final Button revealCharHintButton = findViewById(R.id.revealCharHint_button_playingAct);
        revealCharHintButton.setEnabled(true);
        revealCharHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the hint dialog is dismissed.
                view.setEnabled(false);
                showHintDialog(view);
            }
        });
        Button askFriendButton = findViewById(R.id.askFriend_button_playingAct);
        askFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the question followed by a hashtag line and the store page,
                // sent as plain text.
                String txt = question + "\n\n#BrainToaster\nhttp://play.google.com/store/apps/details?id=com.jaldeto.braintoaster";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, txt);
                // The chooser lets the player pick any app that accepts ACTION_SEND.
                startActivity(Intent.createChooser(intent, "Ask friends"));
            }
        });
    }
    /**
     * Puts every saved reveal back into its box, then disables the hint button if no hidden letter
     * is left.
     */
    private void setRevealedChars() {
        for (int i = 0; revealedChars.length > i; i += 1) {
            if (revealedChars[i]) {
                revealCharWithPos(i);
            }
        }
        updateRevealButton();
    }
    private void disableAdBanner() {
        // GONE also frees the banner's space in the layout.
        AdView adView = findViewById(R.id.banner_adView_playingAct);
        adView.setVisibility(View.GONE);
    }
    /**
     * Premium owners see a single symbol built from a character escape instead of a number, with
     * the text unli as fallback; other players see bt's coin count. It is called after each coin
     * change so the header matches bt.
     */
    private void updateCoinView() {
        TextView coin_textView = findViewById(R.id.coin_textView_playingAct);
        if (bt.getIsPremiumOwned()) {
            String num_string;
            try {
                num_string = new String(Character.toString('\u221E').getBytes("UTF-8"), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                num_string = "unli";
            }
            coin_textView.setText(num_string);
        } else {
            coin_textView.setText(bt.getCoinCount()+"");
        }
    }

    // POPUP
    // ************************************************************************
    private void showStoreDialog(final View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                view.setEnabled(true);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_store);

        String premiumPrice = "--"; // assign later
        String unlockAllLevelsPrice = "--"; // same

        // If a listing lookup throws, or returns null so reading priceText throws, both prices
        // show the placeholder instead.
        try {
            SkuDetails skuDetailsPremium = bp.getPurchaseListingDetails(bt.getPremiumIAPId());
            SkuDetails skuDetailsUnlockAllLevels = bp.getPurchaseListingDetails(bt.getUnlockAllLevelsIAPId());
            premiumPrice = skuDetailsPremium.priceText;
            unlockAllLevelsPrice = skuDetailsUnlockAllLevels.priceText;
        } catch (final Exception e) {
            premiumPrice = "--";
            unlockAllLevelsPrice = "--";
        }

        final Button closeButton = dialog.findViewById(R.id.close_button_storeDialog);
        final TextView premiumPriceTextView = dialog.findViewById(R.id.premiumPrice_textView_storeDialog);
        final TextView unlockAllLevelsPriceTextView = dialog.findViewById(R.id.unlockAllLevelsPrice_textView_storeDialog);
        final TextView adsCoinRewardTextView = dialog.findViewById(R.id.adsCoin_textView_storeDialog);
        final TextView twitterCoinRewardTextView = dialog.findViewById(R.id.twitterCoin_textView_storeDialog);

        premiumPriceTextView.setText(premiumPrice);
        unlockAllLevelsPriceTextView.setText(unlockAllLevelsPrice);
        // These shown amounts match the grants below, 15 coins in onUserEarnedReward and 100 in
        // onActivityResult, so a change to one needs the other.
        adsCoinRewardTextView.setText(15+"");
        twitterCoinRewardTextView.setText(100+"");

        final RelativeLayout premiumRelativeLayout = dialog.findViewById(R.id.premiumUpgrade_relativeLayout_storeAct);
        final RelativeLayout unlockAllLevelsUpgradeRelativeLayout = dialog.findViewById(R.id.unlockAllLevelsUpgrade_relativeLayout_storeAct);
        RelativeLayout adsReward = dialog.findViewById(R.id.adsReward_relativeLayout_storeAct);
        RelativeLayout twitterReward = dialog.findViewById(R.id.twitterReward_relativeLayout_storeAct);

        // Rows for things already owned or done are hidden, so premium cannot be bought twice and
        // the follow reward is offered only once.
        if (bt.getIsPremiumOwned()) { premiumRelativeLayout.setVisibility(View.GONE); }
        if (bt.getIsUnlockAllLevelsOwned()) { unlockAllLevelsUpgradeRelativeLayout.setVisibility(View.GONE); }
        if (bt.getIsTwitterFollowed()) { twitterReward.setVisibility(View.GONE); }

        premiumRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While billing is unavailable the tap only shows a toast; otherwise the dialog
                // closes after purchase() is called and the outcome arrives in onProductPurchased.
                if (isBillingAvailable) {
                    bp.purchase(PlayingActivity.this, bt.getPremiumIAPId());
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Purchase not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        unlockAllLevelsUpgradeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBillingAvailable) {
                    bp.purchase(PlayingActivity.this, bt.getUnlockAllLevelsIAPId());
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Purchase not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adsReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is shown only once loaded; the store closes when the ad opens, and after
                // the ad closes a new coin ad loads for the next offer.
                if (coinRewardedAd != null && coinRewardedAd.isLoaded()) {
                    Activity activityContext = PlayingActivity.this;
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
                            // User earned reward.
                            super.onUserEarnedReward(reward);
                            Log.d("RewardedAd", "User rewarded.");

                            // Each paid-out coin ad adds 15 coins and refreshes the header at
                            // once.
                            bt.addCoin(15);
                            updateCoinView();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display
                        }
                    };
                    coinRewardedAd.show(activityContext, adCallback);
                } else {
                    Log.d("RewardedAd", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                    // Load the ad again if it wasn't loaded in first place.
                    if (coinRewardedAd_failedToLoad) {
                        coinRewardedAd = createAndLoadRewardedAd(AdRewardType.COIN);
                    }
                }
            }
        });
        twitterReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String twitterFollowUrl = "https://twitter.com/intent/follow?user_id=1000000000000000000";
                Uri uri = Uri.parse(twitterFollowUrl);
                // The follow page opens in its own document task that keeps no history; if no
                // activity accepts it with those flags, a plain view intent is tried.
                final Intent goToTwitter = new Intent(Intent.ACTION_VIEW, uri);
                goToTwitter.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // The return lands in onActivityResult, which grants 100 coins for any result
                    // carrying this request code, whatever the result code is.
                    startActivityForResult(goToTwitter, TWITTER_FOLLOW_REQUEST);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), TWITTER_FOLLOW_REQUEST);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Shown on a level's first completion and not cancellable, so the player leaves only through
     * Continue or a double-coin ad that pays out. Premium owners see no coin reward and no double
     * button. Both exits start the next level when it is unlocked and show the unlock dialog
     * otherwise.
     */
    private void showLevelAnsweredDialog(final int nextLevelIndex) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_level_answered);

        TextView title = dialog.findViewById(R.id.title_textView_ansDialog);
        TextView message = dialog.findViewById(R.id.message_textView_ansDialog);
        LinearLayout coinStuff = dialog.findViewById(R.id.coinReward_layout_ansDialog);
        TextView coinRewardAmount = dialog.findViewById(R.id.coinAmount_textView_ansDialog);
        Button doubleCoinButton = dialog.findViewById(R.id.doubleCoin_button_ansDialog);
        Button continueButton = dialog.findViewById(R.id.continue_button_ansDialog);

        title.setText("You got it!");
        if (bt.getIsPremiumOwned()) {
            message.setText("Well done.");
            coinStuff.setVisibility(View.GONE);
            doubleCoinButton.setVisibility(View.GONE);
        } else {
            message.setText("Here is your reward.");
            coinRewardAmount.setText(10+"");
        }

        doubleCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doubleCoinRewardedAd is null for premium players, whose button is hidden anyway;
                // the answered dialog is not dismissed on this path, so an ad closed without
                // reward leaves it open for Continue.
                if (doubleCoinRewardedAd != null && doubleCoinRewardedAd.isLoaded()) {
                    Activity activityContext = PlayingActivity.this;
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                            doubleCoinRewardedAd = createAndLoadRewardedAd(AdRewardType.DOUBLECOIN);

                            // Only a paid-out ad moves on, choosing between the next level and the
                            // unlock dialog the same way Continue does.
                            if (doubleCoinRewardedAd_rewarded) {
                                // Continue to next level.

                                int nextIndex = nextLevelIndex;
                                if (bt.getIsLevelUnlocked(nextIndex)) {
                                    Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                                    intent.putExtra("level_index", nextIndex);

                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                } else {
                                    showUnlockLevelDialog(nextIndex);
                                }
                            }
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // User earned reward.
                            super.onUserEarnedReward(reward);
                            Log.d("RewardedAd", "User rewarded.");

                            doubleCoinRewardedAd_rewarded = true;
                            // This path adds 20 coins in place of the 10 from Continue, because
                            // the activity moves on without Continue ever being pressed.
                            bt.addCoin(20);
                            updateCoinView();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display
                        }
                    };
                    doubleCoinRewardedAd.show(activityContext, adCallback);
                } else {
                    Log.d("RewardedAd", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                    // Load the ad again if it wasn't loaded in first place.
                    if (doubleCoinRewardedAd_failedToLoad) {
                        doubleCoinRewardedAd = createAndLoadRewardedAd(AdRewardType.DOUBLECOIN);
                    }
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (!bt.getIsPremiumOwned()) { // Premium will get unlimited coin amount!
                    bt.addCoin(10);
                    updateCoinView();
                }

                if (bt.getIsLevelUnlocked(nextLevelIndex)) {
                    Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                    intent.putExtra("level_index", nextLevelIndex);

                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    showUnlockLevelDialog(nextLevelIndex);
                }
            }
        });

        dialog.show();
    }
    /**
     * Offers to unlock a locked level by watching the level ad; the dialog is not cancellable, so
     * No sends the player home through onBackPressed. The ad unlocks levelIndex + 1, the level
     * after the current one, and on close either starts that level or, when nothing was earned,
     * also goes home.
     */
    private void showUnlockLevelDialog(final int nextLevelIndex) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_default);

        TextView title = dialog.findViewById(R.id.title_textView_alertDialog);
        TextView content = dialog.findViewById(R.id.content_textView_alertDialog);
        title.setText("Unlock");
        // Shown one-based, e.g. nextLevelIndex 5 reads as level 6.
        content.setText("Would you like to unlock level " + (nextLevelIndex+1) + " for free?");

        Button aButton = dialog.findViewById(R.id.a_button_alertDialog);
        Button bButton = dialog.findViewById(R.id.b_button_alertDialog);
        aButton.setText("Yes");
        bButton.setText("No");

        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watch ad.
                if (levelRewardedAd != null && levelRewardedAd.isLoaded()) {
                    Activity activityContext = PlayingActivity.this;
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

                            if (levelRewardedAd_rewarded) {
                                // Continue to the next level.
                                levelRewardedAd_rewarded = false;

                                Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                                intent.putExtra("level_index", levelIndex+1);

                                startActivity(intent);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // User earned reward.
                            super.onUserEarnedReward(reward);
                            Log.d("RewardedAd", "User rewarded.");

                            levelRewardedAd_rewarded = true;
                            // The toast names the unlocked level one-based, so from levelIndex 4
                            // it unlocks index 5 and reads Level 6.
                            bt.setIsLevelUnlocked(levelIndex +1, true);
                            Toast.makeText(getApplicationContext(), "Level " + (levelIndex + 2) + " unlocked", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display
                        }
                    };
                    levelRewardedAd.show(activityContext, adCallback);
                } else {
                    Log.d("RewardedAd", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                    // Load the ad again if it wasn't loaded in first place.
                    if (levelRewardedAd_failedToLoad) {
                        levelRewardedAd = createAndLoadRewardedAd(AdRewardType.LEVEL);
                    }
                }
            }
        });

        dialog.show();
    }
    /**
     * Asks whether to reveal a letter; premium owners pay nothing, other players pay 70 coins or
     * are sent to the store when short. The view passed in is the hint button, disabled by its
     * click handler and enabled again here on dismiss.
     */
    private void showHintDialog(final View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                view.setEnabled(true);
                updateRevealButton(); // The dismiss comes after the reveal, so the last reveal is checked here.
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_alert_default);

        TextView title = dialog.findViewById(R.id.title_textView_alertDialog);
        TextView content = dialog.findViewById(R.id.content_textView_alertDialog);
        title.setText("HINT");

        if (bt.getIsPremiumOwned()) {
            content.setText("Would you like to reveal a letter from the answer?");
        } else {
            content.setText("Would you like to reveal a letter from the answer for the price of " + 70 + " coin?");
        }

        Button aButton = dialog.findViewById(R.id.a_button_alertDialog);
        Button bButton = dialog.findViewById(R.id.b_button_alertDialog);
        aButton.setText("Yes");
        bButton.setText("No");

        aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (bt.getIsPremiumOwned()) {
                    revealOneChar();
                } else {
                    // With 75 coins the reveal leaves 5; with 69 the store opens and nothing is
                    // revealed.
                    if (bt.getCoinCount() >= 70) {
                        bt.subtractCoin(70);

                        updateCoinView();
                        revealOneChar();
                    } else {
                        showStoreDialog(view);
                    }
                }


            }
        });
        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // INPUT
    // ************************************************************************
    private Boolean isCorrect() {
        char[] userInputs = new char[inputs.length];
        for (int i = 0; inputs.length > i; i += 1) {
            if (inputs[i] == 0) {
                return false;
                // Return false here indicates that the answer is still incomplete.
                // Therefore, it won't stop the game from running.
                // This happens when player removes any character from the answer.
            } else {
                userInputs[i] = buttonChars[inputs[i]-1];
            }
        }
        String userInputs_string = new String(userInputs);
        return (answer_noSpace.toUpperCase().equals(userInputs_string.toUpperCase())); // Case insensitive.
    }
    /**
     * Puts the tapped button's letter into the leftmost empty slot after playing the click sound;
     * when every slot is filled, nothing happens and no sound plays.
     */
    private void inputCharToAnswer(int index) {
        for (int i = 0; answer_noSpace.length() > i; i += 1) {
            if (inputs[i] == 0) {

                // Button sound effect.
                if (bt.getIsSFXEnabled()) {
                    try {
                        // Any exception from creating or starting the player is swallowed, so a
                        // sound problem never blocks input; each player releases itself when
                        // playback completes.
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.button_sfx);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        });
                        if (!mp.isPlaying()) {
                            if (mp != null) { mp.start(); }
                        }
                    } catch (Exception e) {
                        // Do nothing. Do not break this.
                    }
                }

                inputCharToAnswerWithPos(index, i);
                break;
            }
        }
    }
    /**
     * Fills one slot, hides the button used, then checks the answer; typing and hint reveals both
     * come through here, so a reveal that finishes the word completes the level too. Storing index
     * + 1 keeps 0 free to mean empty, and hiding the button lets each button be used once.
     */
    private void inputCharToAnswerWithPos(int index, int pos) {
        // A filled slot is left as it is, so nothing happens unless the caller's slot is empty.
        if (inputs[pos] == 0) {
            answer_textViews[pos].setText("" + buttonChars[index]);
            inputs[pos] = index + 1;
            charButton(index).setVisibility(View.INVISIBLE);

            // The wrong sound plays only once every slot is filled; a partial word fails isCorrect
            // without any sound.
            if (!isCorrect()) {
                Boolean allAnswered = true;
                for (int j : inputs) {
                    if (j == 0) {
                        allAnswered = false;
                        break;
                    }
                }

                // Wrong answer sound effect.
                if (bt.getIsSFXEnabled() && allAnswered) {
                    try {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong_sfx);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        });
                        if (!mp.isPlaying()) {
                            if (mp != null) { mp.start(); }
                        }
                    } catch (Exception e) {
                        // Do nothing. Do not break this.
                    }
                }
            } else {
                // Right answer sound effect.
                if (bt.getIsSFXEnabled()) {
                    try {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.win_sfx);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        });
                        if (!mp.isPlaying()) {
                            if (mp != null) { mp.start(); }
                        }
                    } catch (Exception e) {
                        // Do nothing. Do not break this.
                    }
                }

                answered();
            }
        }
    }
    /**
     * Shows the level-complete interstitial when this level drew one and it has loaded, continuing
     * in answeredExtension after it closes; every other case calls answeredExtension at once. When
     * a full replay of reveals solves the level during onCreate, showInterstitialAd is still
     * false, so no interstitial is tried.
     */
    private void answered() {
        if (showInterstitialAd) {
            if (levelCompleteInterstitialAd != null) {
                if (levelCompleteInterstitialAd.isLoaded()) {
                    levelCompleteInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            answeredExtension();
                        }
                    });
                    levelCompleteInterstitialAd.show();
                } else {
                    Log.d("InterstitialAd", "The interstitial wasn't loaded yet.");
                    answeredExtension();
                }
            } else {
                answeredExtension();
            }
        } else {
            answeredExtension();
        }

    }
    /**
     * Records progress and decides what follows a solved level: the reward dialog on first
     * completion, the unlock dialog when the next level is locked, or a direct restart on the next
     * level.
     */
    private void answeredExtension() {
        int nextIndex = levelIndex + 1;
        bt.setRecentLevelIndex(nextIndex);
        bt.setIsLevelAvailable(nextIndex, true);

        // Past the last level play wraps to level 0, e.g. with 20 levels and levelIndex 19,
        // nextIndex 20 gives 20 < 21 and becomes 0.
        if (bt.getLevelCount() < nextIndex+1) {
            nextIndex = 0;
        }

        // The level is marked answered before its dialog opens, so solving it again later skips
        // the coin reward.
        if (!bt.getIsLevelAnswered(levelIndex)) {
            bt.setIsLevelAnswered(levelIndex, true);
            showLevelAnsweredDialog(nextIndex);
        } else {
            if (!bt.getIsLevelUnlocked(nextIndex)) {
                showUnlockLevelDialog(nextIndex);
            } else {
                // There are no messages to show. Therefore, continue the game.
                Boolean allRevealed = true;
                for (Boolean bool : bt.getRevealed(levelIndex)) {
                    if (!bool) { allRevealed = false; }
                }
                // When every letter is revealed, the replay in onCreate solves the level by
                // itself; staying here keeps the activity from jumping to the next level whenever
                // such a level is opened.
                if (!allRevealed) {
                    Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
                    intent.putExtra("level_index", nextIndex);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } // else -> Just let the player stay at this activity.

            }
        }

    }
    /**
     * Clears one slot and shows its button again; empty and hint-revealed slots are left alone, so
     * tapping a revealed box does nothing. The button comes from inputs[pos] - 1, undoing the
     * index + 1 stored on input.
     */
    private void removeCharToAnswerByPosition(int pos) {
        if (inputs[pos] != 0 && !revealedChars[pos]) {
            answer_textViews[pos].setText("");
            charButton(inputs[pos] - 1).setVisibility(View.VISIBLE);
            inputs[pos] = 0;
        }
    }
    /**
     * Scans from the right for the last letter the player typed, passing over revealed ones, so
     * backspace never removes a hint; the erase sound plays only when something is removed.
     */
    private void removeLastCharToAnswer() {
        for (int i = answer_noSpace.length() - 1; i >= 0; i-=1) {
            if (inputs[i] != 0 && !revealedChars[i]) {

                // Button sound effect.
                if (bt.getIsSFXEnabled()) {
                    try {
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.erase_sfx);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        });
                        if (!mp.isPlaying()) {
                            if (mp != null) { mp.start(); }
                        }
                    } catch (Exception e) {
                        // Do nothing. Do not break this.
                    }
                }

                removeCharToAnswerByPosition(i);
                break;
            }
        }
    }
    /**
     * Plays the erase sound even when nothing is entered, then clears every slot not revealed by a
     * hint.
     */
    private void removeAllCharsToAnswer() {

        // Button sound effect.
        if (bt.getIsSFXEnabled()) {
            try {
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.erase_sfx);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                });
                if (!mp.isPlaying()) {
                    if (mp != null) { mp.start(); }
                }
            } catch (Exception e) {
                // Do nothing. Do not break this.
            }
        }

        for (int i = answer_noSpace.length() - 1; i >= 0; i-=1) {
            removeCharToAnswerByPosition(i);
        }
    }
    /**
     * Reveals one letter at a random position and saves the reveal flags to bt. Clearing all input
     * first empties the target slot and makes each unused button visible again, since
     * revealCharWithPos only matches visible buttons and only fills empty slots.
     */
    private void revealOneChar() {
        int min = 0;
        int max = answer_noSpace.length();
        // min is 0, so this draws from 0 to max - 1; for an eight-letter answer, positions 0 to 7.
        int randomInt = new Random().nextInt(max - min) + min;

        removeAllCharsToAnswer(); // At this point, answer has no input.

        // If the random position is already revealed, take the first unrevealed one (or position 0 if none).
        if (revealedChars[randomInt]) {
            randomInt = 0;
            for (int i = 0; revealedChars.length > i; i += 1) {
                if (!revealedChars[i]) {
                    randomInt = i;
                    break;
                }
            }
        }

        revealedChars[randomInt] = true;
        revealCharWithPos(randomInt);
        bt.setRevealed(levelIndex, revealedChars);
    }
    /**
     * Finds the first visible button whose letter matches answer position pos, ignoring case,
     * enters it there and colours the box green. If no visible button matches, the box stays empty
     * while the caller's reveal flag remains set. Ends by updating the hint button.
     */
    private void revealCharWithPos(int pos) {
        String unrevealedChar = "" + answer_noSpace.toCharArray()[pos];

        for (int i = 0; buttonChars.length > i; i+=1) {
            String comparableButtonChar = "" + buttonChars[i];
            // A button that is already in use (invisible) holds an earlier copy of the same letter.
            if (charButton(i).getVisibility() == View.VISIBLE && unrevealedChar.toLowerCase().equals(comparableButtonChar.toLowerCase())) {
                inputCharToAnswerWithPos(i, pos);
                answer_textViews[pos].setTextColor(getResources().getColor(android.R.color.holo_green_light));
                break;
            }
        }
        updateRevealButton();
    }
    /**
     * Disables the hint button once every position is revealed; nothing here enables it again.
     */
    private void updateRevealButton() {
        Boolean allRevealed = true;
        for (int i = 0; revealedChars.length > i; i+=1) {
            if (!revealedChars[i]) { allRevealed = false; }
        }
        if (allRevealed) { findViewById(R.id.revealCharHint_button_playingAct).setEnabled(false); }
    }

    // HELPERS
    // ************************************************************************
    private char[] shuffleButtonChars(String keys) {
        char[] charArray = keys.toCharArray();
        List<Character> chars = new ArrayList<>();

        for (int i = 0; charArray.length > i; i+=1) {
            chars.add(charArray[i]);
        }
        Collections.shuffle(chars);
        Collections.shuffle(chars);

        for (int i = 0; chars.size() > i; i += 1) {
            charArray[i] = chars.get(i);
        }

        return charArray;
    }
    /**
     * Maps indices 0 to 11 to the twelve letter buttons in the layout; any other index gets a new
     * Button that is not in the layout, so changes made to it are never seen.
     */
    private Button charButton(int buttonIndex) {
        // Handle buttonChars by index
        Button button;
        switch (buttonIndex) {
            case 0:
                button = findViewById(R.id.char1_button_playingAct);
                break;
            case 1:
                button = findViewById(R.id.char2_button_playingAct);
                break;
            case 2:
                button = findViewById(R.id.char3_button_playingAct);
                break;
            case 3:
                button = findViewById(R.id.char4_button_playingAct);
                break;
            case 4:
                button = findViewById(R.id.char5_button_playingAct);
                break;
            case 5:
                button = findViewById(R.id.char6_button_playingAct);
                break;
            case 6:
                button = findViewById(R.id.char7_button_playingAct);
                break;
            case 7:
                button = findViewById(R.id.char8_button_playingAct);
                break;
            case 8:
                button = findViewById(R.id.char9_button_playingAct);
                break;
            case 9:
                button = findViewById(R.id.char10_button_playingAct);
                break;
            case 10:
                button = findViewById(R.id.char11_button_playingAct);
                break;
            case 11:
                button = findViewById(R.id.char12_button_playingAct);
                break;
            default:
                button = new Button(this);
        }
        return button;
    }
    /**
     * Creates twelve fresh answer boxes sharing one set of layout params with 5-pixel margins and
     * a 50-pixel size; tapping a box erases its letter through removeCharToAnswerByPosition.
     */
    private void initiateTextViews() {
        answer_textViews = new TextView[12];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);

        for (int i = 0; answer_textViews.length > i; i+=1) {
            answer_textViews[i] = new TextView(this);
            answer_textViews[i].setWidth(50);
            answer_textViews[i].setHeight(50);
            answer_textViews[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            answer_textViews[i].setTextSize(13);
            answer_textViews[i].setAllCaps(true);
            answer_textViews[i].setBackground(ContextCompat.getDrawable(this, R.drawable.answerchar_background));
            answer_textViews[i].setTextColor(getResources().getColor(android.R.color.white));
            answer_textViews[i].setLayoutParams(layoutParams);
            answer_textViews[i].setGravity(Gravity.CENTER);
            answer_textViews[i].setTextAppearance(this, R.style.answerTextStyle);
            // pos is copied into a final local so each listener keeps its own box index.
            final int pos = i;
            answer_textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeCharToAnswerByPosition(pos);
                }
            });
        }
    }

    // IAB
    // ************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the IAB returns a result.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            // Any additional actions you may want to handle.
            if (requestCode == TWITTER_FOLLOW_REQUEST) {
                // The billing library did not claim this result; the flag set here hides the
                // follow row in later store dialogs.
                bt.setIsTwitterFollowed(true);
                bt.addCoin(100);
                updateCoinView();
            }
            // super runs only for results the billing library did not claim.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onDestroy() {
        // Releasing the billing processor ends its service connection when the activity goes away.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
    /**
     * Applies a finished purchase by its product id; only the three ids below change anything.
     * Premium also refreshes the coin header and hides the banner at once, and the unlock product
     * marks every level both unlocked and available.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
        switch (productId) {
            case "premium":
                bt.setIsPremiumOwned(true);
                updateCoinView();
                disableAdBanner();
                break;
            case "unlock":
                bt.setIsUnlockAllLevelsOwned(true);
                for (int i = 0; bt.getLevelCount() > i; i+=1) {
                    bt.setIsLevelUnlocked(i, true);
                    bt.setIsLevelAvailable(i, true);
                }
                break;
            case "android.test.purchased": {
                // The test purchase is consumed so it can be bought again, and it grants
                // everything the two other products grant.
                bp.consumePurchase(productId);

                bt.setIsPremiumOwned(true);
                updateCoinView();
                disableAdBanner();
                bt.setIsUnlockAllLevelsOwned(true);
                for (int i = 0; bt.getLevelCount() > i; i += 1) {
                    bt.setIsLevelUnlocked(i, true);
                    bt.setIsLevelAvailable(i, true);
                }
            }
            break;
        }
    }
    @Override
    public void onPurchaseHistoryRestored() {}
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {}
    /**
     * Enables purchases only when the billing service exists and supports one-time purchases; an
     * exception from either check leaves them disabled.
     */
    @Override
    public void onBillingInitialized() {
        try {
            if (BillingProcessor.isIabServiceAvailable(this)) {
                if (bp.isOneTimePurchaseSupported()) {
                    isBillingAvailable = true;
                }
            }
        } catch (final Exception e) {
            isBillingAvailable = false;
        }
    }

    // Analytics stuff starts here.
    @Override
    protected void onStart() {
        super.onStart();
        // The user action starts after super.onStart and ends before super.onStop, bracketing the
        // time this screen is visible, using whatever getResultViewAction returns.
        FirebaseUserActions.getInstance().start(getResultViewAction());
    }
    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getResultViewAction());
        super.onStop();
    }
    public Action getResultViewAction() {
        return null;
    }
}
