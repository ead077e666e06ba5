/*
 * Shows five greeting-card images per page, drawn from a set of 25 drawables in five pages, and
 * lets the user save a card to the gallery, share it, or pass an image to a "Set as" chooser. Each
 * action records which card was tapped in the fields edit or sharing_num. On API 28 and lower it
 * first requests storage permission and resumes in onRequestPermissionsResult: request code 1
 * means share, 2 download and 3 set-as. Every save or share advances a persisted rate counter, and
 * when it reaches 3 a rating dialog follows the share or save dialog. A billing client sells a
 * single in-app product whose purchase stores "check" as false, and ads are only requested while
 * that flag is true.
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

/**
 * Acts as the click listener for every card button and card row, and receives purchase updates
 * from the billing client set up in onCreate.
 */
public class Missyou  extends Activity implements OnClickListener, PurchasesUpdatedListener {
    /**
     * WaterMark to WaterMark5 lie over cards 1 to 5. They stay invisible on screen and are made
     * visible only just before a card is captured, so the mark is drawn into the saved or shared
     * bitmap.
     */
    TextView Textone, WaterMark, WaterMark2, WaterMark3, WaterMark4, WaterMark5;
    FrameLayout frameLayout, frameLayout2;
    /**
     * The RL rows are click targets alongside the matching buttons and reach the same onClick
     * cases. A download row is greyed and disabled after its card is saved, until enable() runs on
     * the next page change.
     */
    RelativeLayout RLdownload1, RLdownload2, RLdownload3, RLdownload4, RLdownload5, RLsetas1, RLsetas2, RLsetas3, RLsetas4, RLsetas5, RLshare1, RLshare2, RLshare3, RLshare4, RLshare5;
    ImageView Previousone, Nextone, Image, Imagetwo, Imagethree, Imagefour, Imagefive, image_aboutus, image_stopads;
    ScrollView Scroll;
    LinearLayout linearAds3, ll4, ll5, linearAds4;
    RelativeLayout linear1, linear2, linear3, linear4, linear5;
    Activity activity;
    /**
     * Holds the result of the last checkSelfPermission call; onClick assigns it before every read,
     * so the starting value is never compared.
     */
    int permission = 1;
    String appname;
    /**
     * Page index from 0 to 4. The Previous and Next listeners wrap it at both ends, and showPage
     * maps it to a group of five drawables.
     */
    int count = 0;
    Button Shareappone, Setasone, Setastwo, Setasthree, Setasfour, Setasfive,
            Shareone, Sharetwo, Sharethree, Sharefour, Sharefive,
            Downloadone, Downloadtwo, Downloadthree, Downloadfour, Downloadfive;


    /**
     * Selects the card for the pending action. Download uses 1 to 5 for the card containers, and
     * set-as uses 5 to 9 for the bare image views. The value 5 means card 5 to downloadimage and
     * image 1 to setas, because each method reads it on its own terms.
     */
    int edit;
    // fetch pic path string
    String pictureFilePath, applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";

