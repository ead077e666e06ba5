/*
 * Shows a five-page gallery of flower greeting cards and lets the user save a card to the device
 * gallery, share it as an image, or hand it to another app through "Set as". The Previous and Next
 * arrows move a shared page index that decides which drawables fill the five card slots. Each
 * button press first records which slot it came from in a field, then asks for storage permission
 * if needed, and finally runs the save, share or set-as routine that reads that field. Save and
 * share also move a stored counter that decides when a rating dialog appears. A Play Billing
 * connection offers a one-time item whose purchase turns off the banner and native ads for later
 * screens.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Flowers extends Activity implements OnClickListener,
        PurchasesUpdatedListener {
    /**
     * Log tag used only when reporting the result of consuming a purchase in handlePurchase.
     */
    private static final String TAG = "Flowers";
    Activity activity;
    /**
     * Static handle to the "payment" preferences file whose "check" flag is true until the
     * ad-removal item is bought; onCreate, onStart and onResume each reopen it and reload check.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * Product id queried from billing in loadAllSKUs and bought through the stop-ads button once
     * its details have loaded.
     */
    static final String ITEM_SKU = "remove.ads";
    /**
     * Requested as one group by every permission request in onClick; onRequestPermissionsResult
     * then inspects only the first result, which belongs to READ_EXTERNAL_STORAGE.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
    /**
     * count is the page shown, kept in 0..4 by the arrows. rate is the rating-prompt stage stored
     * under "key" in "My Pref": 0 to 3 counts save and share actions, and 4 stops the prompt.
     * rate1 is the in-app review result in "MyPref1", and rateCount is read from "My Pref1" for
     * the back-button prompt.
     */
    int count = 0, rate, rate1, rateCount;
    Boolean check;
    /**
     * Slot selector: 1 to 5 for the save buttons, 5 to 9 for the set-as buttons. The value 5 means
     * slot five in downloadimage but slot one in setas.
     */
    int edit;
    ImageView Image, Imagetwo, Imagethree, Imagefour, Imagefive;
    LinearLayout ll4, ll5, linearAds3, linearAds4;
    TextView WaterMark, WaterMark2, WaterMark3, WaterMark4,
            WaterMark5, Textone;
    ScrollView Scroll;
    Button Setasone, Setastwo, Setasthree, Setasfour, Setasfive,
            Shareone, Sharetwo, Sharethree, Sharefour, Sharefive,
            Shareappone, Downloadone, Downloadtwo, Downloadthree,
            Downloadfour, Downloadfive;
    ImageView Previousone, Nextone, image_stopads, image_aboutus;
    FrameLayout frameLayout, frameLayout2;
    RelativeLayout RLdownload1, RLdownload2, RLdownload3, RLdownload4,
            RLdownload5,
            RLshare1, RLshare2, RLshare3, RLshare4, RLshare5,
            RLsetas1, RLsetas2, RLsetas3, RLsetas4, RLsetas5;
    RelativeLayout linear1, linear2, linear3, linear4, linear5;
    /**
     * Slot 1 to 5 that share() captures; the save buttons set it too, so the dialog's OK button
     * can share the card that was just saved.
     */
    int sharing_num;
    SharedPreferences pref1, pref, pref2;
    /**
     * Absolute path of the file most recently created by getPictureFile.
     */
    String pictureFilePath;
    String appname;
    /**
     * Store page opened from the rating dialog once an in-app review has already succeeded (rate1
     * not 0).
     */
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";

    public BillingClient mBillingClient;
    /**
     * Stream that download_Q or download_others opens and downloadimage writes, flushes and
     * closes. It stays null if opening failed.
     */
    OutputStream fileOutputStream = null;
    /**
     * Media-scan broadcast that only download_others builds, so on Android 10 and later it stays
     * null and nothing is broadcast.
     */
    Intent scanIntent;

    AdView mAdView;
    /**
     * Content URI of the set-as file, created by FileProvider in setas and then written through
     * the content resolver.
     */
    Uri photoURI;

    /**
     * Binds every view, loads the stored flags, starts billing, sets up ads when allowed, and
     * wires the arrows and buttons. The first page is filled here directly rather than through
     * showPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shayari);
        activity = this;

        // The back arrow in the layout goes through onBackPressed, so it can show the rating
        // prompt just like the system back key.
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        RLdownload1 = findViewById(R.id.RLdownload1);
        RLdownload2 = findViewById(R.id.RLdownload2);
        RLdownload3 = findViewById(R.id.RLdownload3);
        RLdownload4 = findViewById(R.id.RLdownload4);
        RLdownload5 = findViewById(R.id.RLdownload5);
        RLshare1 = findViewById(R.id.RLshare1);
        RLshare2 = findViewById(R.id.RLshare2);
        RLshare3 = findViewById(R.id.RLshare3);
        RLshare4 = findViewById(R.id.RLshare4);
        RLshare5 = findViewById(R.id.RLshare5);
        RLsetas1 = findViewById(R.id.RLsetas1);
        RLsetas2 = findViewById(R.id.RLsetas2);
        RLsetas3 = findViewById(R.id.RLsetas3);
        RLsetas4 = findViewById(R.id.RLsetas4);
        RLsetas5 = findViewById(R.id.RLsetas5);

        RLshare1.setOnClickListener(this);
        RLshare2.setOnClickListener(this);
        RLshare3.setOnClickListener(this);
        RLshare4.setOnClickListener(this);
        RLshare5.setOnClickListener(this);
        RLdownload1.setOnClickListener(this);
        RLdownload2.setOnClickListener(this);
        RLdownload3.setOnClickListener(this);
        RLdownload4.setOnClickListener(this);
        RLdownload5.setOnClickListener(this);
        RLsetas1.setOnClickListener(this);
        RLsetas2.setOnClickListener(this);
        RLsetas3.setOnClickListener(this);
        RLsetas4.setOnClickListener(this);
        RLsetas5.setOnClickListener(this);

        Previousone = findViewById(R.id.previous1);
        Nextone = findViewById(R.id.next1);
        Scroll = findViewById(R.id.scroll);
        Textone = findViewById(R.id.text1);

        Textone.setText("Flowers");
        image_stopads = findViewById(R.id.stop_ads);

        // The default of true means ads are shown until a purchase has stored false.
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        // "MyPref1" and "My Pref1" are separate preference files that both use "key1": the first
        // holds rate1, the second rateCount.
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // The field's current value is the fallback, which is 0 on a fresh instance.
        rate = pref.getInt("key", rate);


        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        appname = getResources().getString(R.string.app_name);

        // Started before the ad setup, so the billing callbacks can replace the placeholder
        // stop-ads listener installed at the end of onCreate.
        setupBillingClient();

        image_aboutus = findViewById(R.id.subscribeus);

        image_aboutus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Flowers.this, FragmentAbout.class);
                startActivity(intent);
            }
        });

        // Both ad containers start hidden; the banner below is also set to GONE and only becomes
        // VISIBLE in onAdLoaded, so no empty space shows while the request is pending.
        linearAds3 = findViewById(R.id.linearads3);
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);
        // Ads are chosen once per creation from check; a purchase made on this screen takes effect
        // through onPurchasesUpdated, which finishes this activity and opens MainActivity.
        if (check) {


            mAdView = findViewById(R.id.adView2);
            mAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

            // Hands the native-ad placeholder and its container to AdMethod; only the first
            // placeholder pair is used here.
            AdMethod.ShowAds(Flowers.this,
                    frameLayout, linearAds3);

        }
        // Going back from page 0 wraps to page 4: count goes 0 to -1, which becomes 4. The scroll
        // resets to the top before the page changes.
        Previousone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Scroll.fullScroll(View.FOCUS_UP);
                count--;

                if (count < 0) {
                    count = 4;
                }

                showPage();
                // Download buttons greyed out by an earlier save are re-enabled because the slots
                // now show different cards.
                enable();
            }
        });


        // Going forward from page 4 wraps to page 0: count goes 4 to 5, which becomes 0.
        Nextone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Scroll.fullScroll(View.FOCUS_UP);
                count++;
                if (count > 4) {
                    count = 0;
                }
                showPage();
                enable();
            }
        });

        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear4 = findViewById(R.id.linear4);
        linear5 = findViewById(R.id.linear5);
        ll4 = findViewById(R.id.ll4);
        ll5 = findViewById(R.id.ll5);
        WaterMark = findViewById(R.id.WaterMark);
        WaterMark2 = findViewById(R.id.WaterMark2);
        WaterMark3 = findViewById(R.id.WaterMark3);
        WaterMark4 = findViewById(R.id.WaterMark4);
        WaterMark5 = findViewById(R.id.WaterMark5);
        // INVISIBLE rather than GONE keeps each watermark's space, so turning one VISIBLE just
        // before capture changes no layout and it shows up in the drawn bitmap.
        WaterMark.setVisibility(View.INVISIBLE);
        WaterMark2.setVisibility(View.INVISIBLE);
        WaterMark3.setVisibility(View.INVISIBLE);
        WaterMark4.setVisibility(View.INVISIBLE);
        WaterMark5.setVisibility(View.INVISIBLE);
        Image = findViewById(R.id.image1);
        Imagetwo = findViewById(R.id.image2);
        Imagethree = findViewById(R.id.image3);
        Imagefour = findViewById(R.id.image4);
        Imagefive = findViewById(R.id.image5);

        Setasone = findViewById(R.id.setas1);
        Setastwo = findViewById(R.id.setas2);
        Setasthree = findViewById(R.id.setas3);
        Setasfour = findViewById(R.id.setas4);
        Setasfive = findViewById(R.id.setas5);
        Shareone = findViewById(R.id.share1);
        Sharetwo = findViewById(R.id.share2);
        Sharethree = findViewById(R.id.share3);
        Sharefour = findViewById(R.id.share4);
        Sharefive = findViewById(R.id.share5);
        Shareappone = findViewById(R.id.shareapp1);
        Downloadone = findViewById(R.id.download1);
        Downloadtwo = findViewById(R.id.download2);
        Downloadthree = findViewById(R.id.download3);
        Downloadfour = findViewById(R.id.download4);
        Downloadfive = findViewById(R.id.download5);

        Scroll.fullScroll(View.FOCUS_UP);

        // Page 0's five drawables, the same set showPage assigns when count is 0.
        Image.setImageResource(R.drawable.flower1);
        Imagetwo.setImageResource(R.drawable.flower2);
        Imagethree.setImageResource(R.drawable.flower3);
        Imagefour.setImageResource(R.drawable.flower4);
        Imagefive.setImageResource(R.drawable.flower5);
        Setasone.setOnClickListener(this);
        Setastwo.setOnClickListener(this);
        Setasthree.setOnClickListener(this);
        Setasfour.setOnClickListener(this);
        Setasfive.setOnClickListener(this);

        Shareone.setOnClickListener(this);
        Sharetwo.setOnClickListener(this);
        Sharethree.setOnClickListener(this);
        Sharefour.setOnClickListener(this);
        Sharefive.setOnClickListener(this);

        Shareappone.setOnClickListener(this);

        Downloadone.setOnClickListener(this);
        Downloadtwo.setOnClickListener(this);
        Downloadthree.setOnClickListener(this);
        Downloadfour.setOnClickListener(this);
        Downloadfive.setOnClickListener(this);

        // Does nothing until loadAllSKUs receives product details and installs a listener that
        // starts the purchase flow.
        image_stopads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Request code 2 here is the share chooser started by share(), not the permission request code
     * 2. When the chooser returns, all watermarks are hidden again, and the rating dialog appears
     * if three actions have been counted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {

            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            WaterMark5.setVisibility(View.INVISIBLE);
            if (rate == 3) {
                ratingApp();
            }
        }

    }

    // Permission request codes: 1 = share, 2 = download, 3 = set as
    @Override
    public void onClick(View v) {

        // Save, set-as and share buttons each have two view ids (button and surrounding row) that
        // behave the same. Each case stores its slot first, because the permission callback calls
        // the routine later with no other record of which slot was pressed.
        switch (v.getId()) {

            case R.id.download1:
            case R.id.RLdownload1:
                edit = 1;
                sharing_num = 1;
                // A runtime storage check happens only up to Android 9; from Android 10 the save
                // uses MediaStore and needs no such permission, so the routine runs directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;

            case R.id.download2:
            case R.id.RLdownload2:
                edit = 2;
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }

                break;
            case R.id.download3:
            case R.id.RLdownload3:
                edit = 3;
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            case R.id.download4:
            case R.id.RLdownload4:
                edit = 4;
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            case R.id.download5:
            case R.id.RLdownload5:
                edit = 5;
                sharing_num = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }

                break;

            // Set-as uses 5 to 9 so setas can tell its slots apart; it never sets sharing_num.
            case R.id.setas1:
            case R.id.RLsetas1:
                edit = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }

                break;

            case R.id.setas2:
            case R.id.RLsetas2:
                edit = 6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;

            case R.id.setas3:
            case R.id.RLsetas3:
                edit = 7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.setas4:
            case R.id.RLsetas4:
                edit = 8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.setas5:
            case R.id.RLsetas5:
                edit = 9;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;


            // Share only records sharing_num and leaves edit as it was.
            case R.id.share1:
            case R.id.RLshare1:
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;

            case R.id.share2:
            case R.id.RLshare2:
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.share3:
            case R.id.RLshare3:
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.share4:
            case R.id.RLshare4:
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.share5:
            case R.id.RLshare5:
                sharing_num = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            // Shares a text link to the app and needs no storage permission.
            case R.id.shareapp1:
                shareapp();
                break;
        }
    }

    /**
     * Restores every download row to its enabled, normal-background state, undoing what
     * downloadimage does to the slot it saved.
     */
    public void enable() {
        RLdownload1.setEnabled(true);
        RLdownload2.setEnabled(true);
        RLdownload3.setEnabled(true);
        RLdownload4.setEnabled(true);
        RLdownload5.setEnabled(true);

        RLdownload1.setBackgroundResource(R.drawable.button);
        RLdownload2.setBackgroundResource(R.drawable.button);
        RLdownload3.setBackgroundResource(R.drawable.button);
        RLdownload4.setBackgroundResource(R.drawable.button);
        RLdownload5.setBackgroundResource(R.drawable.button);
    }

    /**
     * Fills the slots for the current count. Pages 0 and 1 hold five cards; pages 2 to 4 hold
     * four, so slot five and its buttons become GONE. Example: count 2 shows flower11 to flower14
     * with row five hidden. A count outside 0..4 leaves the views unchanged.
     */
    public void showPage() {

        if (count == 0) {
            Image.setImageResource(R.drawable.flower1);
            Imagetwo.setImageResource(R.drawable.flower2);
            Imagethree.setImageResource(R.drawable.flower3);
            Imagefour.setImageResource(R.drawable.flower4);
            Imagefive.setImageResource(R.drawable.flower5);
            ll5.setVisibility(View.VISIBLE);
            Imagefive.setVisibility(View.VISIBLE);
            Setasfive.setVisibility(View.VISIBLE);
            Sharefive.setVisibility(View.VISIBLE);
            Downloadfive.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            Image.setImageResource(R.drawable.flower6);
            Imagetwo.setImageResource(R.drawable.flower7);
            Imagethree.setImageResource(R.drawable.flower8);
            Imagefour.setImageResource(R.drawable.flower9);
            Imagefive.setImageResource(R.drawable.flower10);
            ll5.setVisibility(View.VISIBLE);
            Imagefive.setVisibility(View.VISIBLE);
            Setasfive.setVisibility(View.VISIBLE);
            Sharefive.setVisibility(View.VISIBLE);
            Downloadfive.setVisibility(View.VISIBLE);
        } else if (count == 2) {
            Image.setImageResource(R.drawable.flower11);
            Imagetwo.setImageResource(R.drawable.flower12);
            Imagethree.setImageResource(R.drawable.flower13);
            Imagefour.setImageResource(R.drawable.flower14);
            ll5.setVisibility(View.GONE);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        } else if (count == 3) {
            Image.setImageResource(R.drawable.flower15);
            Imagetwo.setImageResource(R.drawable.flower16);
            Imagethree.setImageResource(R.drawable.flower17);
            Imagefour.setImageResource(R.drawable.flower18);
            ll5.setVisibility(View.GONE);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        } else if (count == 4) {
            Image.setImageResource(R.drawable.flower19);
            Imagetwo.setImageResource(R.drawable.flower20);
            Imagethree.setImageResource(R.drawable.flower21);
            Imagefour.setImageResource(R.drawable.flower22);
            ll5.setVisibility(View.GONE);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the non-cancelable rating dialog with a custom layout. The buttons move rate to 4
     * (never ask again) or 0 (start counting again); any failure while building the dialog is only
     * logged.
     */
    public void ratingApp() {

        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);
            Button bAwesome, bReason, bLater;
            bAwesome = alertDialog.findViewById(R.id.bawesome);
            bReason = alertDialog.findViewById(R.id.breason);
            bLater = alertDialog.findViewById(R.id.blater);
            LinearLayout StarLinear = alertDialog
                    .findViewById(R.id.StarLinear);
            // The star row and the "awesome" button do the same thing. If no in-app review has
            // succeeded yet (rate1 is 0), they start the in-app review flow; otherwise they store
            // rate 4 and open the store page.
            StarLinear.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });
            bAwesome.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });
            // Stores rate 4 without opening anything, which keeps onBackPressed and the counter
            // from prompting again.
            bReason.setOnClickListener(view -> {
                alertDialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            });
            // Resetting rate to 0 means three more saves or shares are needed before
            // rate_sharedpref reaches 3 and the dialog returns.
            bLater.setOnClickListener(view -> {
                alertDialog.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            });
        } catch (final Exception e) {
            Log.e("A", "sad" + e);
        }

    }

    /**
     * Reloads every stored flag so that values changed by another screen or an earlier review are
     * in place before the next action.
     */
    @Override
    protected void onStart() {
        super.onStart();

        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the chooser out of this task when the task is
     * reset from the launcher.
     */
    private void shareapp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String shareSub = "Marriage Anniversary Greetings Wishes & Flowers";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        String shareBody = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));

    }

    /**
     * Opens a fixed web page with ACTION_VIEW. If no app handles it, the catch starts the same
     * intent again, and a second ActivityNotFoundException propagates.
     */
    private void exterlink() {

        try {

            Intent web1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.bulkmessaging.example/bulk-sms/pc-to-mobile.html"));

            startActivity(web1);
        } catch (ActivityNotFoundException anfe) {
            Intent web = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.bulkmessaging.example/bulk-sms/pc-to-mobile.html"));

            startActivity(web);

        }

    }

    /**
     * On a grant, the request code picks the routine that the pressed button wanted: 1 share, 2
     * save, 3 set-as. Each routine reads the slot stored in onClick. An empty grantResults, which
     * the platform delivers when the request is interrupted, is treated like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permsRequestCode == 1) {

                share();
            }
            if (permsRequestCode == 2) {
                downloadimage();
            }
            if (permsRequestCode == 3) {
                setas();
            }

        } else {
            // No rationale after a denial usually means the user chose not to be asked again, so
            // the only path left is the settings screen offered by allow_permission. If a
            // rationale would be shown, nothing happens and the user can press the button again.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!showRationale) {
                allow_permission();
            }


        }

    }


    /**
     * Builds a non-cancelable dialog whose message is rendered from HTML, so the bold markup and
     * line breaks appear formatted.
     */
    public void allow_permission() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);

        builder.setMessage(Html.fromHtml("<font color='#000000'>"
                + "You may need to <b>ALLOW</b> the Permissions messages to continue."
                + "<br/><br/>\n"
                + "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only."
                + "</font>"));
        builder.setCancelable(false);
        // The package URI makes the settings screen open on this app's own details page, where
        // permissions can be switched on.
        builder.setPositiveButton("Allow Permission",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        final Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

    /**
     * Saves the chosen card with its watermark as a full-quality JPEG. The order is: count the
     * action, show the watermark, open the output, draw the card, grey out its button, compress,
     * show the follow-up dialog, then flush and close. Any exception along the way, including a
     * null stream or bitmap, ends in the failure toast.
     */
    private void downloadimage() {

        // Counted before saving, so a save whose write fails still moves the rating stage.
        rate_sharedpref();

        // The watermark must be VISIBLE before viewToBitmap draws the card, or it would not appear
        // in the saved image.
        if (edit == 1) {
            WaterMark.setVisibility(View.VISIBLE);
        } else if (edit == 2) {
            WaterMark2.setVisibility(View.VISIBLE);
        } else if (edit == 3) {
            WaterMark3.setVisibility(View.VISIBLE);
        } else if (edit == 4) {
            WaterMark4.setVisibility(View.VISIBLE);
        } else if (edit == 5) {
            WaterMark5.setVisibility(View.VISIBLE);
        }

        // Cleared so that a stream left over from an earlier save is never reused if opening the
        // new one fails.
        fileOutputStream = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            download_Q();

        } else {
            download_others();
        }

        try {
            // edit values from the set-as range (6 to 9) match no branch here and leave b null.
            Bitmap b = null;
            if (edit == 1) {
                b = viewToBitmap(linear1, linear1.getWidth(),
                        linear1.getHeight());

                // The used button stays disabled until the page changes and enable() runs, so the
                // same card is not saved twice on one page.
                RLdownload1.setBackgroundResource(R.drawable.gray_button);
                RLdownload1.setEnabled(false);

            } else if (edit == 2) {

                b = viewToBitmap(linear2, linear2.getWidth(),
                        linear2.getHeight());

                RLdownload2.setBackgroundResource(R.drawable.gray_button);
                RLdownload2.setEnabled(false);
            } else if (edit == 3) {

                b = viewToBitmap(linear3, linear3.getWidth(),
                        linear3.getHeight());

                RLdownload3.setBackgroundResource(R.drawable.gray_button);
                RLdownload3.setEnabled(false);

            } else if (edit == 4) {

                b = viewToBitmap(linear4, linear4.getWidth(),
                        linear4.getHeight());

                RLdownload4.setBackgroundResource(R.drawable.gray_button);
                RLdownload4.setEnabled(false);

            } else if (edit == 5) {

                b = viewToBitmap(linear5, linear5.getWidth(),
                        linear5.getHeight());

                RLdownload5.setBackgroundResource(R.drawable.gray_button);
                RLdownload5.setEnabled(false);
            }

            // JPEG ignores transparency, and quality 100 keeps the least compression loss.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // The custom layout can only be set after show(), because the dialog's window content
            // is created then.
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.download);
            alertDialog.setCancelable(false);
            Button bOk, bcansel;
            bOk = alertDialog.findViewById(R.id.OkButton);
            bcansel = alertDialog.findViewById(R.id.CancelButton);
            // OK shares the card just saved; this works because every save case also sets
            // sharing_num to the same slot.
            bOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    share();
                    alertDialog.dismiss();

                }
            });
            // Cancel hides the watermarks that the save left visible and then checks whether the
            // rating prompt is due.
            bcansel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    WaterMark5.setVisibility(View.INVISIBLE);
                    alertDialog.dismiss();
                    if (rate == 3) {
                        ratingApp();
                    }

                }
            });

            // This runs after the dialog is shown; closing the stream is what finishes the file or
            // MediaStore entry.
            fileOutputStream.flush();
            fileOutputStream.close();
            // Lets the media scanner index the new file on versions before Android 10 so it
            // appears in gallery apps.
            if (scanIntent != null) sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Android 10 and later: inserts a new MediaStore image row under Pictures/My Pics/ and opens
     * an output stream to it, which downloadimage writes to. MediaStore indexes the row itself, so
     * no scan broadcast is needed.
     */
    public void download_Q() {

        String myDirectoryPath = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "title");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is taken from the video columns, but it is the same MediaColumns key and
        // applies to the image row too.
        contentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, myDirectoryPath);
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // If the insert returns null, or opening the stream fails, fileOutputStream stays null and
        // downloadimage later ends in its catch with the failure toast.
        if (imageUri != null) {
            try {

                fileOutputStream = getContentResolver().openOutputStream(imageUri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Before Android 10: writes into the shared Pictures/My Pics folder using a name that does not
     * exist yet, opens the stream, and prepares the scan broadcast that downloadimage sends after
     * closing it.
     */
    public void download_others() {
        String myDirectoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES + "/My Pics/").toString();

        File folder = new File(myDirectoryPath);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream fails
        // and the stream stays null.
        folder.mkdirs();

        // Names are Image-N.jpg with N in 0..9999; for example, if Image-4821.jpg exists, another
        // N is drawn until a free name is found.
        Random randomGenerator = new Random();
        int randomNumber = randomGenerator.nextInt(10000);
        String fname = "Image-" + randomNumber + ".jpg";
        File file = new File(folder, fname);
        while (file.exists())
            file = new File(folder, "Image-" + randomGenerator.nextInt(10000) + ".jpg");

        try {
            fileOutputStream = new FileOutputStream(file);

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        // Built even if opening the stream failed; it points at the file path that was chosen.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(file);
        mediaScanIntent.setData(localUri);
        scanIntent = mediaScanIntent;
    }

    /**
     * Renders the chosen card with its watermark to a PNG in app-specific storage and offers it
     * through a chooser. The chooser result returns to onActivityResult, where the watermark is
     * hidden again.
     */
    public void share() {
        rate_sharedpref();

        if (sharing_num == 1) {
            WaterMark.setVisibility(View.VISIBLE);
        } else if (sharing_num == 2) {
            WaterMark2.setVisibility(View.VISIBLE);
        } else if (sharing_num == 3) {
            WaterMark3.setVisibility(View.VISIBLE);
        } else if (sharing_num == 4) {
            WaterMark4.setVisibility(View.VISIBLE);
        } else if (sharing_num == 5) {
            WaterMark5.setVisibility(View.VISIBLE);
        }

        // If sharing_num is outside 1..5, b stays null and compress throws a NullPointerException,
        // which the IOException catch does not handle.
        Bitmap b = null;

        if (sharing_num == 1) {
            b = viewToBitmap(linear1, linear1.getWidth(),
                    linear1.getHeight());
        } else if (sharing_num == 2) {
            b = viewToBitmap(linear2, linear2.getWidth(),
                    linear2.getHeight());
        } else if (sharing_num == 3) {
            b = viewToBitmap(linear3, linear3.getWidth(),
                    linear3.getHeight());

        } else if (sharing_num == 4) {
            b = viewToBitmap(linear4, linear4.getWidth(),
                    linear4.getHeight());

        } else if (sharing_num == 5) {
            b = viewToBitmap(linear5, linear5.getWidth(),
                    linear5.getHeight());
        }
        FileOutputStream fout;
        // App-specific external storage needs no storage permission, and FileProvider exposes the
        // file to the receiving app.
        File imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        imagePath.mkdirs();

        // The name is fixed, so each share overwrites the previous image instead of adding files.
        File newFile = new File(imagePath, "Image_123" + ".png");

        try {

            fout = new FileOutputStream(newFile);
            b.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is built from the runtime package name and must match the provider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().
                getPackageName() + ".provider", newFile);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        sharingIntent.setType("image/png");
        // Request code 2 sends the chooser result to onActivityResult, which hides the watermark
        // and may show the rating dialog.
        startActivityForResult(Intent.createChooser(sharingIntent, "Share with"), 2);

    }

    /**
     * Hands a card image to another app (for example a wallpaper or contact photo picker) with
     * ACTION_ATTACH_DATA. It draws only the ImageView for the slot, so the watermark is not
     * included, writes it through a FileProvider URI, and grants read access to the chosen app.
     */
    private void setas() {

        File fileWithinMyDir = null;
        try {
            fileWithinMyDir = getPictureFile();
        } catch (IOException e) {
            Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // getPictureFile either returns a File or throws, so this branch is taken on every path
        // that reaches it.
        if (fileWithinMyDir != null) {
            photoURI = FileProvider.getUriForFile(this,
                    "com.sendgroupsms.AnniversaryGreetings.provider", fileWithinMyDir);
        }
        Intent pictureIntent = new Intent(Intent.ACTION_ATTACH_DATA);

        pictureIntent.setType("image/jpg");
        pictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Bitmap b = null;
        // Maps edit 5..9 to slots one to five; any other value leaves b null and compress fails
        // inside the try below.
        switch (edit) {
            case 5: {
                b = viewToBitmap(Image, Image.getWidth(),
                        Image.getHeight());
                break;
            }
            case 6: {
                b = viewToBitmap(Imagetwo, Imagetwo.getWidth(),
                        Imagetwo.getHeight());
                break;
            }
            case 7: {
                b = viewToBitmap(Imagethree, Imagethree.getWidth(),
                        Imagethree.getHeight());
                break;
            }
            case 8: {
                b = viewToBitmap(Imagefour, Imagefour.getWidth(),
                        Imagefour.getHeight());
                break;
            }
            case 9: {
                b = viewToBitmap(Imagefive, Imagefive.getWidth(),
                        Imagefive.getHeight());
                break;
            }

        }

        // Writing through the content resolver recreates the file that getPictureFile deleted.
        try {
            OutputStream outputStream = getContentResolver().openOutputStream(photoURI);

            b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            System.err.println(e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        pictureIntent.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        pictureIntent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(pictureIntent, "Set as:"));
    }

    /**
     * Draws the view as it is now into a new ARGB_8888 bitmap of the given size. createBitmap
     * throws IllegalArgumentException for a width or height of 0, which a view that has not been
     * laid out reports.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns an unused path in app-specific Pictures storage, creating the folder if needed. The
     * name is "image", then a second-resolution timestamp, then "_", then a random part that
     * createTempFile adds, ending in ".jpg". getExternalFilesDir can return null when external
     * storage is unavailable.
     */
    private File getPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String pictureFile = "image" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // createTempFile guarantees a name that does not exist yet, even when two calls fall in
        // the same second.
        File image = File.createTempFile(pictureFile, ".jpg", storageDir);

        // The empty file is removed, so only the reserved path is kept; setas writes the real
        // contents later.
        if (image.exists()) {
            image.delete();

        }

        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Moves the rating stage one step per save or share: 0 to 1, 1 to 2, 2 to 3. Stages 3 and 4
     * stay as they are, so once 3 is reached the prompt keeps appearing until a dialog button sets
     * 4 or 0.
     */
    public void rate_sharedpref() {
        if (rate == 0) {
            rate = 1;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate).apply();
        } else if (rate == 1) {
            rate = 2;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate).commit();
        } else if (rate == 2) {
            rate = 3;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate).commit();
        }

    }

    /**
     * Builds the billing client with this activity as the purchase listener and connects. When the
     * connection succeeds it loads product details, which in turn activate the stop-ads button. A
     * disconnect is not retried, so the button keeps whatever listener it had.
     */
    private void setupBillingClient() {

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new
                                               BillingClientStateListener() {
                                                   @Override
                                                   public void
                                                   onBillingSetupFinished(@NonNull BillingResult billingResult) {
                                                       int resultCode = billingResult.getResponseCode();
                                                       if (resultCode == BillingClient.BillingResponseCode.OK) {
                                                           loadAllSKUs();
                                                       }
                                                   }

                                                   @Override
                                                   public void
                                                   onBillingServiceDisconnected() {
                                                   }

                                                   // Requests details for the single in-app product.
                                                   // Only a successful response with a non-null list
                                                   // installs the purchase listener on the stop-ads
                                                   // button.
                                                   public void loadAllSKUs() {
                                                       List<String> skuList = new
                                                               ArrayList<>();
                                                       skuList.add(ITEM_SKU);

                                                       SkuDetailsParams.Builder
                                                               params = SkuDetailsParams.newBuilder();
                                                       params.setSkusList(skuList)
                                                               .setType(BillingClient.SkuType.INAPP);
                                                       mBillingClient.querySkuDetailsAsync(params.build(),
                                                               new SkuDetailsResponseListener() {
                                                                   @Override
                                                                   public void
                                                                   onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                                       if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                                                           // Replaces the empty listener set in onCreate. The
                                                                           // button buys the first product in the list, the one
                                                                           // requested under ITEM_SKU.
                                                                           image_stopads.setOnClickListener(new
                                                                                                                    OnClickListener() {
                                                                                                                        @Override
                                                                                                                        public void onClick(View v) {

                                                                                                                            try {

                                                                                                                                BillingFlowParams billingFlowParams = BillingFlowParams
                                                                                                                                        .newBuilder()
                                                                                                                                        .setSkuDetails(skuDetailsList.get(0))
                                                                                                                                        .build();

                                                                                                                                BillingResult responseCode = mBillingClient.launchBillingFlow(Flowers.this, billingFlowParams);
                                                                                                                                // The launch result is read but not acted on; the
                                                                                                                                // outcome of the purchase arrives through
                                                                                                                                // onPurchasesUpdated. An IllegalStateException from
                                                                                                                                // the launch is swallowed.
                                                                                                                                responseCode.getResponseCode();

                                                                                                                            } catch (IllegalStateException e) {

                                                                                                                            }

                                                                                                                        }
                                                                                                                    });
                                                                       }
                                                                   }
                                                               });
                                                   }
                                               });
    }

    /**
     * Receives the result of every purchase flow. On success it records ad removal if any purchase
     * is in the PURCHASED state, leaves for MainActivity, and consumes each purchase. If the item
     * is already owned, it only records ad removal.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {

        int resultCode = billingResult.getResponseCode();

        if (resultCode == BillingClient.BillingResponseCode.OK) {

            // Pending purchases are in a different state, so they do not turn the ads off.
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (purchased && check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
            // Leaving this screen means the next screen is built with ads decided from the updated
            // flag.
            finish();
            startActivity(new Intent(this, MainActivity.class));
            // These calls still run after finish(), because finish only schedules the activity to
            // close.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // user cancelled the purchase: nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An owned item counts as bought even though no purchase list is examined here.
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    /**
     * Consumes a completed purchase so that the same product can be bought again. When the
     * consumption succeeds, the ad-removal flag is written again in case it was not already
     * stored.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.i(TAG, billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (check) {
                            SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                            editor.putBoolean("check", false);
                            editor.apply();
                            check = false;
                        }
                    }
                }
            };

            // The result arrives asynchronously, possibly after this activity has finished; the
            // listener only touches the static preferences and the check field.
            mBillingClient.consumeAsync(consumeParams, listener);
        }

    }

    /**
     * Rereads the ad flag and the rating stage, which the review callbacks or another screen may
     * have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();


        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);

    }

    /**
     * Releases the billing connection opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingClient.endConnection();
    }

    /**
     * Leaves for MainActivity unless the rating prompt is due. The prompt shows only when rate is
     * not 4 and rateCount equals 3. In that case rateCount is reset to 0 and the activity stays,
     * so a second back press leaves.
     */
    @Override
    public void onBackPressed() {
        if (rate != 4) {
            if (rateCount == 3) {
                rateCount = 0;
                pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putInt("key1", rateCount).apply();
                ratingApp();

            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    /**
     * Asks the in-app review API for review info and launches the review flow. Whatever the
     * outcome, it stores rate1 and sets rate to 2, so the next save or share brings rate to 3 and
     * the prompt returns. If the review succeeded, that later prompt opens the store page instead.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow()
                .addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        ReviewInfo reviewInfo = task1.getResult();
                        manager.launchReviewFlow(this, reviewInfo)
                                .addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        // The review task succeeds when the flow completed, which
                                        // does not tell whether a review was actually written; 3
                                        // just marks that the flow ran.
                                        rate1 = 3;
                                    } else {
                                        rate1 = 0;
                                    }
                                    pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref2.edit();

                                    editor.putInt("key1", rate1).apply();
                                    rate = 2;
                                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                                    editor = pref.edit();
                                    editor.putInt("key", rate).apply();

                                });
                    } else {
                        // When the request itself fails, rate1 goes back to 0, so the next star or
                        // "awesome" press tries the in-app flow again.
                        rate1 = 0;
                        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref2.edit();
                        editor.putInt("key1", rate1).apply();
                        rate = 2;
                        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                        editor = pref.edit();
                        editor.putInt("key", rate).apply();


                    }
                });


    }

}
