/*
 * Settings screen that reads and saves preferences on the application object: language, sound
 * effects, and whether the user rated the app or followed on Twitter. It also restores earlier
 * in-app purchases through an anjlab BillingProcessor. The processor is created and initialized in
 * onCreate, onBillingInitialized then sets isBillingAvailable, and restorePurchases checks that
 * flag before reading the premium and unlock-all-levels transactions and saving the matching
 * flags. onActivityResult hands billing results to the processor, and onDestroy releases it.
 */
package com.jaldeto.braintoaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;

public class SettingsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private BrainToaster bt;

    private BillingProcessor bp;
    /**
     * Stays false until onBillingInitialized confirms both the billing service and one-time
     * purchases. Until then, restore only shows "Purchase not available".
     */
    private Boolean isBillingAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        bt = (BrainToaster) getApplication();

        // billing processor in-app purchase
        bp = BillingProcessor.newBillingProcessor(this, bt.getLicenseKey(), this);
        bp.initialize();

        // spinner for language option
        String[] items = {"English", "Tagalog"};
        Spinner langSpinner = findViewById(R.id.lang_spinner_settingsAct);
        ArrayAdapter<String> langAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_dropdown, items);
        langAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);  // The drop down view
        langSpinner.setAdapter(langAdapter);
        langSpinner.setSelection(bt.getIsTagalog()? 1 : 0);
        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // save selected language
                if(position == 1){
                    bt.setIsTagalog(true);
                }else{
                    bt.setIsTagalog(false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // switch for sfx option
        Switch sfxSwitch = findViewById(R.id.sfx_switch_settingsAct);
        // The saved value is applied before the listener is attached, so setting it does not
        // trigger a save.
        sfxSwitch.setChecked(bt.getIsSFXEnabled());
        sfxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // save toggled value
                bt.setIsSFXEnabled(isChecked);
            }
        });

        // button for restoring purchases
        Button restorePurch = findViewById(R.id.restorePurch_button_settingsAct);
        restorePurch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });

        // rate bar - direct to google play to rate
        RatingBar rateBar = findViewById(R.id.rate_ratingBar_settingsAct);
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                final String appPackageName = "com.jaldeto.braintoaster";
                try {
                    // The market scheme opens the store app. If no app handles it,
                    // ActivityNotFoundException falls through to the store web page.
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the target as a separate document in its own task and keeps it out of
                    // this task's history.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // no market app, open the store website
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // Saved after either path, whatever rating was chosen. The rating value itself is
                // not stored.
                bt.setIsRated(true);
            }
        });

        // text for developer's twitter
        TextView twitterTV = findViewById(R.id.twitter_textView_settingsAct);
        twitterTV.setText("@SampleDev");
        twitterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String yourTwitterHandle = "https://twitter.com/intent/follow?user_id=YOUR_USER_ID";
                    Uri uri = Uri.parse(yourTwitterHandle);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(i);
                } catch(ActivityNotFoundException e) {
                    // retry without the extra flags
                    String yourTwitterHandle = "https://twitter.com/intent/follow?user_id=YOUR_USER_ID";
                    Uri uri = Uri.parse(yourTwitterHandle);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

                // Saved once the link is launched, whether or not the user follows.
                bt.setIsTwitterFollowed(true);
            }
        });

        // text for developer's website
        TextView websiteTV = findViewById(R.id.website_textView_settingsAct);
        websiteTV.setText("sampledev.example");
        websiteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yourWebsiteHandle = "http://sampledev.example";
                Uri uri = Uri.parse(yourWebsiteHandle);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Same flags as the rating link. If starting with them fails, the plain intent is
                // tried.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch(ActivityNotFoundException e) {
                    // retry without the extra flags
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        // dev info
        TextView devTV = findViewById(R.id.dev_textView_settingsAct);
        devTV.setText("Sample Dev");

        // app version
        TextView versionTV = findViewById(R.id.version_textView_settingsAct);
        versionTV.setText("v1.1");
    }

    @Override
    public void onBackPressed() {
        // go to home screen
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);

        finish();
        // override default transition animation
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void restorePurchases(){
        // Restore needs the availability check from onBillingInitialized. Before that, it only
        // shows a message.
        if(isBillingAvailable) {
            try {
                // Refreshes the processor's record of owned purchases before the two lookups
                // below.
                bp.loadOwnedPurchasesFromGoogle();
                TransactionDetails premiumTD = bp.getPurchaseTransactionDetails(bt.getPremiumIAPId());
                TransactionDetails unlockAllLevelsTD = bp.getPurchaseTransactionDetails(bt.getUnlockAllLevelsIAPId());

                // details are null for products that were never bought
                if (premiumTD != null
                        && premiumTD.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
                    restorePremium();
                }

                if (unlockAllLevelsTD != null
                        && unlockAllLevelsTD.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
                    restoreUnlockedAllLevels();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Restore failed", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Purchase not available", Toast.LENGTH_SHORT).show();
        }
    }

    private void restoreUnlockedAllLevels(){
        // save unlocked all levels settings
        bt.setIsUnlockAllLevelsOwned(true);
        // Marks every level both unlocked and available, so LevelsActivity shows none as Locked
        // and a tap on any level opens it.
        for (int i = 0; bt.getLevelCount() > i; ++i) {
            bt.setIsLevelUnlocked(i, true);
            bt.setIsLevelAvailable(i, true);
        }

        Toast.makeText(getApplicationContext(), "Unlock All Levels restored successfully",
                Toast.LENGTH_SHORT).show();
    }

    private void restorePremium(){
        // save premium settings
        bt.setIsPremiumOwned(true);

        Toast.makeText(getApplicationContext(), "Premium restored successfully",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor returns true when the result belongs to a billing flow. Any other result
        // goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {
        try {
            // Both checks must pass to enable restore. An exception from either leaves it
            // disabled.
            if (BillingProcessor.isIabServiceAvailable(this)) {
                if (bp.isOneTimePurchaseSupported()) {
                    isBillingAvailable = true;
                }
            }
        } catch(Exception ex) {
            isBillingAvailable = false;
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {}

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {}
}
