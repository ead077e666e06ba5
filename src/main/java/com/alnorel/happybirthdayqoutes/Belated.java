/*
 * Shows a page of four greeting-card images and lets the user save a card to shared Pictures
 * storage, share it as an image, or pass the plain picture to a "set as" chooser. Taps go through
 * onClick, which records the chosen card in edit and sharing_num. On Android 9 and lower it first
 * asks for storage permission, and onRequestPermissionsResult repeats the same action by request
 * code. Cards are captured by drawing their layout into a bitmap with the watermark made visible
 * for that moment. Counters in several SharedPreferences files decide when a rating dialog
 * appears, and a "check" flag decides whether ads load; a billing purchase of the remove-ads item
 * clears that flag.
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
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for every card button and as the billing purchase listener. onClick
 * writes the selected card into fields before any permission prompt, so the later permission
 * callback can act on the same card.
 */
public class Belated extends Activity implements View.OnClickListener, PurchasesUpdatedListener {
    private static final String TAG = "Belated";
    TextView   Textone;
    /**
     * Built in setupBillingClient during onCreate and disconnected in onDestroy; the SKU query and
     * consume calls all go through this one client.
     */
    public BillingClient mBillingClient;
    /**
     * Static, so it is shared by every instance of this activity; it points at the "payment"
     * preferences file that stores the "check" flag.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * count is the page index, kept in 0..3 by the Previous/Next handlers. edit is the action
     * code: 1–4 saves card N, and 5–8 sets image N−4. sharing_num is the card (1–4) that share()
     * captures. rate is the rating stage stored under "My Pref"/"key". rate1 is stored under
     * "MyPref1"/"key1" and becomes 3 once the in-app review flow has completed successfully.
     * rateCount is read from "My Pref1"/"key1".
     */
    int count = 0, rate, sharing_num, rate1, edit, rateCount;
    /**
     * Defaults to true, which means ads are requested; it is written as false once a purchase or
     * an already-owned result is seen.
     */
    Boolean check;
    Activity activity;
    FrameLayout frameLayout,frameLayout2;
    Button Downloadtwo,Downloadthree,Downloadfour,Downloadfive,Shareappone,Sharetwo,Sharethree,Sharefour,Sharefive,Setastwo,Setasthree,Setasfour,Setasfive, Downloadone, Shareone, Setasone;
    String appname;
    /**
     * Static and assigned in onCreate; onResume reads from it without reassigning it, so it relies
     * on onCreate having run first.
     */
    static SharedPreferences pref1;
    /**
     * pref is the "My Pref" file and pref2 is "MyPref1". pref2 is a separate file from pref1's "My
     * Pref1", although both use the key "key1".
     */
    SharedPreferences pref,pref2;
    ImageView Previousone, Nextone,Imagefive,Imagefour,Imagethree,Imagetwo;
    ScrollView Scroll;
    LinearLayout linearAds3, linearAds4, ll5;
    RelativeLayout linear1,linear2,linear3,linear4,linear5;
    /**
     * Kept INVISIBLE rather than GONE so each watermark keeps its space in the card. Switching one
     * to VISIBLE just before capture then leaves the card's size unchanged.
     */
    TextView WaterMark,WaterMark2,WaterMark3,WaterMark4,WaterMark5;
    ImageView Image, image_aboutus;
    ImageView image_stopads;
    AdView mAdView;
    RelativeLayout RLshare1,RLshare2,RLshare3,RLshare4,RLshare5;
    RelativeLayout RLsetas1,RLsetas2,RLsetas3,RLsetas4,RLsetas5;
    RelativeLayout RLdownload1,RLdownload2,RLdownload3,RLdownload4,RLdownload5;
   /**
    * All three permissions are requested together. onRequestPermissionsResult looks only at the
    * first result, which is READ_EXTERNAL_STORAGE in this order.
    */
   public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
    /**
     * Opened with ACTION_VIEW from the rating dialog when rate1 is not 0.
     */
    String applink="https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
    /**
     * Absolute path of the most recent set-as file created by getPictureFile.
     */
    String pictureFilePath;
    /**
     * Content URI of the set-as file, built by FileProvider in setas() and then written through
     * the content resolver.
     */
    Uri photoURI;
    /**
     * Hand-off between download_Q or download_others, which open the stream, and downloadimage,
     * which writes, flushes and closes it.
     */
    OutputStream fileOutputStream = null;
    /**
     * Assigned only in download_others, so on Android 10 and later it stays null and downloadimage
     * sends no broadcast.
     */
    Intent scanIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is a generic card screen, so the title is set here to mark this category.
        setContentView(R.layout.shayari);
        activity = Belated.this;
        Previousone = findViewById(R.id.previous1);
        Nextone = findViewById(R.id.next1);
        Scroll = findViewById(R.id.scroll);
        Textone=findViewById(R.id.text1);
        Textone.setText("Belated");
        RLdownload1=findViewById(R.id.RLdownload1);
        RLdownload2=findViewById(R.id.RLdownload2);
        RLdownload3=findViewById(R.id.RLdownload3);
        RLdownload4=findViewById(R.id.RLdownload4);
        RLdownload5=findViewById(R.id.RLdownload5);
        RLshare1=findViewById(R.id.RLshare1);
        RLshare2=findViewById(R.id.RLshare2);
        RLshare3=findViewById(R.id.RLshare3);
        RLshare4=findViewById(R.id.RLshare4);
        RLshare5=findViewById(R.id.RLshare5);
        RLsetas1=findViewById(R.id.RLsetas1);
        RLsetas2=findViewById(R.id.RLsetas2);
        RLsetas3=findViewById(R.id.RLsetas3);
        RLsetas4=findViewById(R.id.RLsetas4);
        RLsetas5=findViewById(R.id.RLsetas5);
        // The RL containers and the plain buttons found further down both route to onClick, where
        // each pair of ids runs identical code.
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
        // Back goes through onBackPressed so that the rating-prompt check runs before the user
        // leaves.
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());

        image_stopads = findViewById(R.id.stop_ads);
        // Preferences are read before the ad block below, because check decides whether any ad is
        // requested.
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // The current field value (0 on first creation) serves as the fallback when the key has
        // never been written.
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        // image_stopads is looked up first because the billing callback later installs a click
        // listener on it.
        setupBillingClient();
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        appname = getResources().getString(R.string.app_name);
        image_aboutus = findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(v -> {
            Intent intent = new Intent(Belated.this, FragmentAbout.class);
            startActivity(intent);
        });
        //4 Ads Code
        linearAds3 = findViewById(R.id.linearads3);
        // Both ad containers start GONE; nothing else in this class makes them visible.
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);
        // Ads are requested only while check is true, so after a remove-ads purchase the banner
        // stays hidden.
        if (check) {
            //admob
            mAdView = findViewById(R.id.adView2);
            // The banner stays GONE until onAdLoaded makes it visible, so a failed load leaves no
            // empty slot.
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
            AdMethod.ShowAds(Belated.this, frameLayout, linearAds3);
        }
        //4 Ads Code End
        Previousone.setOnClickListener(v -> {

            // Each page change scrolls back to the top. The page index wraps, e.g. count 0 → -1 →
            // 3, so Previous on the first page shows the last one.
            Scroll.fullScroll(ScrollView.FOCUS_UP);
            count--;
            if (count < 0) {
                count = 3;
            }
            showPage();
            // enable() undoes the greyed-out state that downloadimage sets, so every card on the
            // new page can be saved again.
            enable();
        });

        Nextone.setOnClickListener(v -> {
            Scroll.fullScroll(ScrollView.FOCUS_UP);
            // Wraps forward the same way: count 3 → 4 → 0.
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
        ll5=findViewById(R.id.ll5);
        // The fifth card row and its controls are hidden here and further down, so only four cards
        // ever show, matching the four images that showPage sets.
        ll5.setVisibility(View.GONE);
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
        WaterMark = findViewById(R.id.WaterMark);
        WaterMark2 = findViewById(R.id.WaterMark2);
        WaterMark3 = findViewById(R.id.WaterMark3);
        WaterMark4 = findViewById(R.id.WaterMark4);
        WaterMark5=findViewById(R.id.WaterMark5);
        // Watermarks start hidden; share() and downloadimage show them only around a capture.
        WaterMark.setVisibility(View.INVISIBLE);
        WaterMark2.setVisibility(View.INVISIBLE);
        WaterMark3.setVisibility(View.INVISIBLE);
        WaterMark4.setVisibility(View.INVISIBLE);
        WaterMark5.setVisibility(View.GONE);
        Scroll.fullScroll(ScrollView.FOCUS_UP);
        // Loads the same images as showPage with count 0, without calling it.
        Image.setImageResource(R.drawable.belat1);
        Imagetwo.setImageResource(R.drawable.belat2);
        Imagethree.setImageResource(R.drawable.belat3);
        Imagefour.setImageResource(R.drawable.belat4);
        linear5.setVisibility(View.GONE);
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
        // An empty listener, so a tap does nothing until the SKU query in setupBillingClient
        // succeeds and installs the purchase listener.
        image_stopads.setOnClickListener(v -> {

        });
    }
    @Override
    public void onActivityResult(int request_code, int result_code, Intent i) {
        super.onActivityResult(request_code, result_code, i);
        // Request code 2 comes only from the share chooser started in share(). When the chooser
        // returns, the watermarks shown for the capture are hidden again, and the rating dialog
        // opens if rate has reached 3.
        if (request_code == 2) {
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            if(rate==3)
            {
                ratingApp();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes match onRequestPermissionsResult: 1 for share, 2 for download and 3 for
        // set-as. The permission check applies only up to Android 9; later versions call the
        // action directly.
        switch(v.getId())
        {
            case R.id.RLdownload1:
                // A download sets both edit and sharing_num to the same card, so the OK button in
                // the save dialog shares the card that was just saved.
                edit=1;
                sharing_num=1;
                // From Android 10 on, downloadimage writes through MediaStore, so no storage
                // permission is requested.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.RLdownload2:
                edit=2;
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.RLdownload3:
                edit=3;
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.RLdownload4:
                edit=4;
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.RLsetas1:
                // Set-as codes 5–8 map to image views 1–4 in setas(); sharing_num is left
                // unchanged.
                edit=5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;

            case R.id.RLsetas2:
                edit=6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;

            case R.id.RLsetas3:
                edit=7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;

            case R.id.RLsetas4:
                edit=8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;

            case R.id.RLshare1:
                // Share sets only sharing_num, so edit keeps whatever value the last save or
                // set-as gave it.
                sharing_num=1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.RLshare2:
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.RLshare3:
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.RLshare4:
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;
            // Sharing the app link sends only text, so no permission is checked.
            case R.id.shareapp1:
                shareapp();
                break;
            // The plain download buttons repeat the RL download cases with the same codes.
            case R.id.download1:
                edit=1;
                sharing_num=1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.download2:
                edit=2;
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.download3:
                edit=3;
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            case R.id.download4:
                edit=4;
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }
                else {
                    downloadimage();
                }
                break;

            // The plain set-as buttons repeat the RL set-as cases, using codes 5–8 and request
            // code 3.
            case R.id.setas1:
                edit=5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;
            case R.id.setas2:
                edit=6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;
            case R.id.setas3:
                edit=7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;
            case R.id.setas4:
                edit=8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }
                else {
                    setas();
                }
                break;
            // The plain share buttons repeat the RL share cases, using request code 1.
            case R.id.share1:
                sharing_num=1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.share2:
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.share3:
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;

            case R.id.share4:
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }
                else {
                    share();
                }
                break;
            }
    }

    /**
     * Resets all five download buttons to enabled with the normal background; downloadimage
     * disables one card's button after saving it.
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
     * Page p shows drawables belat(4p+1) to belat(4p+4). For example, count 2 shows belat9 to
     * belat12. The fifth row is hidden on every page.
     */
    public void showPage() {
        if (count == 0) {
            Image.setImageResource(R.drawable.belat1);
            Imagetwo.setImageResource(R.drawable.belat2);
            Imagethree.setImageResource(R.drawable.belat3);
            Imagefour.setImageResource(R.drawable.belat4);
            linear5.setVisibility(View.GONE);
        } else if (count == 1) {
            Image.setImageResource(R.drawable.belat5);
            Imagetwo.setImageResource(R.drawable.belat6);
            Imagethree.setImageResource(R.drawable.belat7);
            Imagefour.setImageResource(R.drawable.belat8);
            linear5.setVisibility(View.GONE);
        } else if (count == 2) {
            Image.setImageResource(R.drawable.belat9);
            Imagetwo.setImageResource(R.drawable.belat10);
            Imagethree.setImageResource(R.drawable.belat11);
            Imagefour.setImageResource(R.drawable.belat12);
            linear5.setVisibility(View.GONE);
        } else if (count == 3) {
            Image.setImageResource(R.drawable.belat13);
            Imagetwo.setImageResource(R.drawable.belat14);
            Imagethree.setImageResource(R.drawable.belat15);
            Imagefour.setImageResource(R.drawable.belat16);
            linear5.setVisibility(View.GONE);
        }
    }

    /**
     * A non-cancelable dialog with three choices. Each choice writes a new rate, which decides
     * whether the prompt can return.
     */
    public void ratingApp() {
        try {
            // The custom layout is set after show(), and the buttons are looked up from that
            // layout afterwards.
            AlertDialog alertDialog = new AlertDialog.Builder(Belated.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);
            Button Owesome = alertDialog.findViewById(R.id.bawesome);
            Button Neutral = alertDialog.findViewById(R.id.breason);
            Button NoThanks = alertDialog.findViewById(R.id.blater);

            LinearLayout linearLayout = alertDialog.findViewById(R.id.StarLinear);
            // Tapping the star row behaves exactly like the Awesome button.
            linearLayout.setOnClickListener(v -> {
                // While rate1 is 0 the in-app review flow is tried. Otherwise the store page opens
                // and rate is fixed at 4, which ends the prompts.
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            Owesome.setOnClickListener(v -> {
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // rate 4 stops further prompts: rate_sharedpref advances only from 0, 1 or 2, and
            // onBackPressed skips the prompt when rate is 4.
            Neutral.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            // Resets rate to 0, so three more saves or shares bring it back to 3 and the dialog
            // shows again.
            NoThanks.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            });

        } catch (Exception e) {
            // Any failure while building the dialog, such as a missing view id, is logged and not
            // rethrown.
            Log.e("A", "sad" + e);
        }
    }

    @Override
    protected void onStart() {
        // Reloads every rating and ad value from preferences, so values written while the activity
        // was in the background are picked up. rate and rateCount fall back to their current field
        // values.
        super.onStart();
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
    }

    /**
     * Shares a plain-text invitation through a chooser. FLAG_ACTIVITY_NEW_DOCUMENT opens the share
     * target as its own document task.
     */
    private void shareapp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        share.putExtra(Intent.EXTRA_TEXT, "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings");
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is tested. A grant resumes the action that asked for permission,
        // matched by the request code set in onClick.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
            // On denial, the settings dialog opens only when the system would show no rationale,
            // as happens after the user has chosen not to be asked again.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    allow_permission();
                }
            }

        }
    }

    /**
     * The dialog has no negative button and cannot be cancelled, so its only exit opens this app's
     * details page in system settings.
     */
    public void allow_permission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml("<font color='#000000'>You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only.</font>"));
        builder.setCancelable(false);
        builder.setPositiveButton("Allow Permission", (dialog, id) -> {
            dialog.cancel();
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package",getPackageName(), null)));
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Advances the rating stage, shows the chosen card's watermark, opens an output stream for the
     * device's Android version, then draws the card into it as a JPEG. Afterwards it offers to
     * share the saved card.
     */
    private void downloadimage() {
        rate_sharedpref();
        Bitmap bitmap = null;
        if(edit==1)
        {
            WaterMark.setVisibility(View.VISIBLE);
        }
        else if(edit==2)
        {
            WaterMark2.setVisibility(View.VISIBLE);
        }

        else if(edit==3)
        {
            WaterMark3.setVisibility(View.VISIBLE);
        }
        else if(edit==4)
        {
            WaterMark4.setVisibility(View.VISIBLE);
        }

        // Cleared first so that a stream left from an earlier save is never written again if the
        // new one fails to open.
        fileOutputStream = null;
        // Android 10 and later insert a MediaStore row; older versions write a file in the public
        // Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        } else {
            download_others();
        }
        try {
            // The capture runs after the watermark was made visible above, so the saved image
            // includes it.
            switch (edit){
                case 1:
                    bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                    // The button stays grey and disabled until a page change calls enable().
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
            }
            if (bitmap != null) {
                // Quality 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(Belated.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.download);
            alertDialog.setCancelable(false);
            Button donwloadok = alertDialog.findViewById(R.id.OkButton);
            Button downloadcancel = alertDialog.findViewById(R.id.CancelButton);
            // OK shares sharing_num, which the download case set to the same card.
            donwloadok.setOnClickListener(v -> {
                share();
                alertDialog.dismiss();
            });

            // Cancel hides the watermarks and, once rate has reached 3, opens the rating dialog.
            // The OK path does this in onActivityResult instead, after the share chooser returns.
            downloadcancel.setOnClickListener(v -> {
                WaterMark.setVisibility(View.INVISIBLE);
                WaterMark2.setVisibility(View.INVISIBLE);
                WaterMark3.setVisibility(View.INVISIBLE);
                WaterMark4.setVisibility(View.INVISIBLE);
                alertDialog.dismiss();
                if(rate==3)
                {
                    ratingApp();
                }

            });
            // If no stream was opened, fileOutputStream is null and this block throws at the
            // latest at flush(). The catch then shows the toast.
            fileOutputStream.flush();
            fileOutputStream.close();
            // Asks the media scanner to index the file written by download_others.
            if (scanIntent != null) sendBroadcast(scanIntent);
        } catch (Exception e) {
            Log.e("A", "ERROR" + e);
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates an image/jpeg entry under Pictures/My Pics through MediaStore and opens its output
     * stream. If insert returns null or the open fails, fileOutputStream stays null.
     */
    public void download_Q() {
        String strDirectoryName = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "title");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, strDirectoryName);
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (imageUri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                Log.e("A", "ERROR" + e);
            }
        }
    }

    /**
     * Picks an unused random name in the public Pictures/My Pics directory, opens a stream to it,
     * and prepares a media-scan intent for that file.
     */
    public void download_others() {
        //create a file to write bitmap data
        String path_for_download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/My Pics/").toString();
        File fileDirectory = new File(path_for_download);
        fileDirectory.mkdirs();
        Random rand = new Random();
        // nextInt(10000) gives 0–9999. For example, if Image-4821.jpg already exists, the loop
        // draws new numbers until it finds a name that does not.
        int unnum = rand.nextInt(10000);
        String image_filename = "Image-" + unnum + ".jpg";
        File file = new File(fileDirectory, image_filename);
        while (file.exists()) {
            file = new File(fileDirectory, "Image-" + rand.nextInt(10000) + ".jpg");
        }
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("A", "ERROR" + e);
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        scanIntent = mediaScanIntent;
    }


    /**
     * Shows the selected card's watermark, advances the rating stage, renders the card to PNG in
     * app-specific storage, and opens a share chooser for the result. The watermark stays visible
     * until onActivityResult hides it.
     */
    public void share() {
        if(sharing_num==1)
        {
            WaterMark.setVisibility(View.VISIBLE);
        }
        else if(sharing_num==2)
        {
            WaterMark2.setVisibility(View.VISIBLE);
        }

        else if(sharing_num==3)
        {
            WaterMark3.setVisibility(View.VISIBLE);
        }
        else if(sharing_num==4)
        {
            WaterMark4.setVisibility(View.VISIBLE);
        }
        rate_sharedpref();
        Bitmap bitmap = null;

        switch (sharing_num){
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
        }
        // A single fixed file name is used, so each share overwrites the previous image.
        File shareFolder = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        shareFolder.mkdirs();
        File file = new File(shareFolder, "Image_123" + ".png");
        try {
            OutputStream stream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            stream.flush();
            stream.close();
        } catch (IOException e) {
            Log.e("A", "ERROR" + e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            // Returning here skips the chooser, so no onActivityResult follows and the watermark
            // stays visible.
            return;
        }
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND) ;
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) ;
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");
        // Request code 2 leads to onActivityResult, which hides the watermarks and may open the
        // rating dialog.
        startActivityForResult(Intent.createChooser(shareIntent, "Share with"), 2);
    }

    /**
     * Creates a new file in app-specific Pictures storage and writes the chosen image view (not
     * the whole card, so there is no watermark) into it as JPEG. It then passes the file to an
     * ACTION_ATTACH_DATA chooser with read permission granted.
     */
    public void setas() {
        File mediaStorageDir;
        try {
            mediaStorageDir = getPictureFile();
        } catch (IOException ex) {
            Toast.makeText(this,"Photo file can't be created, please try again",Toast.LENGTH_SHORT).show();
            return;
        }
        // The URI is built before the bitmap is written; the content resolver then creates the
        // file through the provider.
        photoURI = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                mediaStorageDir);
        Intent setas = new Intent(Intent.ACTION_ATTACH_DATA);
        setas.setType("image/jpg");
        setas.addCategory(Intent.CATEGORY_DEFAULT);
        Bitmap bitmap = null;
        // edit 5–8 select image views one to four. Any other value leaves bitmap null, and the
        // stream is then opened and closed without data.
        switch (edit){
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
        }
        try {
            OutputStream output = getContentResolver().openOutputStream(photoURI);
            if (bitmap != null && output != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            }
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {
            Log.e("A", "ERROR" + e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces the type set when the intent was created, pairing the URI with a generic image
        // type.
        setas.setDataAndType(photoURI, "image/*");
        setas.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setas.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setas.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(setas, "Set as:"));
        Log.e("A", "Amit:-" + photoURI);

    }
    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. A width or height of 0, as
     * before layout, makes createBitmap throw.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Uses createTempFile only to get a unique name: the empty file is deleted right away, and its
     * path is recorded and returned for setas() to write.
     */
    private File getPictureFile() throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = File.createTempFile("image1234_", ".jpg", storageDir);
        if (image.exists()){
            image.delete();
        }
        pictureFilePath = image.getAbsolutePath();
        return image;
    }
    /**
     * Advances the rating stage by one per save or share and persists it: 0 → 1 → 2 → 3. At 3 or 4
     * nothing changes. For example, starting from 0, the third capture sets 3, and the next return
     * from a share or cancel of a save opens the rating dialog.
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
            editor.apply();
        } else if (rate == 2) {
            rate = 3;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        }
    }
    /**
     * Connects the billing client with pending purchases enabled and this activity as the purchase
     * listener. The product query runs only after a successful connection.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                    // The BillingClient is ready. You can query purchases here.
                }
            }
            // Queries details for the single in-app product "remove.ads". On success it replaces
            // the empty stop-ads click listener with one that starts the purchase flow.
            public void loadAllSKUs() {
                List<String> skuList = new ArrayList<>();
                skuList.add("remove.ads");
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        image_stopads.setOnClickListener(v -> {
                            try {
                                // Uses the first returned product detail, which is the only SKU
                                // requested.
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                BillingResult response = mBillingClient.launchBillingFlow(Belated.this, flowParams);
                                int responseCode = response.getResponseCode();
                            } catch(IllegalStateException e){
                                Log.e("A", "ERROR" + e);
                            }
                        });
                    }
                });
            }
            // No action on disconnect; the product query runs only from a successful setup.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // On success, any purchase in the PURCHASED state clears check in the "payment" file, so
        // ads are no longer requested. The activity then closes, reopens MainActivity and consumes
        // each purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //you purchase successfully your apps will be closed and reopen for working this purpose
            boolean purchased = false;
            if (list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (purchased && check) {
                SharedPreferences.Editor edit = sharedPreferencesStopAd.edit();
                check = false;
                edit.putBoolean("check", check);
                edit.apply();
            }
            // finish() does not stop this method, so the loop below still consumes every purchase
            // in the list.
            finish();
            startActivity(new Intent( Belated.this, MainActivity.class));
            if (list != null) {
                for (Purchase purchase : list) {
                    //children details for handle with purchase and consumes your in-app product
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancellation is only logged; check is unchanged.
            Log.e("A", "ERROR");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //check if your item your already purchased and not consumes successfully
            if (check) {
                SharedPreferences.Editor edit = sharedPreferencesStopAd.edit();
                check = false;
                edit.putBoolean("check", check);
                edit.apply();
            }
        }
    }

    /**
     * Consumes a completed purchase by its token, which lets the in-app item be bought again. A
     * successful consume also clears check if it is still set.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                Log.i(TAG, billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (check) {
                        SharedPreferences.Editor edit = sharedPreferencesStopAd.edit();
                        check = false;
                        edit.putBoolean("check", check);
                        edit.apply();
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }


    @Override
    protected void onResume() {
        // Reloads the ad flag and rating values on each return to the foreground. pref1 is reused
        // as assigned in onCreate, which always runs before onResume.
        super.onResume();
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        rateCount = pref1.getInt("key1", rateCount);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection opened in setupBillingClient.
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        // When rateCount equals 3 and the user has not finished rating (rate is not 4), back
        // resets rateCount to 0 and shows the rating dialog instead of leaving. Otherwise it
        // returns to MainActivity and closes this screen.
        if (rate != 4 && rateCount == 3) {
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = pref1.edit();
            editor2.putInt("key1", rateCount);
            editor2.apply();
            ratingApp();
        } else {
            startActivity(new Intent(Belated.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Requests and launches the in-app review flow. Whatever the outcome, it stores rate1 and sets
     * rate back to 2, so one more save or share raises rate to 3 and the prompt can return.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Belated.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Belated.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        // rate1 is 3 only when the launched flow completes successfully. Then
                        // later taps of Awesome or the star row open the store page instead.
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref2.edit();
                    editor1.putInt("key1", rate1);
                    editor1.apply();
                    rate = 2;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                });

            } else {
                // If the review request itself fails, the same values are stored as for a failed
                // launch: rate1 0 and rate 2.
                rate1 = 0;
                pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref2.edit();
                editor1.putInt("key1", rate1);
                editor1.apply();
                rate = 2;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            }
        });
    }
}
