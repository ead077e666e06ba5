/*
 * Runs one gallery screen of greeting cards laid out over four pages of three or four cards. The
 * user can share a card as a PNG, save it as a JPEG to the shared Pictures folder, or hand an
 * image view's picture to a set-as chooser. On API 28 and below each action first needs storage
 * permission. Share and save put a watermark on the chosen card, draw the card into a bitmap and
 * write it out. The watermark is hidden again when the share chooser returns or the save dialog is
 * cancelled. The fields rate, rate1 and rateCount, kept in three preference files, count shares
 * and saves and decide when the rating dialog or the in-app review appears. A billing client sells
 * an in-app item; buying it clears the check flag, which stops onCreate from loading ads.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.billingclient.api.SkuDetailsParams;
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

public class CuteNaughtyFunny extends Activity implements View.OnClickListener, PurchasesUpdatedListener {
    TextView Textone;
    Activity activity;
    ImageView Image, Nextone, Previousone, image_aboutus, Imagetwo, Imagethree, Imagefour, Imagefive;
    Button Shareone, Setasone, Sharetwo, Setastwo, Sharethree, Setasthree, Sharefour, Setasfour, Downloadone,
            Sharefive, Setasfive, Downloadfive, Downloadtwo, Downloadthree, Downloadfour, Shareappone;
    /**
     * linear1 to linear5 are the card containers that share and downloadimage capture whole,
     * watermark included. The RL rows are the tappable share, save and set-as areas, which onClick
     * handles like the matching buttons.
     */
    RelativeLayout linear1, linear2, linear3, linear4, linear5, RLdownload1, RLdownload2, RLdownload3, RLdownload4, RLdownload5, RLshare1, RLshare2, RLshare3, RLshare4, RLshare5, RLsetas1, RLsetas2, RLsetas3, RLsetas4, RLsetas5;
    /**
     * ll4 is the row of the fourth card, which showPage hides on pages 2 and 3. ll5 is hidden in
     * onCreate and nothing here shows it again.
     */
    LinearLayout ll4, ll5, linearAds3, linearAds4;
    /**
     * One watermark per card. Each is made visible just before its card is captured, so the mark
     * ends up in the written image.
     */
    TextView WaterMark, WaterMark2, WaterMark3, WaterMark4, WaterMark5;
    ScrollView Scroll;
    ImageView image_stopads;
    /**
     * sharing_num (1 to 4) picks the card that share captures. rate is the persisted rating step:
     * rate_sharedpref counts it from 0 to 3, 3 opens the rating dialog, and 4 means prompting is
     * settled.
     */
    int sharing_num, rate;
    /**
     * check stays true until the item is bought. Ads are loaded in onCreate only while it is true,
     * and onStart and onResume reread it from the "payment" file.
     */
    Boolean check;
    /**
     * Each instance has its own client, set up in onCreate and ended in onDestroy.
     */
    public BillingClient mBillingClient;
    private static final String TAG = "CuteNaughtyFunny";
    /**
     * Static, so all instances share one handle to the "payment" file. The purchase callbacks
     * write the "check" key through it.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * rate1 holds the in-app review outcome (0 means none yet or failed, 3 means the launch
     * succeeded). rateCount is compared with 3 on back press. edit is 1 to 4 for saves and 5 to 8
     * for set-as images.
     */
    int rate1, rateCount, edit;
    /**
     * These are three distinct files: pref is "My Pref", pref1 is "My Pref1" and pref2 is
     * "MyPref1". The last two differ only by a space, so using the wrong name reads the wrong
     * counter.
     */
    SharedPreferences pref, pref1, pref2;
    String appname;
    /**
     * Passed to every permission request. onRequestPermissionsResult looks only at
     * grantResults[0], the result for the read permission listed first.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
    /**
     * Current page, kept between 0 and 3 by the next and previous handlers.
     */
    int count = 0;
    String pictureFilePath;
    /**
     * Opened by download_Q or download_others, then written, flushed and closed by downloadimage.
     * downloadimage resets it to null before each save so a stream from an earlier save is never
     * reused.
     */
    OutputStream fileOutputStream = null;
    /**
     * Built by download_others for the file it opens. It stays null on API 29 and later, where
     * only download_Q runs and the MediaStore insert already registers the image.
     */
    Intent scanIntent;
    AdView mAdView;
    FrameLayout frameLayout, frameLayout2;
    /**
     * Content uri of the latest file written by setas. The set-as chooser receives it with read
     * permission.
     */
    Uri photoURI;
    /**
     * Store page opened from the rating dialog once an in-app review has already run, that is,
     * when rate1 is not 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayari);
        activity = this;
        Previousone = findViewById(R.id.previous1);
        Nextone = findViewById(R.id.next1);
        Scroll = findViewById(R.id.scroll);
        Textone = findViewById(R.id.text1);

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

        Textone.setText("Cute Naughty & Funny");

        image_stopads=findViewById(R.id.stop_ads);

        // check defaults to true, so ads show until a purchase writes false.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref2 =getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        // rate and rateCount below fall back to their own field values, which are 0 on a new
        // instance. All three counters start at 0 when their keys are missing.
        rate1 = pref2.getInt("key1", 0); //0 is the default value.

        pref =getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);

        pref1 =getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        // Connects billing early. The stop-ads tap does nothing until item details arrive, when
        // setupBillingClient replaces the empty listener set at the end of this method.
        setupBillingClient();

        appname = getResources().getString(R.string.app_name);


        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        image_aboutus = findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(v -> startActivity(new Intent(CuteNaughtyFunny.this, FragmentAbout.class)));

        linearAds3 = findViewById(R.id.linearads3);
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);
        // The banner starts GONE and is shown only in onAdLoaded, so a failed load leaves no blank
        // space. AdMethod.ShowAds receives the frame placeholder and linearAds3, which is hidden
        // just above.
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


        // The pages cycle from 0 to 3
        Previousone.setOnClickListener(v -> {
            // Scrolls to the top, steps back with wrap-around (page 0 goes to 3), then redraws and
            // re-enables any download rows that were greyed out on the page being left.
            Scroll.fullScroll(ScrollView.FOCUS_UP);
            count--;
            if (count < 0) {
                count = 3;
            }
            showPage();
            enable();
        });

        Nextone.setOnClickListener(v -> {
            // Steps forward with the same wrap-around: page 3 goes back to 0.
            Scroll.fullScroll(ScrollView.FOCUS_UP);
            count++;
            if (count > 3) {
                count = 0;
            }
            showPage();
            enable();

        });
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear4 = findViewById(R.id.linear4);
        linear5 = findViewById(R.id.linear5);
        ll4 = findViewById(R.id.ll4);
        ll5 = findViewById(R.id.ll5);
        ll5.setVisibility(View.GONE);
        WaterMark = findViewById(R.id.WaterMark);
        WaterMark2 = findViewById(R.id.WaterMark2);
        WaterMark3 = findViewById(R.id.WaterMark3);
        WaterMark4 = findViewById(R.id.WaterMark4);
        WaterMark5 = findViewById(R.id.WaterMark5);
        // Watermarks start INVISIBLE rather than GONE, so they keep their space. Showing one for a
        // capture then does not change the card's size.
        WaterMark.setVisibility(View.INVISIBLE);
        WaterMark2.setVisibility(View.INVISIBLE);
        WaterMark3.setVisibility(View.INVISIBLE);
        WaterMark4.setVisibility(View.INVISIBLE);
        WaterMark5.setVisibility(View.GONE);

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

        // Initial images match page 0 of showPage, which count starts at.
        Image.setImageResource(R.drawable.cute1);
        Imagetwo.setImageResource(R.drawable.cute2);
        Imagethree.setImageResource(R.drawable.cute3);
        Imagefour.setImageResource(R.drawable.cute4);
        Imagefive.setVisibility(View.GONE);

        Setasfive.setVisibility(View.GONE);
        Sharefive.setVisibility(View.GONE);
        Downloadfive.setVisibility(View.GONE);
        Setasone.setOnClickListener(this);
        Setastwo.setOnClickListener(this);
        Setasthree.setOnClickListener(this);
        Setasfour.setOnClickListener(this);
        Shareone.setOnClickListener(this);
        Sharetwo.setOnClickListener(this);
        Sharethree.setOnClickListener(this);
        Sharefour.setOnClickListener(this);
        Shareappone.setOnClickListener(this);
        Downloadone.setOnClickListener(this);
        Downloadtwo.setOnClickListener(this);
        Downloadthree.setOnClickListener(this);
        Downloadfour.setOnClickListener(this);

        // Placeholder so a tap before billing is ready does nothing. setupBillingClient replaces
        // it once item details load.
        image_stopads.setOnClickListener(view -> {
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the share chooser started by share. Whatever result code it returns,
        // the watermarks stamped for the capture are hidden, and if rate has reached 3 the rating
        // dialog opens.
        if (requestCode == 2) {
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);

            if (rate == 3) {
                ratingApp();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap stores its target before acting, since the action may run later from
        // onRequestPermissionsResult. On API 28 and below without write permission, share requests
        // permission with code 1, set-as with 3 and save with 2. Otherwise the action runs at
        // once.
        int id = v.getId();


        switch (id) {

            case R.id.RLshare1:
            // A card's row and its button share one case and do the same thing.
            case R.id.share1:
                sharing_num = 1;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                } else {
                    share();
                }
                break;

            case R.id.RLshare2:
            case R.id.share2:
                sharing_num = 2;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                } else {
                    share();
                }
                break;

            case R.id.RLshare3:
            case R.id.share3:
                sharing_num = 3;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                } else {
                    share();
                }
                break;

            case R.id.RLshare4:
            case R.id.share4:
                sharing_num = 4;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                } else {
                    share();
                }
                break;

            case R.id.shareapp1:
                // Sharing the app link needs no storage permission, so it runs at once.
                shareapp();

                break;

            case R.id.RLsetas1:
            case R.id.setas1:

                // edit 5 to 8 select the image views that setas captures. They are kept apart from
                // the 1 to 4 that downloads use.
                edit = 5;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                break;


            case R.id.RLsetas2:
            case R.id.setas2:
                edit = 6;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                break;

            case R.id.RLsetas3:
            case R.id.setas3:
                edit = 7;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                break;

            case R.id.RLsetas4:
            case R.id.setas4:
                edit = 8;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                break;


            case R.id.download1:
            case R.id.RLdownload1:
                // A save also sets sharing_num, so the Share button in the saved dialog shares the
                // same card.
                edit = 1;
                sharing_num = 1;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                break;

            case R.id.download2:
            case R.id.RLdownload2:
                edit = 2;
                sharing_num = 2;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                break;

            case R.id.download3:
            case R.id.RLdownload3:
                edit = 3;
                sharing_num = 3;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                break;

            case R.id.download4:
            case R.id.RLdownload4:
                edit = 4;
                sharing_num = 4;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                break;
        }
    }

    public void enable()
    {
        // downloadimage greys out and disables a row after saving it. This restores all five rows
        // on each page change, so cards on the new page can be saved.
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
    public void showPage() {
        // Pages 0 and 1 show four cards, pages 2 and 3 show three. Row four is hidden on pages 2
        // and 3, so this block restores it for pages below 2. For example, wrapping from page 3 to
        // page 0 makes row four visible again.
        if (count < 2) {
            ll4.setVisibility(View.VISIBLE);
            Imagefour.setVisibility(View.VISIBLE);
            Setasfour.setVisibility(View.VISIBLE);
            Sharefour.setVisibility(View.VISIBLE);
            Downloadfour.setVisibility(View.VISIBLE);
        }
        // The fifth card and its buttons are hidden on every page.
        switch (count) {
            case 0:
                Image.setImageResource(R.drawable.cute1);
                Imagetwo.setImageResource(R.drawable.cute2);
                Imagethree.setImageResource(R.drawable.cute3);
                Imagefour.setImageResource(R.drawable.cute4);
                Imagefive.setVisibility(View.GONE);
                Setasfive.setVisibility(View.GONE);
                Sharefive.setVisibility(View.GONE);
                Downloadfive.setVisibility(View.GONE);
                break;
            case 1:
                Image.setImageResource(R.drawable.cute5);
                Imagetwo.setImageResource(R.drawable.cute6);
                Imagethree.setImageResource(R.drawable.cute7);
                Imagefour.setImageResource(R.drawable.cute8);
                Imagefive.setVisibility(View.GONE);
                Setasfive.setVisibility(View.GONE);
                Sharefive.setVisibility(View.GONE);
                Downloadfive.setVisibility(View.GONE);
                break;
            case 2:
                Image.setImageResource(R.drawable.cute9);
                Imagetwo.setImageResource(R.drawable.cute10);
                Imagethree.setImageResource(R.drawable.cute11);
                ll4.setVisibility(View.GONE);
                Imagefour.setVisibility(View.GONE);
                Setasfour.setVisibility(View.GONE);
                Sharefour.setVisibility(View.GONE);
                Downloadfour.setVisibility(View.GONE);
                Imagefive.setVisibility(View.GONE);
                Setasfive.setVisibility(View.GONE);
                Sharefive.setVisibility(View.GONE);
                Downloadfive.setVisibility(View.GONE);
                break;
            case 3:
                Image.setImageResource(R.drawable.cute12);
                Imagetwo.setImageResource(R.drawable.cute13);
                Imagethree.setImageResource(R.drawable.cute14);
                ll4.setVisibility(View.GONE);
                Imagefour.setVisibility(View.GONE);
                Setasfour.setVisibility(View.GONE);
                Sharefour.setVisibility(View.GONE);
                Downloadfour.setVisibility(View.GONE);
                Imagefive.setVisibility(View.GONE);
                Setasfive.setVisibility(View.GONE);
                Sharefive.setVisibility(View.GONE);
                Downloadfive.setVisibility(View.GONE);

                break;


        }
    }

    public void ratingApp(){
        try {
            // The dialog cannot be cancelled, so one of its buttons must close it. setContentView
            // comes after show, and the button lookups come after setContentView, because the
            // buttons exist only once that layout is set.
            AlertDialog alertDialog2 = new AlertDialog.Builder(CuteNaughtyFunny.this).create();
            alertDialog2.show();
            alertDialog2.setContentView(R.layout.rateus);
            alertDialog2.setCancelable(false);
            Button bNow, bLater, bNever;
            LinearLayout starLinear;
            bNow = alertDialog2.findViewById(R.id.bawesome);
            bLater = alertDialog2.findViewById(R.id.breason);
            bNever = alertDialog2.findViewById(R.id.blater);
            starLinear = alertDialog2.findViewById(R.id.StarLinear);
            // The star row and bNow do the same thing. If no in-app review has run yet (rate1 is
            // 0), they start one. Otherwise they store rate 4 and open the store page.
            starLinear.setOnClickListener(v -> {
                if (rate1 == 0){
                    showRateApp();
                    alertDialog2.dismiss();
                }else {
                    alertDialog2.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });
            bNow.setOnClickListener(v -> {
                if (rate1 == 0){
                    showRateApp();
                    alertDialog2.dismiss();
                }else {
                    alertDialog2.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            });

            // bLater stores 4. rate_sharedpref no longer advances it, so the dialog stops
            // appearing after shares and back press leaves directly.
            bLater.setOnClickListener(v -> {
                alertDialog2.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();

            });

            // bNever stores 0 and restarts the count. Three more shares or saves bring rate back
            // to 3, and the dialog returns.
            bNever.setOnClickListener(v -> {
                alertDialog2.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();

            });
        }catch (Exception e){
            // Any failure while building the dialog is only logged, and the screen carries on
            // without it.
            Log.e("A", "sad" + e);
        }
    }

    @Override
    protected void onStart() {
        // Rereads the three rating counters and the ad flag, picking up any change made to these
        // preference files while the screen was stopped.
        super.onStart();
        pref2 =getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0); //0 is the default value.

        pref =getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);

        pref1 =getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

    private void shareapp() {
        // Sends a plain-text invitation with the store link through a chooser. It needs no
        // permission and does not advance rate.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        String shareMessage = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));

    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { // Based on the request code we are calling specific function
        // Only the first result is checked. Code 1 runs share, 2 runs downloadimage and 3 runs
        // setas, each using the target stored by onClick. After a denial, the settings dialog
        // appears only when the system no longer offers a rationale for write access.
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
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                allow_permission();
            }

        }
    }

    public void allow_permission() {
        // The dialog cannot be cancelled, and its one button opens this app's system settings page
        // so storage access can be granted there. The original action is not retried afterwards.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(Html.fromHtml(
                "<font color='#000000'>You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                        "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only.</font>"));
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Allow Permission", (dialog, which) -> {
            dialog.cancel();
            startActivity(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));

        });

        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    private void downloadimage() {

        // Counts the save toward the rating prompt, shows the card's watermark and opens the
        // output stream for this API level. It then captures the card and writes it as JPEG at
        // quality 100, greys out that card's row and offers to share.
        rate_sharedpref();

        {

            // The watermark goes visible before the capture below, so it is drawn into the saved
            // JPEG.
            switch (edit) {

                case 1:
                    WaterMark.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    WaterMark2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    WaterMark3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    WaterMark4.setVisibility(View.VISIBLE);
                    break;

            }
            // Cleared so that a failed open in download_Q or download_others leaves null, not the
            // stream from the previous save.
            fileOutputStream = null;

            // API 29 and later save through a MediaStore insert. Older versions write a file path
            // directly, which is why onClick asks for storage permission only up to API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                download_Q();
            } else {
                download_others();
            }

            try {

                Bitmap mainView = null;

                // edit 1 to 4 pick the card. Any other value leaves mainView null, so nothing is
                // compressed and the row stays enabled.
                switch (edit) {

                    case 1:

                        mainView = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                        RLdownload1.setBackgroundResource(R.drawable.gray_button);
                        RLdownload1.setEnabled(false);
                        break;

                    case 2:
                        mainView = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                        RLdownload2.setBackgroundResource(R.drawable.gray_button);
                        RLdownload2.setEnabled(false);
                        break;

                    case 3:
                        mainView = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                        RLdownload3.setBackgroundResource(R.drawable.gray_button);
                        RLdownload3.setEnabled(false);
                        break;

                    case 4:
                        mainView = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                        RLdownload4.setBackgroundResource(R.drawable.gray_button);
                        RLdownload4.setEnabled(false);
                        break;

                }

                if (mainView != null) {
                    // If no stream could be opened, compress or flush throws. The catch below logs
                    // that and tells the user, so the saved dialog is skipped.
                    mainView.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }


                // The dialog cannot be cancelled. OK shares the same card, and its watermark is
                // hidden when the share chooser returns. Cancel hides all four watermarks itself
                // and may open the rating dialog.
                AlertDialog alertDialog2 = new AlertDialog.Builder(CuteNaughtyFunny.this).create();
                alertDialog2.show();
                alertDialog2.setContentView(R.layout.download);
                alertDialog2.setCancelable(false);
                Button bNow, bLater;
                bNow = alertDialog2.findViewById(R.id.OkButton);
                bLater = alertDialog2.findViewById(R.id.CancelButton);
                bNow.setOnClickListener(view -> {
                    share();
                    alertDialog2.dismiss();
                });

                bLater.setOnClickListener(view -> {
                    alertDialog2.dismiss();
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    if (rate==3){
                        ratingApp();
                    }
                });
                // The stream is flushed and closed only after the dialog is shown, and the picture
                // is handed to the media scanner only once it is written.
                fileOutputStream.flush();
                fileOutputStream.close();
                if (scanIntent != null) sendBroadcast(scanIntent);
            } catch (Exception e) {

                Log.e("A", "ERROR" + e);
                Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void download_Q() {

        // Inserts a JPEG row titled "title" under Pictures/My Pics in the shared image collection,
        // then opens a stream on the new uri. If the insert returns null or the open fails,
        // fileOutputStream stays null.
        String fileName = "title";
        String relativeLocation = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e) {

                Log.e("A", "ERROR" + e);
            }
        }
    }

    public void download_others() {

        // Uses the same Pictures/My Pics folder as download_Q, so saved cards end up together on
        // every API level.
        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/My Pics/").toString();
        File file = new File(filepath);
        // mkdirs also returns false when the folder already exists, so its result alone would not
        // show a failure.
        file.mkdirs();
        // The name is "Image-" plus a random number from 0 to 9999, for example "Image-4821.jpg".
        // A name that is taken already is drawn again, so no earlier picture is replaced.
        String file_name = "Image-" + new Random().nextInt(10000) + ".jpg";
        File new_file = new File(file, file_name);
        while (new_file.exists()) {
            new_file = new File(file, "Image-" + new Random().nextInt(10000) + ".jpg");
        }
        try {
            // If opening fails, fileOutputStream stays null and the scan intent is still prepared
            // for a file that was not created.
            fileOutputStream = new FileOutputStream(new_file);
        } catch (FileNotFoundException e) {

            Log.e("A", "ERROR" + e);
        }
        // The scan broadcast makes the file known to gallery apps. downloadimage sends it once
        // the picture is written.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new_file);
        intent.setData(uri);
        scanIntent = intent;
    }

    public void share() {
        // Counts the share toward the rating prompt and shows the watermark of the card named by
        // sharing_num. It captures that card as PNG into my_images under the app's own external
        // DCIM folder, then sends it through a chooser using a FileProvider uri. The file name is
        // fixed, so each share overwrites the previous file.
        Uri imageUri = null;

        rate_sharedpref();

        if (sharing_num == 1) {
            WaterMark.setVisibility(View.VISIBLE);
        } else if (sharing_num == 2) {
            WaterMark2.setVisibility(View.VISIBLE);
        } else if (sharing_num == 3) {
            WaterMark3.setVisibility(View.VISIBLE);
        } else if (sharing_num == 4) {
            WaterMark4.setVisibility(View.VISIBLE);
        }

        Bitmap mainbitmap = null;


        switch (sharing_num) {

            case 1:
                mainbitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                break;

            case 2:
                mainbitmap = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                break;

            case 3:
                mainbitmap = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                break;

            case 4:
                mainbitmap = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                break;

        }

        // App-specific external storage is used here, so writing this file does not depend on the
        // storage permission.
        File imagePath = new File(CuteNaughtyFunny.this.getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        imagePath.mkdirs();
        File newFile = new File(imagePath, "Image_123.png");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            if (mainbitmap != null) {
                mainbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            Log.e("A", "ERROR" + e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider". getUriForFile throws if no provider
        // with that authority covers the my_images path.
        imageUri =   FileProvider.getUriForFile(this, (getApplicationContext().getPackageName() + ".provider"), newFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this read grant, the receiving app could not open the content uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/png");
        // Started for a result with code 2, so onActivityResult can hide the watermark and check
        // for the rating prompt once the chooser closes.
        startActivityForResult(Intent.createChooser(shareIntent, "Share with"), 2);

    }

    private void setas() {

        // Captures the image view chosen by edit (5 to 8), so the card frame and watermark are
        // left out. The picture is written as JPEG to a fresh file in the app's Pictures folder
        // and offered through an ACTION_ATTACH_DATA chooser.
        Intent setas = new Intent(Intent.ACTION_ATTACH_DATA);

        File photoFile = null;
        try {
            photoFile = getPictureFile();
        } catch (IOException ex) {
            Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoFile != null) {
            // The authority must name a provider that covers the app's external Pictures folder,
            // or getUriForFile throws.
            photoURI = FileProvider.getUriForFile(this, "com.sendgroupsms.AnniversaryGreetings.provider", photoFile);
        }

        setas.setType("image/jpg");
        setas.addCategory(Intent.CATEGORY_DEFAULT);

        Bitmap mainbitmap = null;
        switch (edit) {

            case 5:
                mainbitmap = viewToBitmap(Image,Image.getWidth(),Image.getHeight());
                break;

            case 6:
                mainbitmap = viewToBitmap(Imagetwo, Imagetwo.getWidth(),Imagetwo.getHeight());
                break;

            case 7:
                mainbitmap = viewToBitmap(Imagethree, Imagethree.getWidth(), Imagethree.getHeight());
                break;

            case 8:
                mainbitmap = viewToBitmap(Imagefour, Imagefour.getWidth(),Imagefour.getHeight());
                break;

        }


        OutputStream outstream;
        try {
            // The picture is written through the content uri rather than the File, so it goes to
            // the same uri the receiving app will read. Any failure shows a toast and returns
            // before the chooser opens.
            outstream = getContentResolver().openOutputStream(photoURI);
            if (mainbitmap != null) {
                mainbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            }
            if (outstream != null) {
                outstream.close();
            }
        } catch (Exception e) {
            System.err.println(e.toString());
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        setas.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setas.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        setas.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(setas, "Set as:"));
    }

    private static Bitmap viewToBitmap(View view, int width, int height) {
        // Creates an ARGB_8888 bitmap, which takes four bytes per pixel: a 1080 by 1400 card takes
        // about 6 MB. The view must already be laid out, because a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only the view and its children are drawn, starting at the view's own top-left corner.
        view.draw(canvas);
        return bitmap;
    }


    private File getPictureFile() throws IOException {
        // The name is "image", a yyyyMMddHHmmss timestamp and an underscore, followed by the
        // random part createTempFile adds before ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "image" + timeStamp + "_";
        File storageDirectory = CuteNaughtyFunny.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDirectory != null) {
            if (!storageDirectory.exists()) storageDirectory.mkdirs();
        }

        // createTempFile picks a name that is not yet taken. The file is deleted right away, so
        // only the name is kept, and setas writes the contents later through the FileProvider uri.
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        if (image.exists()) image.delete();
        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    //shared for rate app
    public void rate_sharedpref(){
        // Moves rate one step per share or save and saves it to "My Pref"; at 3 or 4 it stays put.
        // Example: a fresh install at 0 reaches 3 on its third share, and the rating dialog opens
        // when that chooser returns.
        if (rate == 0){
            rate = 1;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        }

        else if (rate == 1){
            rate = 2;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        }

        else if (rate == 2){
            rate = 3;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        }

    }

    private void setupBillingClient(){
        // enablePendingPurchases must be called before build. Passing this as the listener routes
        // purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Item details are requested only after a successful setup. A failed setup leaves
                // the stop-ads image with its empty listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }

            public void loadAllSKUs(){
                List<String> skuList = new ArrayList<>();

                // One in-app item is queried. The flow below launches with the first entry of the
                // returned list.
                skuList.add("remove.ads");
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        (billingResult, skuDetailsList) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList!=null){
                                // This replaces the empty listener from onCreate, so each later
                                // tap starts the purchase flow for the loaded item.
                                image_stopads.setOnClickListener(view -> {
                                    try {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        // The purchase outcome arrives later in
                                        // onPurchasesUpdated, not in this call's response code.
                                        mBillingClient.launchBillingFlow(CuteNaughtyFunny.this, billingFlowParams).getResponseCode();

                                    }catch (IllegalStateException e){
                                        Log.e("A", "ERROR"+e);
                                    }

                                });
                            }
                        });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // On OK, the first PURCHASED entry turns check off, both in memory and in "payment". The
        // screen then finishes, MainActivity starts, and each purchase in the list goes to
        // handlePurchase. ITEM_ALREADY_OWNED also turns check off. USER_CANCELED is only logged,
        // and other codes are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (check && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        check = false;
                        break;
                    }
                }
            }
            // finish does not end this method, so the consume calls below still go out.
            finish();
            startActivity(new Intent(CuteNaughtyFunny.this, MainActivity.class));
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("A", "ERROR");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    void handlePurchase(Purchase purchase) {
        // Only PURCHASED entries are consumed; pending ones are left alone. Consuming lets the
        // same item be bought again. On a successful consume the listener turns check off if it is
        // still on.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                Log.i(TAG, billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (check) {
                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        check = false;
                    }

                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the ad flag and rate. rate falls back to its current value if the key is
        // missing.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref =getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection that setupBillingClient opened in onCreate.
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        // Leaves for MainActivity unless rateCount is exactly 3 and rate is not 4. In that case
        // rateCount is reset to 0 in "My Pref1" and the rating dialog opens instead, so the next
        // back press leaves. Example: rateCount 3 with rate 2 opens the dialog, while rate 4
        // leaves.
        if (rate == 4 || rateCount != 3) {
            startActivity(new Intent(CuteNaughtyFunny.this, MainActivity.class));
            finish();
        }else {
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = pref1.edit();
            editor2.putInt("key1", rateCount);
            editor2.apply();
            ratingApp();
        }

    }

    public void showRateApp(){
        // Requests and launches the in-app review. rate1 becomes 3 when the launch task succeeds,
        // and 0 when the request or the launch fails. In each case rate is set back to 2 in "My
        // Pref", so one more share or save brings it to 3 again.
        ReviewManager manager = ReviewManagerFactory.create(CuteNaughtyFunny.this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(CuteNaughtyFunny.this, reviewInfo).addOnCompleteListener(task2 -> {
                    if (task2.isSuccessful()){
                        rate1 = 3;
                    }else {
                        rate1 = 0;
                    }
                    pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = pref2.edit();
                    editor3.putInt("key1", rate1);
                    editor3.apply();

                    rate = 2;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();

                });
            }
            else {
                rate1 = 0;
                pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = pref2.edit();
                editor3.putInt("key1", rate1);
                editor3.apply();

                rate = 2;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();
            }

        });
    }

}