    //Storage permissions
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,

    };

    //intent URI
    Uri photoURI;

    //Output stream and bitmap declaration
    OutputStream fileOutputStream = null;
    /**
     * Media-scanner broadcast built only by download_others and sent by downloadimage after the
     * file is closed.
     */
    Intent scanIntent;

    /**
     * Persisted in "MyPref1" under "key1". 0 makes the rating dialog try the in-app review flow;
     * showRateApp stores 3 when that flow completes successfully.
     */
    int rate1;
    /**
     * rate, stored in "My Pref" under "key", steps 0→1→2→3 with each save or share; 3 triggers the
     * rating dialog and 4 means the prompt is finished. rateCount is stored in "My Pref1" under
     * "key1", and onBackPressed compares it with 3.
     */
    int rate, rateCount;

    /**
     * True, which is also the default when nothing is stored, means ads are still shown; the
     * purchase handlers set it to false and persist it.
     */
    Boolean check;
    /**
     * Static, so the instance last created or resumed decides which preferences object the billing
     * callbacks write to; all instances open the same "payment" file.
     */
    static SharedPreferences sharedPreferencesStopAd;
    private static final String TAG = "Missyou";

    //Purchase declarations
    public BillingClient mBillingClient;
    /**
     * The only product id queried from the billing library, as an in-app (non-subscription)
     * product.
     */
    static final String ITEM_SKU = "remove.ads";
    /**
     * pref opens "My Pref", pref1 opens "My Pref1" and pref2 opens "MyPref1". The last two names
     * differ only by a space, so they are separate files that both hold a "key1" entry.
     */
    SharedPreferences pref, pref1, pref2;
    /**
     * Assigned only when check is true, so it stays null when ads are disabled.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.shayari);

        // Kept for the permission-rationale check and the settings dialog, which need an Activity
        // reference.
        activity = Missyou.this;
        //intialization of layout views
        Previousone = findViewById(R.id.previous1);
        // Sends the on-screen back image through onBackPressed, so it follows the same
        // rating-prompt rule as the system back key.
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());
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


        // Rows and buttons share this activity as their listener, and onClick tells them apart by
        // view id.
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

        Textone.setText("Miss you");

        image_stopads = findViewById(R.id.stop_ads);

        // Persisted values are loaded before any listener can run, because clicks immediately
        // advance rate and compare rate1.
        pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // The field is passed as the default, so on a fresh instance a missing entry reads as 0.
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        appname = getResources().getString(R.string.app_name);

        // Starts the billing connection early. The stop-ads image only becomes a buy button once
        // product details arrive in loadAllSKUs.
        setupBillingClient();
        image_aboutus = findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Missyou.this, FragmentAbout.class);
                startActivity(i);
            }
        });


        // Both ad containers start hidden; linearAds3 and frameLayout are handed to
        // AdMethod.ShowAds below only while ads are on.
        linearAds3 = findViewById(R.id.linearads3);
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);

        // With check false, no banner request is made and mAdView is never looked up.
        if (check) {
            mAdView = findViewById(R.id.adView2);
            // The banner stays GONE until onAdLoaded fires, so a failed load leaves no empty space
            // in the layout.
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

        // Scrolls back to the top, steps the page back and wraps it. From count 0 it goes to -1
        // and then to 4, so the first page leads to missu21 to missu25. It then redraws the images
        // and re-enables every download row.
        Previousone.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                Scroll.fullScroll(ScrollView.FOCUS_UP);

                count--;
                if (count < 0)
                    count = 4;
                showPage();
                enable();

            }
        });
        // Mirror of Previous: from count 4 it goes to 5 and wraps to 0, back to missu1 to missu5.
        Nextone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Scroll.fullScroll(ScrollView.FOCUS_UP);

                count++;
                if (count > 4)
                    count = 0;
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

        //watermark
        WaterMark = findViewById(R.id.WaterMark);
        WaterMark2 = findViewById(R.id.WaterMark2);
        WaterMark3 = findViewById(R.id.WaterMark3);
        WaterMark4 = findViewById(R.id.WaterMark4);
        WaterMark5 = findViewById(R.id.WaterMark5);
        // Hidden from the start; downloadimage and share reveal one just before capture.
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


        //layout 1 pictures
        Scroll.fullScroll(ScrollView.FOCUS_UP);
        // Same drawables as showPage for count 0, matching the field's starting value.
        Image.setImageResource(R.drawable.missu1);
        Imagetwo.setImageResource(R.drawable.missu2);
        Imagethree.setImageResource(R.drawable.missu3);
        Imagefour.setImageResource(R.drawable.missu4);
        Imagefive.setImageResource(R.drawable.missu5);


        //Button on click listener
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


        // Does nothing on tap. loadAllSKUs replaces this listener once product details load
        // successfully, and until then the stop-ads image has no effect.
        image_stopads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the share chooser started by share(). Returning from it hides all watermarks
        // again and shows the rating dialog once rate has reached 3.
        if (requestCode == 2) {
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            WaterMark5.setVisibility(View.INVISIBLE);

            if (rate == 3)
                ratingApp();
        }
    }

    @Override
    public void onClick(View v) {
        // Every card action stores its target first, because if permission must be requested, the
        // chosen card has to survive until onRequestPermissionsResult calls the action.
        switch (v.getId()) {
            case R.id.setas1:
            case R.id.RLsetas1:
                // Set-as codes 5 to 9 map to Image through Imagefive inside setas.
                edit = 5;
                // WRITE_EXTERNAL_STORAGE is checked only up to API 28. From API 29 the action runs
                // straight away, since the files are written through MediaStore, app-specific
                // directories or a FileProvider.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // Request code 3 makes onRequestPermissionsResult call setas once the user
                        // grants access.
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else setas();
                } else setas();
                break;

            case R.id.setas2:
            case R.id.RLsetas2:
                edit = 6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else setas();
                } else setas();
                break;
            case R.id.setas3:
            case R.id.RLsetas3:
                edit = 7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else setas();
                } else setas();
                break;
            case R.id.setas4:
            case R.id.RLsetas4:
                edit = 8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else setas();
                } else setas();
                break;
            case R.id.setas5:
            case R.id.RLsetas5:
                edit = 9;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else setas();
                } else setas();
                break;


            case R.id.share1:
            case R.id.RLshare1:
                // Share uses sharing_num only and leaves edit unchanged; request code 1 resumes
                // into share().
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else share();
                } else share();

                break;
            case R.id.share2:
            case R.id.RLshare2:
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else share();
                } else share();

                break;
            case R.id.share3:
            case R.id.RLshare3:
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else share();
                } else share();

                break;
            case R.id.share4:
            case R.id.RLshare4:
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else share();
                } else share();

                break;
            case R.id.share5:
            case R.id.RLshare5:
                sharing_num = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else share();
                } else share();

                break;

            case R.id.download1:
            case R.id.RLdownload1:
                //save on phone layout 
                edit = 1;
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // Request code 2 makes onRequestPermissionsResult call downloadimage after
                        // the grant.
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else downloadimage();
                } else downloadimage();


                break;


            case R.id.download2:
            case R.id.RLdownload2:
                //downloadtwo
                edit = 2;
                sharing_num = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else downloadimage();
                } else downloadimage();

                break;
            case R.id.download3:
            case R.id.RLdownload3:
                //downloadthree
                edit = 3;
                sharing_num = 3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else downloadimage();
                } else downloadimage();

                break;
            case R.id.download4:
            case R.id.RLdownload4:
                edit = 4;
                sharing_num = 4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else downloadimage();
                } else downloadimage();

                break;
            case R.id.download5:
            case R.id.RLdownload5:

                edit = 5;
                sharing_num=5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else downloadimage();
                } else downloadimage();

                break;

            case R.id.shareapp1:
                // Sharing the app link writes no files, so no permission check is made.
                shareapp();
                break;
        }

    }

    public void enable() {
        // Undoes the grey, disabled state that downloadimage puts on a saved card, because after a
        // page change the same row shows a different image.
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

    //change of pictures
    public void showPage() {

        // Page n shows drawables missu(5n+1) to missu(5n+5); for example count 2 shows missu11 to
        // missu15. Any value outside 0 to 4 leaves the images unchanged.
        if (count == 0) {
            Image.setImageResource(R.drawable.missu1);
            Imagetwo.setImageResource(R.drawable.missu2);
            Imagethree.setImageResource(R.drawable.missu3);
            Imagefour.setImageResource(R.drawable.missu4);
            Imagefive.setImageResource(R.drawable.missu5);
        } else if (count == 1) {
            Image.setImageResource(R.drawable.missu6);
            Imagetwo.setImageResource(R.drawable.missu7);
            Imagethree.setImageResource(R.drawable.missu8);
            Imagefour.setImageResource(R.drawable.missu9);
            Imagefive.setImageResource(R.drawable.missu10);
        } else if (count == 2) {
            Image.setImageResource(R.drawable.missu11);
            Imagetwo.setImageResource(R.drawable.missu12);
            Imagethree.setImageResource(R.drawable.missu13);
            Imagefour.setImageResource(R.drawable.missu14);
            Imagefive.setImageResource(R.drawable.missu15);
        } else if (count == 3) {
            Image.setImageResource(R.drawable.missu16);
            Imagetwo.setImageResource(R.drawable.missu17);
            Imagethree.setImageResource(R.drawable.missu18);
            Imagefour.setImageResource(R.drawable.missu19);
            Imagefive.setImageResource(R.drawable.missu20);
        } else if (count == 4) {
            Image.setImageResource(R.drawable.missu21);
            Imagetwo.setImageResource(R.drawable.missu22);
            Imagethree.setImageResource(R.drawable.missu23);
            Imagefour.setImageResource(R.drawable.missu24);
            Imagefive.setImageResource(R.drawable.missu25);
        }


    }

    ////RateUs Function ///////////////
    public void ratingApp() {
        try {

            // The dialog is shown before its custom layout is set, so the buttons are looked up on
            // the dialog afterwards. It cannot be cancelled, so the user must press one of its
            // buttons to close it.
            final AlertDialog alertDialog = new AlertDialog.Builder(Missyou.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);

            Button ratebtn = alertDialog.findViewById(R.id.bawesome);
            Button laterbtn = alertDialog.findViewById(R.id.breason);
            Button notbtn = alertDialog.findViewById(R.id.blater);
            LinearLayout ratelinear = alertDialog.findViewById(R.id.StarLinear);

            // The star row and the rate button act alike. If rate1 is still 0, they start the
            // in-app review. Otherwise they mark the prompt finished with rate 4 and open the
            // store page in a viewer.
            ratelinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rate1 == 0) {
                        showRateApp();
                        alertDialog.dismiss();
                    } else {
                        alertDialog.dismiss();
                        // Rate 4 keeps onActivityResult, the download Cancel button and
                        // onBackPressed from showing the dialog again.
                        rate = 4;
                        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putInt("key", rate);
                        edit.apply();
                        Uri uri = Uri.parse(applink);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
            });
            ratebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rate1 == 0) {
                        showRateApp();
                        alertDialog.dismiss();
                    } else {
                        alertDialog.dismiss();
                        Missyou.this.rate = 4;
                        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putInt("key", rate);
                        edit.apply();
                        Uri uri = Uri.parse(applink);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
            });

            // The button held in laterbtn also stores rate 4, so after this choice the prompt does
            // not come back.
            laterbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Missyou.this.rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("key", rate);
                    edit.apply();
                }
            });


            notbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    // The button held in notbtn resets rate to 0. rate_sharedpref then counts it
                    // up again, so the third save or share after this re-arms the prompt.
                    rate = 0;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("key", rate);
                    edit.apply();
                }
            });

        } catch (Exception e) {
            // Any failure while building or wiring the dialog, such as a missing view, is only
            // logged, and the screen carries on without a prompt.
            Log.e("A", "sad" + e);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads every persisted value whenever the activity becomes visible again, so changes
        // written by other screens are picked up; the same happens for check and rate in onResume.
        pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

// share app function
    private void shareapp() {
        // Plain-text share of the app's store link through a chooser; nothing is saved and no
        // permission is involved.
        Intent Shareapp = new Intent(Intent.ACTION_SEND);
        Shareapp.setType("text/plain");
        Shareapp.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Shareapp.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        String sAux = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. " + "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
        Shareapp.putExtra(Intent.EXTRA_TEXT, sAux);
        startActivity(Intent.createChooser(Shareapp, "Share link!"));
    }

    private void exterlink() {

        try {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bulkmessenger.example/bulk-sms/pc-to-mobile.html"));
            startActivity(store);
        } catch (ActivityNotFoundException anfe) {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bulkmessenger.example/bulk-sms/pc-to-mobile.html"));
            startActivity(store);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only when the first result is a grant. The request code then chooses
        // the action, and the edit or sharing_num value stored in onClick still chooses the card.
        boolean permissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (permissionGranted) {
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
            // When the user denies and the system will not show a rationale, as happens once they
            // have asked not to be asked again, the only route left is app settings, so
            // allow_permission offers it.
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!shouldProvideRationale) {
                allow_permission();
            }
        }

    }
    public void allow_permission(){
        // Non-cancellable dialog whose single button opens this package's details page in system
        // settings, where storage access can be granted by hand.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Set the Alert Dialog Message
        builder.setMessage(Html.fromHtml("<font color='#000000'>You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only.</font>"))

                .setCancelable(false)
                .setPositiveButton("Allow Permission",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //DownloadImage Function
    private void downloadimage() {
        // Counts this save toward the rating prompt before doing anything else, so the counter
        // advances even when writing the file later fails.
        rate_sharedpref();
        // The watermark is shown before capture so that it is drawn into the saved JPEG. It stays
        // visible until the share returns or Cancel is pressed in the save dialog.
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

        // Cleared so that a stream left over from an earlier save is never reused; one of the two
        // helpers below must open a new one.
        fileOutputStream = null;
        // API 29 and above insert a MediaStore row. Older releases write a file into the public
        // Pictures/My Pics directory directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        } else {
            download_others();
        }

        try {
            Bitmap bitmap = null;
            switch (edit) {
                case 1:
                    // Captures the card container at its laid-out size. If the view has not been
                    // laid out yet its size is 0, createBitmap throws, and the catch below shows
                    // the failure toast.
                    bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                    // Greyed and disabled so the same card cannot be saved twice on one page;
                    // enable() restores it when the page changes.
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


            // Writes JPEG at quality 100 to whichever stream the helper opened. If that stream is
            // null, compress throws and the catch reports the failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            final AlertDialog alertDialog = new AlertDialog.Builder(Missyou.this).create();
            // show() returns at once, so the flush, close and scan below run before the user
            // presses either dialog button.
            alertDialog.show();
            alertDialog.setContentView(R.layout.download);
            alertDialog.setCancelable(false);
            Button ok = alertDialog.findViewById(R.id.OkButton);
            Button Cancel = alertDialog.findViewById(R.id.CancelButton);

            // ok button listener
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    share();
                    alertDialog.dismiss();

                }
            });
            // cancel button listener on alertbox
            Cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancel closes the flow the same way a returned share does: it hides the
                    // watermarks and shows the rating prompt once rate is 3.
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    WaterMark5.setVisibility(View.INVISIBLE);
                    alertDialog.dismiss();
                    if(rate==3)
                        ratingApp();

                }
            });


            fileOutputStream.flush();
            fileOutputStream.close();
            // Only the pre-Q path builds scanIntent, so the gallery is told about the new file; on
            // Q and later the MediaStore insert already indexes it.
            if (scanIntent != null) sendBroadcast(scanIntent);
        } catch (Exception e) {

            // Catches every failure in the save, including a null stream or a zero-sized view, and
            // reports it with a single toast.
            e.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void download_Q() {
        // Stores the image under Pictures/My Pics/ through a relative path, so no storage
        // permission or file path is needed.
        String path = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "title");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // If the insert returns null or the stream cannot be opened, fileOutputStream stays null
        // and downloadimage's compress fails into its catch.
        if (imageUri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void download_others() {

        // Creates the public Pictures/My Pics directory if it is missing; the result of mkdirs is
        // not checked.
        String Bitmappath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/My Pics/").toString();
        File myDir = new File(Bitmappath);
        myDir.mkdirs();
        Random generator = new Random();
        // Picks a random number from 0 to 9999 and draws again while the name already exists, so a
        // new save never overwrites an earlier one. For example, if Image-4821.jpg exists, another
        // number is tried.
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists()) {
            file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");
        }


        try {
            // On failure the stream stays null and the failure appears later, when downloadimage
            // writes to it.
            fileOutputStream = new FileOutputStream(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The scan request uses a file URI for the new image and is sent only after downloadimage
        // has closed the stream.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        scanIntent = intent;

    }

    /**
     * Card 1 to 5 for share(). Both share clicks and download clicks set it, so the download
     * dialog's OK button shares the card just saved.
     */
    int sharing_num;

    // Share Function
    public void share() {

        // The chosen card's watermark is shown before capture, so the shared image carries it;
        // onActivityResult hides it again when the chooser returns.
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
        // Writes into the app-specific DCIM/my_images directory, which the FileProvider below can
        // expose. Because the name is fixed, each share overwrites the previous image.
        File imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        imagePath.mkdirs();
        File newFile = new File(imagePath, "Image_123.png");
        FileOutputStream fileOutputStream = null;
        try {
            // A local stream shadows the field, so a share started from the download dialog does
            // not disturb the download stream.
            fileOutputStream = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority is the package name plus ".provider" and must match a provider declared in
        // the manifest, otherwise getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", newFile);

        Intent ishare = new Intent(Intent.ACTION_SEND);
        ishare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app read access to the content URI for the duration of the share.
        ishare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ishare.putExtra(Intent.EXTRA_STREAM, contentUri);
        ishare.setType("image/png");
        // Started for a result with code 2, so returning from the chooser hides the watermark and
        // may show the rating prompt.
        startActivityForResult(Intent.createChooser(ishare, "Share with"), 2);
    }

    //setas function
    private void setas() {
        File out = null;
        try {
            // getPictureFile reserves a unique path in the app's Pictures directory; if that
            // fails, the toast is shown and nothing is handed to the chooser.
            out = getPictureFile();
        } catch (IOException ex) {
            Toast.makeText(this, "Photo file can't be created, please try again",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (out != null) {
            // Uses a fixed authority string, unlike share(), and it too has to match a provider
            // declared in the manifest.
            photoURI = FileProvider.getUriForFile(this,
                    "com.sendgroupsms.AnniversaryGreetings.provider", out);
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/jpg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Bitmap bm = null;
        // Set-as captures only the ImageView, not the card container, so no watermark or other
        // card content is included.
        switch (edit) {
            case 5:
                bm = viewToBitmap(Image, Image.getWidth(), Image.getHeight());
                break;
            case 6:
                bm = viewToBitmap(Imagetwo, Imagetwo.getWidth(), Imagetwo.getHeight());
                break;
            case 7:
                bm = viewToBitmap(Imagethree, Imagethree.getWidth(), Imagethree.getHeight());
                break;
            case 8:
                bm = viewToBitmap(Imagefour, Imagefour.getWidth(), Imagefour.getHeight());
                break;
            case 9:
                bm = viewToBitmap(Imagefive, Imagefive.getWidth(), Imagefive.getHeight());
                break;

        }

        OutputStream outstream;
        try {
            // The stream is opened through the provider URI and writes the file at the path
            // getPictureFile reserved; any failure ends with a toast instead of opening the
            // chooser.
            outstream = getContentResolver().openOutputStream(photoURI);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.close();

        } catch (Exception e) {
            System.err.println(e.toString());
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_ATTACH_DATA with image data and a read grant lets any app that accepts images,
        // such as a wallpaper or contact photo picker, receive it. setDataAndType replaces the
        // type set earlier.
        intent.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(intent, "Set as:"));

    }

     // View To Bitmap
     private static Bitmap viewToBitmap(View view, int width, int height) {
        // The bitmap has exactly the given size at 4 bytes per pixel, so a 1080×1350 view takes
        // 1080×1350×4 = 5,832,000 bytes. The view draws from its own top-left corner, and a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // Get Picture file
    private File getPictureFile() throws IOException {
        // The timestamp goes down to the second, for example 20240101093000. createTempFile then
        // inserts random digits before ".jpg", so two calls within the same second still get
        // different names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "image" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile creates an empty file. It is deleted straight away so that only the
        // unique path stays reserved, and setas later writes the real image there.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        if (image.exists()) {
            image.delete();
        }
        pictureFilePath = image.getAbsolutePath();

        return image;
    }

    public void rate_sharedpref() {
        // Moves rate one step each call, 0→1→2→3, and persists it; at 3 or 4 it stays unchanged.
        // On a fresh install, the third save or share sets it to 3, and the share return or Cancel
        // button then shows the prompt.
        if (rate == 0) {

            rate = 1;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("key", rate);
            edit.apply();


        } else if (rate == 1) {
            rate = 2;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("key", rate);
            // commit writes synchronously on this thread, while the first branch uses apply, which
            // writes in the background. Both leave the same value stored.
            edit.commit();


        } else if (rate == 2) {
            rate = 3;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("key", rate);
            edit.commit();


        }
    }

    private void setupBillingClient() {

        // The billing library requires pending purchases to be enabled. Purchase results are
        // delivered to this activity's onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((PurchasesUpdatedListener) this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful connection, because queries
                // made before that would fail.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }


            // Loads the remove-ads product and wires the buy button to it
            public void loadAllSKUs() {

                // A single in-app product is queried; the response decides whether the stop-ads
                // image becomes a buy button.
                List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SKU);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {

                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // Only a successful, non-null response rewires the stop-ads image,
                                // and the buy flow then uses the first detail entry.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                        && skuDetailsList != null) {
                                    image_stopads.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // launchBillingFlow shows the purchase screen, and its
                                            // outcome arrives later in onPurchasesUpdated. An
                                            // IllegalStateException while launching is ignored, so
                                            // the tap simply does nothing.
                                            try {

                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                BillingResult billingResult = mBillingClient.launchBillingFlow(Missyou.this, billingFlowParams);
                                                int responseCode = billingResult.getResponseCode();

                                            } catch (IllegalStateException ignored) {
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }

        });
    }


    // Function for in-app purchase listener
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Ads are switched off only if they are still on and at least one returned purchase is
            // PURCHASED; pending purchases do not count.
            if (check && hasCompletedPurchase(purchases)) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
            // The screen is finished and MainActivity is opened, so the next screen starts with
            // check false and loads no ads. finish() only schedules the close, so the loop below
            // still runs.
            finish();
            startActivity(new Intent(this, MainActivity.class));

            // Each purchase is consumed in handlePurchase. The ad-free state is kept in the
            // "check" preference, not in ownership of the product.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // purchase cancelled by the user: nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned product also turns off ads, even though nothing new was bought in
            // this flow.
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    private static boolean hasCompletedPurchase(@Nullable List<Purchase> purchases) {
        // Null is treated as no purchase. Otherwise it returns true as soon as any entry is
        // PURCHASED, and false for a list of only pending or unspecified states.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed; pending ones are left for a later update.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {

                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.i(TAG, billingResult.getDebugMessage());
                    // A successful consume writes the flag as well. The check guard skips the
                    // write when onPurchasesUpdated has already turned ads off.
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
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the ad flag and rate counter on every resume, so a purchase or rating made
        // elsewhere applies as soon as this screen returns.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in setupBillingClient when the activity is destroyed.
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        // Leaves for MainActivity unless the prompt is still open (rate not 4) and rateCount
        // equals 3. For example, with rate 2 and rateCount 3, the first back press resets
        // rateCount to 0 and shows the dialog, and the next one leaves.
        if (rate == 4 || rateCount != 3) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }else {
            // rateCount is reset and persisted before the dialog opens, so one back press shows
            // the prompt at most once.
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref1.edit();
            edit.putInt("key1", rateCount);
            edit.apply();

            ratingApp();
        }
    }
    public void showRateApp() {

        // Initialize ReviewManager for in-app review
        ReviewManager manager = ReviewManagerFactory.create(this);
        // Requests review info, and only a successful request leads to launching the review flow
        // on this activity.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> reviewTask = manager.launchReviewFlow(this, reviewInfo);
                reviewTask.addOnCompleteListener(task1 -> {
                    // A successful task means only that the flow finished, not that a review was
                    // written. rate1 3 sends later prompts to the store page, while 0 keeps the
                    // in-app flow.
                    if(task1.isSuccessful()){
                        rate1 = 3;
                    }else {
                        rate1 = 0;
                    }
                    pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = pref2.edit();
                    edit2.putInt("key1", rate1);
                    edit2.apply();

                    // Whatever the outcome, rate goes back to 2, so the next save or share raises
                    // it to 3 and the prompt can show again.
                    rate = 2;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("key", rate);
                    edit.apply();

                });
            } else {
                // When review info cannot be obtained, rate1 stays 0 for another in-app attempt
                // later, and rate is set to 2 as in the success path.
                rate1 = 0;
                pref2 = getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit2 = pref2.edit();
                edit2.putInt("key1", rate1);
                edit2.apply();

                rate = 2;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("key", rate);
                edit.apply();
            }
        });
    }

}
