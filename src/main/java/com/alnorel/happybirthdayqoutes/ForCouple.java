/*
 * Pages through fifteen pages of couple greeting cards, five cards a page except the last, and
 * lets the user save a card to the shared Pictures folder, share it as an image, hand the plain
 * picture to the system's set-as choices, or share a text invite. Each card action first stores
 * which card was chosen in edit or sharing_num, asks for storage permission on Android 9 and
 * older, and then renders the card's view into a bitmap with its watermark made visible. Every
 * save or share also advances a counter kept in preferences, and once it reaches 3 a rating dialog
 * appears after a share returns or a save is dismissed. Ads load only while the "check" flag in
 * the "payment" preferences is true. A completed Play Billing purchase of the remove.ads item sets
 * that flag to false and returns to MainActivity.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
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
import com.google.android.gms.tasks.Task;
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

public class ForCouple extends Activity implements OnClickListener, PurchasesUpdatedListener {

    /**
     * True while ads should be shown. It is read from the "payment" preferences with true as the
     * default, and it is set to false once a purchase or an already-owned result arrives.
     */
    Boolean check;
    /**
     * Static field that onCreate, onStart and onResume reassign from this screen's context each
     * time. The billing callbacks write the ad flag through it.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * Product id of the ad-removal item. loadAllSKUs queries the same id, written there as a
     * literal.
     */
    static final String ITEM_SKU = "remove.ads";
    /**
     * Built in setupBillingClient from onCreate and closed in onDestroy. This activity is its
     * purchase listener.
     */
    public BillingClient mBillingClient;


    /**
     * Rating stage, stored under "key" in "My Pref". Values 0 to 3 count saves and shares, and 3
     * makes the rating dialog appear. 4 means the user chose to rate or to give a reason, and it
     * stops the back-press prompt.
     */
    int rate;
    SharedPreferences pref;
    FrameLayout frameLayout, frameLayout2;
    ImageView image_aboutus;
    /**
     * Both ad rows start hidden in onCreate.
     */
    LinearLayout linearAds3, linearAds4;

    //Runtime Permssions
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    private static final String TAG = "ForCouple";
    /**
     * Each card's action buttons sit inside these layouts. Clicks on a layout and on its button
     * take the same path in onClick.
     */
    RelativeLayout RLdownload1, RLdownload2, RLdownload3, RLdownload4, RLdownload5;
    RelativeLayout RLsetas1, RLsetas2, RLsetas3, RLsetas4, RLsetas5;
    RelativeLayout RLshare1, RLshare2, RLshare3, RLshare4, RLshare5;

    Activity activity;
    Button Setasone, Setastwo, Setasthree, Setasfour, Setasfive;
    Button Shareone, Sharetwo, Sharethree, Sharefour, Sharefive;
    Button Downloadone, Downloadtwo, Downloadthree, Downloadfour, Downloadfive;
    Button Shareappone;
    /**
     * Current page, from 0 to 14. Previous and Next wrap it around at both ends.
     */
    int count = 0;
    ImageView Previousone, Nextone;
    ScrollView Scroll;
    /**
     * Review state, stored under "key1" in "MyPref1". With 0, the rating choice starts the in-app
     * review flow. Any other value opens the store page instead. showRateApp stores 3 after a
     * successful flow and 0 after a failed one.
     */
    int rate1;
    SharedPreferences pref1;
    SharedPreferences pref2;
    /**
     * Read from "key1" in "My Pref1", which is a different preferences file from "MyPref1".
     * onBackPressed shows the rating dialog when this value equals 3.
     */
    int rateCount;
    AdView mAdView;
    TextView Textone;
    TextView WaterMark, WaterMark2, WaterMark3;
    RelativeLayout linear1, linear2, linear3;

    LinearLayout ll4;
    TextView WaterMark4;
    RelativeLayout linear4;
    ImageView Imagetwo, Imagethree, Imagefour, Imagefive;
    /**
     * Absolute path of the last file reserved by getPictureFile.
     */
    String pictureFilePath;
    /**
     * Content URI of the set-as file. setas writes the picture through it and hands it to the
     * chooser.
     */
    Uri photoURI;
    String appname;
    /**
     * Store page that opens when the user agrees to rate and rate1 is not 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
    LinearLayout ll5;
    TextView WaterMark5;
    RelativeLayout linear5;
    ImageView Image;
    /**
     * edit picks the card to capture. Values 1 to 5 are used by downloadimage for the card layout
     * and its watermark, and values 5 to 9 by setas for the plain picture. sharing_num, from 1 to
     * 5, picks the card that share() captures. Both download and share clicks set it, so the Share
     * button in the save dialog shares the card just saved.
     */
    int edit, sharing_num;
    ImageView image_stopads;

    /**
     * Opened by download_Q or download_others, then written and closed by downloadimage. It is
     * reset to null before each save, so a failed open never leaves the previous save's stream in
     * place.
     */
    OutputStream fileOutputStream = null;
    /**
     * Media scan request prepared by download_others. It stays null on Android 10 and later,
     * because only the older path sets it.
     */
    Intent scanIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayari);
        // This screen, for the permission-denial path and allow_permission.
        activity = this;
        Previousone = findViewById(R.id.previous1);


        // The back icon goes through onBackPressed, so the rating check there also applies to it.
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());
        Nextone = findViewById(R.id.next1);
        Scroll = findViewById(R.id.scroll);
        Textone = findViewById(R.id.text1);

        // Each card has a layout and a button for every action. All of them are routed to onClick.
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

        Textone.setText("For a Couple");

        image_stopads = findViewById(R.id.stop_ads);
        // check and the rating values are read before the ad setup below, because whether ads load
        // depends on check.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // The field's current value is the default, which is 0 on first creation.
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        appname = getResources().getString(R.string.app_name);


        // Starts the billing connection. The stop-ads icon only begins a purchase after the
        // product query there succeeds.
        setupBillingClient();



        // The about icon opens FragmentAbout.
        image_aboutus = findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ForCouple.this, FragmentAbout.class);
                startActivity(i);
            }

        });

        // rate1 defaults to 0, so a new install uses the in-app review flow when the user agrees
        // to rate.
        pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        // Both ad rows start GONE. Only linearAds3 and frameLayout are passed to AdMethod.ShowAds
        // below.
        linearAds3 = findViewById(R.id.linearads3);
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);

        // With check true, the banner stays GONE until onAdLoaded reports a loaded ad, so a failed
        // load leaves no empty slot on screen.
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
            AdMethod.ShowAds(this, frameLayout, linearAds3);
        }

        // Scrolls back to the top, then steps back one page. From page 0 it wraps to 14, the short
        // last page.
        Previousone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Scroll.fullScroll(ScrollView.FOCUS_UP);
                count--;
                if (count < 0) {
                    count = 14;
                }

                // showPage() must run before the buttons are re-enabled, since it decides which cards
                // are visible on the new page.
                showPage();
                enable();

            }
        });
        // Scrolls to the top and moves forward one page. From page 14 it wraps to 0.
        Nextone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Scroll.fullScroll(ScrollView.FOCUS_UP);
                count++;
                if (count > 14) {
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

        // Every card has its own watermark text. It is shown only while that card is being
        // captured for a save or share.
        WaterMark = findViewById(R.id.WaterMark);
        WaterMark2 = findViewById(R.id.WaterMark2);
        WaterMark3 = findViewById(R.id.WaterMark3);
        WaterMark4 = findViewById(R.id.WaterMark4);
        WaterMark5 = findViewById(R.id.WaterMark5);
        // INVISIBLE keeps each watermark's space in the layout. Showing one just before a capture
        // therefore does not move or resize the card.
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

        Scroll.fullScroll(ScrollView.FOCUS_UP);

        // The initial pictures match what showPage sets for page 0.
        Image.setImageResource(R.drawable.couple1);
        Imagetwo.setImageResource(R.drawable.couple2);
        Imagethree.setImageResource(R.drawable.couple3);
        Imagefour.setImageResource(R.drawable.couple4);
        Imagefive.setImageResource(R.drawable.couple5);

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

        // Tapping the stop-ads icon does nothing until the product query in setupBillingClient
        // succeeds. That query replaces this listener with one that starts the purchase.
        image_stopads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Request code 2 here is the share chooser started by share(), not a permission request.
     * Permission results arrive in onRequestPermissionsResult instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any share returns, every watermark is hidden again, because share() left the
        // chosen one visible for the capture.
        if (requestCode == 2) {
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            WaterMark5.setVisibility(View.INVISIBLE);
            // rate reaches 3 after three saves or shares since the last reset, so the rating
            // dialog follows the third share.
            if (rate == 3) {
                ratingApp();
            }
        }
    }

    /**
     * Each case stores the chosen card before any permission request. When the grant callback
     * later calls downloadimage, setas or share, it has no view to go on and reads edit or
     * sharing_num instead.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Download sets both edit and sharing_num. On Android 9 (API 28) and older, writing to
            // shared storage needs WRITE_EXTERNAL_STORAGE, and if it is missing, request code 2
            // brings the grant back to downloadimage. Newer versions save through MediaStore with
            // no request.
            case R.id.RLdownload1:
            case R.id.download1:
                edit = 1;
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                2
                        );
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            case R.id.RLdownload2:
            case R.id.download2:
                edit = 2;
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                2
                        );
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            case R.id.RLdownload3:
            case R.id.download3:
                edit = 3;
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                2
                        );
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            case R.id.RLdownload4:
            case R.id.download4:
                edit = 4;
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                2
                        );
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;
            // edit 5 means the fifth card in downloadimage. The set-as cases below also start at
            // 5, but setas reads its own range of 5 to 9.
            case R.id.RLdownload5:
            case R.id.download5:
                edit = 5;
                sharing_num = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                2
                        );
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;

            // Set as offsets edit to the range 5 to 9, so setas captures the plain pictures Image
            // to Imagefive. Request code 3 returns the grant to setas.
            case R.id.RLsetas1:
            case R.id.setas1:
                edit = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                3
                        );
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.RLsetas2:
            case R.id.setas2:
                edit = 6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                3
                        );
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.RLsetas3:
            case R.id.setas3:
                edit = 7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                3
                        );
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.RLsetas4:
            case R.id.setas4:
                edit = 8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                3
                        );
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            case R.id.RLsetas5:
            case R.id.setas5:
                edit = 9;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                ForCouple.this,
                                PERMISSIONS_STORAGE,
                                3
                        );
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;
            // Share sets only sharing_num. Request code 1 returns the grant to share().
            case R.id.RLshare1:
            case R.id.share1:
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ForCouple.this, PERMISSIONS_STORAGE, 1
                        );
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.RLshare2:
            case R.id.share2:
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ForCouple.this, PERMISSIONS_STORAGE, 1
                        );
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.RLshare3:
            case R.id.share3:
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ForCouple.this, PERMISSIONS_STORAGE, 1
                        );
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.RLshare4:
            case R.id.share4:
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ForCouple.this, PERMISSIONS_STORAGE, 1
                        );
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            case R.id.RLshare5:
            case R.id.share5:
                sharing_num = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    int permission = ContextCompat.checkSelfPermission(ForCouple.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ForCouple.this, PERMISSIONS_STORAGE, 1
                        );
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;
            // Sharing the text invite needs no storage permission.
            case R.id.shareapp1:
                shareapp();
                break;

        }
    }

    /**
     * Re-enables every download button and restores its normal background. downloadimage greys out
     * and disables a card's button after a save, so each card can be saved once per page visit.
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
     * Page n shows pictures couple(5n+1) to couple(5n+5). For example, count 3 shows couple16 to
     * couple20, and count 13 shows couple66 to couple70.
     */
    public void showPage() {
        // the last page hides the fourth and fifth card, every other page shows them
        if (count != 14) {
            ll4.setVisibility(View.VISIBLE);
            Imagefour.setVisibility(View.VISIBLE);
            Setasfour.setVisibility(View.VISIBLE);
            Sharefour.setVisibility(View.VISIBLE);
            Downloadfour.setVisibility(View.VISIBLE);
            ll5.setVisibility(View.VISIBLE);
            Imagefive.setVisibility(View.VISIBLE);
            Setasfive.setVisibility(View.VISIBLE);
            Sharefive.setVisibility(View.VISIBLE);
            Downloadfive.setVisibility(View.VISIBLE);
        }
        if (count == 0) {

            Image.setImageResource(R.drawable.couple1);
            Imagetwo.setImageResource(R.drawable.couple2);
            Imagethree.setImageResource(R.drawable.couple3);
            Imagefour.setImageResource(R.drawable.couple4);
            Imagefive.setImageResource(R.drawable.couple5);
        } else if (count == 1) {

            Image.setImageResource(R.drawable.couple6);
            Imagetwo.setImageResource(R.drawable.couple7);
            Imagethree.setImageResource(R.drawable.couple8);
            Imagefour.setImageResource(R.drawable.couple9);
            Imagefive.setImageResource(R.drawable.couple10);
        } else if (count == 2) {

            Image.setImageResource(R.drawable.couple11);
            Imagetwo.setImageResource(R.drawable.couple12);
            Imagethree.setImageResource(R.drawable.couple13);
            Imagefour.setImageResource(R.drawable.couple14);
            Imagefive.setImageResource(R.drawable.couple15);
        } else if (count == 3) {

            Image.setImageResource(R.drawable.couple16);
            Imagetwo.setImageResource(R.drawable.couple17);
            Imagethree.setImageResource(R.drawable.couple18);
            Imagefour.setImageResource(R.drawable.couple19);
            Imagefive.setImageResource(R.drawable.couple20);
        } else if (count == 4) {

            Image.setImageResource(R.drawable.couple21);
            Imagetwo.setImageResource(R.drawable.couple22);
            Imagethree.setImageResource(R.drawable.couple23);
            Imagefour.setImageResource(R.drawable.couple24);
            Imagefive.setImageResource(R.drawable.couple25);
        } else if (count == 5) {

            Image.setImageResource(R.drawable.couple26);
            Imagetwo.setImageResource(R.drawable.couple27);
            Imagethree.setImageResource(R.drawable.couple28);
            Imagefour.setImageResource(R.drawable.couple29);
            Imagefive.setImageResource(R.drawable.couple30);
        } else if (count == 6) {

            Image.setImageResource(R.drawable.couple31);
            Imagetwo.setImageResource(R.drawable.couple32);
            Imagethree.setImageResource(R.drawable.couple33);
            Imagefour.setImageResource(R.drawable.couple34);
            Imagefive.setImageResource(R.drawable.couple35);
        } else if (count == 7) {

            Image.setImageResource(R.drawable.couple36);
            Imagetwo.setImageResource(R.drawable.couple37);
            Imagethree.setImageResource(R.drawable.couple38);
            Imagefour.setImageResource(R.drawable.couple39);
            Imagefive.setImageResource(R.drawable.couple40);
        } else if (count == 8) {

            Image.setImageResource(R.drawable.couple41);
            Imagetwo.setImageResource(R.drawable.couple42);
            Imagethree.setImageResource(R.drawable.couple43);
            Imagefour.setImageResource(R.drawable.couple44);
            Imagefive.setImageResource(R.drawable.couple45);
        } else if (count == 9) {

            Image.setImageResource(R.drawable.couple46);
            Imagetwo.setImageResource(R.drawable.couple47);
            Imagethree.setImageResource(R.drawable.couple48);
            Imagefour.setImageResource(R.drawable.couple49);
            Imagefive.setImageResource(R.drawable.couple50);
        } else if (count == 10) {

            Image.setImageResource(R.drawable.couple51);
            Imagetwo.setImageResource(R.drawable.couple52);
            Imagethree.setImageResource(R.drawable.couple53);
            Imagefour.setImageResource(R.drawable.couple54);
            Imagefive.setImageResource(R.drawable.couple55);
        } else if (count == 11) {

            Image.setImageResource(R.drawable.couple56);
            Imagetwo.setImageResource(R.drawable.couple57);
            Imagethree.setImageResource(R.drawable.couple58);
            Imagefour.setImageResource(R.drawable.couple59);
            Imagefive.setImageResource(R.drawable.couple60);
        } else if (count == 12) {

            Image.setImageResource(R.drawable.couple61);
            Imagetwo.setImageResource(R.drawable.couple62);
            Imagethree.setImageResource(R.drawable.couple63);
            Imagefour.setImageResource(R.drawable.couple64);
            Imagefive.setImageResource(R.drawable.couple65);
        } else if (count == 13) {

            Image.setImageResource(R.drawable.couple66);
            Imagetwo.setImageResource(R.drawable.couple67);
            Imagethree.setImageResource(R.drawable.couple68);
            Imagefour.setImageResource(R.drawable.couple69);
            Imagefive.setImageResource(R.drawable.couple70);
        } else if (count == 14) {

            Image.setImageResource(R.drawable.couple71);
            Imagetwo.setImageResource(R.drawable.couple72);
            Imagethree.setImageResource(R.drawable.couple73);
            // Cards four and five keep whatever pictures they showed before and are hidden. The
            // check at the top of showPage makes them visible again on any other page.
            ll4.setVisibility(View.GONE);
            Imagefour.setVisibility(View.GONE);
            Setasfour.setVisibility(View.GONE);
            Sharefour.setVisibility(View.GONE);
            Downloadfour.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the custom rating dialog. It can't be cancelled, so the user must pick one of its
     * choices. The star row and the Awesome button act alike: with rate1 0 they start the in-app
     * review flow, and otherwise they store rate 4 and open the store page. Reason stores 4
     * without leaving the app.
     */
    public void ratingApp() {

        try {
            final AlertDialog dialog = new AlertDialog.Builder(ForCouple.this).create();
            // show() comes before setContentView because an AlertDialog installs its own content
            // when first shown. Setting the custom layout afterwards replaces that content.
            dialog.show();
            dialog.setContentView(R.layout.rateus);

            dialog.setCancelable(false);

            Button buttonAwesome = dialog
                    .findViewById(R.id.bawesome);
            Button buttonReason = dialog
                    .findViewById(R.id.breason);
            Button buttonLater = dialog
                    .findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
            StarLinear.setOnClickListener(v -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }

            });
            buttonAwesome.setOnClickListener(v -> {

                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }

            });

            // Giving a reason counts as a final answer: rate 4 stops the back-press prompt, and
            // rate_sharedpref no longer advances.
            buttonReason.setOnClickListener(v -> {

                dialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            });
            // Later resets rate to 0. rate_sharedpref then needs three more saves or shares, going
            // 0 to 1 to 2 to 3, before the dialog returns.
            buttonLater.setOnClickListener(v -> {

                dialog.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });

        } catch (Exception e) {
            // Any failure while building the dialog is only logged, and the screen carries on
            // without it.
            Log.e("A", "sad" + e);
        }
    }

    /**
     * Re-reads every preference value each time the screen becomes visible, so values written
     * while another screen was in front, such as the ad flag after a purchase, are picked up. rate
     * and rateCount use their current values as defaults.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);


    }

    /**
     * Shares a fixed text invite with a subject line through the system chooser. No image or
     * storage permission is involved.
     */
    private void shareapp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Marriage Anniversary Greetings Wishes & Flowers");
        String shareMessage = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }


    /**
     * Opens a fixed web page in whichever app handles a view intent.
     */
    private void exterlink() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/bulk-sms/pc-to-mobile.html")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/bulk-sms/pc-to-mobile.html")));
        }
    }

    /**
     * The request code tells which action asked: 1 is share, 2 is download and 3 is set as. The
     * card choice stored before the request is the one used. Only the first grant result is read,
     * and it belongs to the first entry of PERMISSIONS_STORAGE. An empty result, for example from
     * an interrupted request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Check if request code is what is expected.
        // This is done to check if the result is from
        // requested permission or not
        if (grantResults.length > 0
                && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                share();
            }
            if (requestCode == 2) {
                downloadimage();
            }
            if (requestCode == 3) {
                setas();
            }
        } else {
            // After a denial, this rationale check returns false when the user chose not to be
            // asked again. The app's settings page is then the only way left, and allow_permission
            // offers it. Otherwise nothing is shown, and the user can tap the action again to be
            // asked again.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!showRationale) {
                allow_permission();
            }
        }
    }

    /**
     * The dialog has only a positive button and can't be cancelled. The user must press it, and it
     * leads to this app's details page in system settings.
     */
    public void allow_permission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml("<font color='#000000'>" +
                "You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only." +
                "</font>"));
        builder.setCancelable(false);
        builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI made from this app's package name tells the settings screen
                // which app's details to open.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.create().show();
    }


    /**
     * Saves one card as a JPEG. It advances the rating counter, shows the card's watermark so it
     * is drawn into the bitmap, and opens an output stream suited to this Android version. It then
     * captures the card, writes it and offers to share it.
     */
    private void downloadimage() {
        rate_sharedpref();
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
        fileOutputStream = null;
        // Android 10 (API 29) and later write through MediaStore with a relative path. Older
        // versions write a file straight into the public Pictures folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        } else {
            download_others();
        }
        try {
            Bitmap bitmap = null;

            // The capture covers the whole card layout at its laid-out size, watermark included. A
            // card that is not yet laid out has a width or height of 0, which Bitmap.createBitmap
            // rejects, and the catch below reports that as a failed save.
            switch (edit) {
                case 1:
                    bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                    RLdownload1.setBackgroundResource(R.drawable.gray_button);
                    RLdownload1.setEnabled(false);
                    break;
                case 2:
                    bitmap = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                    RLdownload2.setBackgroundResource(R.drawable.gray_button);
                    RLdownload2.setEnabled(false);
                    break;
                case 3:
                    bitmap = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                    RLdownload3.setBackgroundResource(R.drawable.gray_button);
                    RLdownload3.setEnabled(false);
                    break;
                case 4:
                    bitmap = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                    RLdownload4.setBackgroundResource(R.drawable.gray_button);
                    RLdownload4.setEnabled(false);
                    break;
                case 5:
                    bitmap = viewToBitmap(linear5, linear5.getWidth(), linear5.getHeight());
                    RLdownload5.setBackgroundResource(R.drawable.gray_button);
                    RLdownload5.setEnabled(false);
                    break;


            }
            // JPEG at quality 100 is written into the stream opened by download_Q or
            // download_others. Any failure here is caught below, skips the dialog and is told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // Save dialog: OK shares the same card, and Cancel hides the watermarks and may show
            // the rating dialog.
            final AlertDialog dialog2 = new AlertDialog.Builder(ForCouple.this).create();
            dialog2.show();
            dialog2.setContentView(R.layout.download);
            dialog2.setCancelable(false);

            Button buttonOk = dialog2
                    .findViewById(R.id.OkButton);
            Button buttonCancel = dialog2
                    .findViewById(R.id.CancelButton);

            buttonOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // share() reads sharing_num, which the download click set to this card. When
                    // its chooser returns, onActivityResult hides the watermarks.
                    share();
                    dialog2.dismiss();

                }
            });

            buttonCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    WaterMark5.setVisibility(View.INVISIBLE);

                    dialog2.dismiss();
                    // rate is 3 after three saves or shares since the last reset. Cancelling is
                    // therefore the moment the rating dialog can appear on the save path.
                    if (rate == 3) {
                        ratingApp();
                    }
                }
            });

            // The stream is flushed and closed only after the dialog is built. Any failure here
            // still lands in the catch and shows the toast.
            fileOutputStream.flush();
            fileOutputStream.close();
            // The media scan is sent only after the file is complete. On Android 10 and later
            // scanIntent is null, and MediaStore already lists the new row.
            if (scanIntent != null) sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a new image row into Pictures/My Pics through MediaStore and opens a stream to it.
     */
    public void download_Q() {

        String relativeLocation = Environment.DIRECTORY_PICTURES + "/My Pics/";
        final ContentValues contentValues = new ContentValues();
        // Every saved row gets the same title, "title". The rows differ only by what MediaStore
        // assigns itself.
        contentValues.put(MediaStore.MediaColumns.TITLE, "title");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
        final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // If the insert returns null or the open fails, fileOutputStream stays null.
        // Bitmap.compress in downloadimage then throws, and its catch shows the error toast.
        if (uri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes into the public Pictures/My Pics folder under a random free file name and prepares a
     * media scan request for that file.
     */
    public void download_others() {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/My Pics/").toString();
        final File myDir = new File(root);
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        myDir.mkdirs();
        Random generator = new Random();
        // The file name uses a random number from 0 to 9999, for example "Image-4821.jpg". A
        // name that is taken already is drawn again, so no earlier picture is replaced.
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists())
            file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");


        // If the file can't be opened, the stream stays null, and downloadimage reports the
        // failure when it tries to write.
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the new file so galleries list it, once downloadimage
        // has written it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file URI is enough here, because the scan broadcast stays on the device and only this
        // older path uses it.
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        scanIntent = intent;
    }

    /**
     * Shares one card as a PNG. It shows the card's watermark, advances the rating counter and
     * captures the card into app-specific storage. It then offers the image to other apps through
     * a content URI from FileProvider.
     */
    public void share() {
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
        rate_sharedpref();
        Bitmap bitmap = null;
        // A sharing_num outside 1 to 5 leaves the bitmap null. Every share click and every
        // download click sets it first.
        switch (sharing_num) {
            case 1:
                bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                break;
            case 2:
                bitmap = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                break;
            case 3:
                bitmap = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                break;
            case 4:
                bitmap = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                break;
            case 5:
                bitmap = viewToBitmap(linear5, linear5.getWidth(), linear5.getHeight());
                break;
        }
        // App-specific external storage is used, so other apps can reach the file only through the
        // granted content URI.
        File path = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        path.mkdirs();
        // The name is always Image_123.png, so each share overwrites the previous shared image.
        File file = new File(path, "Image_" + 123 + ".png");
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
            // PNG ignores the quality value, so 100 has no effect on the output. The image is
            // stored lossless at the captured size.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider". getUriForFile succeeds only if it
        // names a provider the app declares and the file lies under a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(this,
                this.getApplicationContext().getPackageName() + ".provider", file);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI without any
        // storage permission of its own.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("image/png");
        // The chooser is started for a result with code 2. When it returns, onActivityResult hides
        // the watermarks and, at rate 3, shows the rating dialog.
        startActivityForResult(Intent.createChooser(sendIntent, "Share with"), 2);
    }

    /**
     * Hands the plain picture of a card, captured from its ImageView without the card layout or
     * watermark, to the system's set-as choices. It reserves a unique file in app storage, gets a
     * content URI for it and writes the JPEG through that URI. It then starts the chooser with
     * read permission granted.
     */
    private void setas() {
        File file = null;
        try {
            // A failure to reserve the file ends the action with a toast and opens no chooser.
            file = getPictureFile();
        } catch (IOException ex) {
            Toast.makeText(this,
                    "Photo file can't be created, please try again",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (file != null) {
            // This authority is written as a fixed string and must match the provider the app
            // declares.
            photoURI = FileProvider.getUriForFile(this,
                    "com.sendgroupsms.AnniversaryGreetings.provider",
                    file);
        }
        Intent set_as = new Intent(Intent.ACTION_ATTACH_DATA);
        set_as.setType("image/jpg");
        set_as.addCategory(Intent.CATEGORY_DEFAULT);


        Bitmap bitmap = null;
        // edit 5 to 9 selects Image to Imagefive, and each picture is captured at its on-screen
        // size. On page 14, cards four and five are GONE, and those buttons are hidden with them.
        switch (edit) {
            case 5:
                bitmap = viewToBitmap(Image, Image.getWidth(), Image.getHeight());
                break;
            case 6:
                bitmap = viewToBitmap(Imagetwo, Imagetwo.getWidth(), Imagetwo.getHeight());
                break;
            case 7:
                bitmap = viewToBitmap(Imagethree, Imagethree.getWidth(), Imagethree.getHeight());
                break;
            case 8:
                bitmap = viewToBitmap(Imagefour, Imagefour.getWidth(), Imagefour.getHeight());
                break;
            case 9:
                bitmap = viewToBitmap(Imagefive, Imagefive.getWidth(), Imagefive.getHeight());
                break;

        }
        // Writing goes through the content resolver and the provider URI. Any failure ends with a
        // toast, and no chooser opens.
        try {
            OutputStream outputStream = getContentResolver().openOutputStream(photoURI);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);
            outputStream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        set_as.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        set_as.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        set_as.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(set_as, "Set as:"));
    }

    /**
     * Draws the view onto a new bitmap of the given size. Because drawing uses the view's current
     * state, a watermark made visible just before the call is included.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel: a 1080 by 1080 card takes 1080 × 1080 × 4 = 4,665,600
        // bytes. Width and height must both be above 0.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a prefix from "image", a 14-digit local time stamp in yyyyMMddHHmmss form and an
     * underscore, in the app's own external Pictures folder.
     */
    private File getPictureFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "image" + timestamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile adds a unique part and ".jpg" and creates the empty file. Deleting it
        // right after keeps only the unique path, and setas writes the picture there later through
        // the provider.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        if (image.exists()) {
            image.delete();
        }
        // pictureFilePath holds the same path that the returned File points to.
        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Advances rate by one step, 0 to 1 to 2 to 3, and stores each step under "key". At 3 or 4 it
     * leaves rate unchanged, so the dialog stage holds until the user answers it. The first step
     * uses apply and the others use commit, and all of them store the same key.
     */
    public void rate_sharedpref() {
        if (rate == 0) {
            rate = 1;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        } else if (rate == 1) {
            rate = 2;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.commit();
        } else if (rate == 2) {
            rate = 3;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.commit();
        }
    }

    /**
     * Connects to Play Billing with pending purchases enabled and this activity as the purchase
     * listener. Once setup reports OK, it queries the details of the remove.ads in-app item. The
     * stop-ads icon is wired to start the purchase only when that query succeeds.
     * onBillingServiceDisconnected does nothing, so the icon keeps whatever listener it had.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response other than OK skips the product query, and the icon keeps the empty
                // listener set in onCreate.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }

            public void loadAllSKUs() {
                List<String> skuList = new ArrayList<>();
                // The same product id as ITEM_SKU, queried as an in-app item rather than a
                // subscription.
                skuList.add("remove.ads");

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                                // Both an OK code and a non-null list are required before the icon
                                // starts a purchase.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    image_stopads.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // The flow always uses the first returned product,
                                                // and the query asks for only one id.
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                // An IllegalStateException from starting the flow is
                                                // swallowed. The outcome of a started purchase
                                                // arrives in onPurchasesUpdated.
                                                mBillingClient.launchBillingFlow(ForCouple.this, billingFlowParams).getResponseCode();
                                            } catch (IllegalStateException e) {

                                            }
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * On OK, any purchase in the PURCHASED state turns ads off by writing check false to the
     * "payment" preferences. The screen then finishes and opens MainActivity even when nothing is
     * purchased yet, for example when a purchase is pending. ITEM_ALREADY_OWNED also turns ads
     * off, and other codes, such as a cancelled flow, change nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // A single purchased entry is enough to set the flag. The loop does not stop
                    // early, but one true result is all that counts.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (check && purchased) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
            // finish() does not return early, so the loop below still hands each purchase to
            // handlePurchase after MainActivity is started.
            finish();
            Intent intent = new Intent(ForCouple.this, MainActivity.class);
            startActivity(intent);
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owning the item turns ads off the same way, without leaving this screen.
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    /**
     * Consumes each purchased item, which makes the same in-app item purchasable again. Purchases
     * that are not yet in the PURCHASED state, such as pending ones, are skipped.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.i(TAG, billingResult.getDebugMessage());
                    // A successful consume sets the ad flag off as well. If onPurchasesUpdated
                    // already did so, check is false and nothing is written again.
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

            mBillingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    /**
     * Re-reads check and rate each time the screen returns to the foreground. Ads are set up only
     * in onCreate, so a changed check here affects the purchase callbacks, not the ads already on
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);


    }

    /**
     * Ends the billing connection that setupBillingClient opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingClient.endConnection();
    }

    /**
     * With rateCount at 3 and no final rating answer (rate not 4), back shows the rating dialog
     * instead of leaving. It resets rateCount to 0 first, so the next back press leaves. Otherwise
     * it opens MainActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        if (rate != 4 && rateCount == 3) {
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref1.edit();
            editor.putInt("key1", rateCount);
            editor.apply();
            ratingApp();
        } else {
            startActivity(new Intent(ForCouple.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Runs the Play in-app review flow: it first requests review info, then launches the flow with
     * it. Either way, rate is set back to 2, so the next save or share moves it to 3 and the
     * rating dialog can appear again.
     */
    public void showRateApp() {
        final ReviewManager manager = ReviewManagerFactory.create(ForCouple.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // A failed request for review info skips the flow and stores rate1 0, so the next
            // rating choice tries the in-app flow again.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(ForCouple.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Success means the flow finished, not that a review was left. Storing rate1 3
                    // makes later rating choices open the store page instead.
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    rate = 2;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putInt("key", rate);
                    editor1.apply();
                });
            } else {
                rate1 = 0;
                pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref2.edit();
                editor.putInt("key1", rate1);
                editor.apply();
                rate = 2;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putInt("key", rate);
                editor1.apply();
            }
        });

    }

}
