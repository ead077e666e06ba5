/*
 * Pages through greeting images five at a time and lets the user download, share or send any one
 * of them to a "set as" chooser, capturing the on-screen view into a bitmap each time. Button taps
 * land in onClick, which records the chosen slot in sharing_num or edit. On older releases it
 * checks the storage permission first, then calls share, downloadimage or setas, either directly
 * or later from onRequestPermissionsResult. Each share or download advances a persisted counter
 * (rate); once it reaches 3, the activity offers a rating dialog when the user comes back from
 * sharing or cancels the download dialog. Ads load only while the persisted "check" flag is true,
 * and purchase handling clears that flag; preferences are reread in onStart and onResume so the
 * fields follow values written elsewhere.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.google.android.gms.tasks.OnCompleteListener;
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
 * Serves as the click listener for every save, share and set-as control and as the billing
 * client's purchase listener, so both kinds of callback arrive in this one object.
 */
public class ForHusband extends Activity implements OnClickListener, PurchasesUpdatedListener {

    RelativeLayout RLdownload1, RLdownload2, RLdownload3, RLdownload4, RLdownload5, RLshare1, RLshare2, RLshare3, RLshare4, RLshare5, RLsetas1, RLsetas2, RLsetas3, RLsetas4, RLsetas5;
    Button Downloadone, Downloadtwo, Downloadthree, Downloadfour, Downloadfive, Setasone, Setastwo, Setasthree, Setasfour, Setasfive, Shareone, Sharetwo, Sharethree, Sharefour, Sharefive, Shareappone;
    TextView Textone, WaterMark, WaterMark2, WaterMark3, WaterMark4, WaterMark5;
    /**
     * applink is the store page opened from the rating dialog when rate1 is no longer 0.
     */
    String appname, applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
    ImageView Nextone, Previousone, Image, Imagetwo, Imagethree, Imagefour, Imagefive, image_aboutus;
    private static final String TAG = "ForHusband";
    /**
     * Handle on the "payment" preferences file that holds the "check" flag; it is reassigned in
     * onCreate, onStart and onResume.
     */
    static SharedPreferences sharedPreferencesStopAd;
    LinearLayout ll4, ll5;
    FrameLayout frameLayout, frameLayout2;
    /**
     * Requested together as one batch, but onRequestPermissionsResult inspects only the first
     * result, which belongs to READ_EXTERNAL_STORAGE because of this order.
     */
    private final static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
    @SuppressLint("StaticFieldLeak")
    Activity activity;
    ScrollView Scroll;
    /**
     * True means ads are shown; this is also the default when nothing is stored, so ads appear
     * until purchase handling writes false.
     */
    Boolean check;
    AdView mAdView;
    String pictureFilePath;

    /**
     * The single in-app product whose details are queried and whose billing flow the stop-ads icon
     * launches.
     */
    static final String ITEM_SKU = "remove.ads";
    public BillingClient mBillingClient;
    RelativeLayout linear1, linear2, linear3, linear4, linear5;

    ImageView image_stopads;
    LinearLayout linearAds3;

    /**
     * count is the current page, kept in 0..10 by the previous and next handlers. rateCount is
     * loaded from "My Pref1"/"key1" and is compared against 3 only in onBackPressed.
     */
    int rateCount, count = 0;
    /**
     * rate is persisted in "My Pref"/"key": rate_sharedpref moves it from 0 up to 3, the value 3
     * triggers the rating dialog, and 4 stops both the counting and the back-press prompt. rate1
     * comes from "MyPref1"/"key1"; 0 means the in-app review flow has not completed, and 3 means
     * it has.
     */
    int rate, rate1;
    SharedPreferences pref, pref1, pref2;
    /**
     * Destination for downloadimage. download_Q or download_others opens it, and downloadimage
     * closes it after writing.
     */
    OutputStream fileOutputStream = null;
    /**
     * Media-scan broadcast prepared by download_others and sent once the file is written;
     * download_Q never assigns it.
     */
    Intent scanIntent;
    /**
     * Content URI of the file that setas writes the image into and then hands to the chooser.
     */
    Uri photoURI;
    /**
     * Slot 1..5 whose container share captures; onClick sets it, and the download dialog's OK
     * button reuses it.
     */
    int sharing_num;
    /**
     * Slot code shared by two paths: downloadimage reads 1..5 as containers, while setas reads
     * 5..9 as the five image views.
     */
    int edit;
    LinearLayout linearAds4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayari);
        activity = this;

        Previousone = findViewById(R.id.previous1);
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> {
            onBackPressed();
        });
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


        Textone.setText("For Husband");
        image_stopads = findViewById(R.id.stop_ads);

        // A missing value reads as true, so a fresh install shows ads.
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // rate and rateCount pass their own field values as defaults, which are 0 on first
        // creation.
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        appname = getResources().getString(R.string.app_name);

        // Connects billing now; its asynchronous callback later replaces the stop-ads icon's empty
        // listener set at the end of this method.
        setupBillingClient();

        image_aboutus = findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent about = new Intent(ForHusband.this, FragmentAbout.class);
                startActivity(about);
            }
        });

        linearAds3 = findViewById(R.id.linearads3);
        // Both native-ad containers start hidden.
        linearAds3.setVisibility(View.GONE);
        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        frameLayout2 = findViewById(R.id.fl_adplaceholder2);

        // Ad loading runs only while the ad flag is true; after a purchase clears it, none of
        // these views are loaded.
        if (check) {
            mAdView = findViewById(R.id.adView2);
            // The banner stays hidden until onAdLoaded fires, so no empty slot shows while the ad
            // loads or if it never arrives.
            mAdView.setVisibility(View.GONE);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest2);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            // Passes the first placeholder and its container to AdMethod.ShowAds.
            AdMethod.ShowAds(this, frameLayout, linearAds3);
        }

        Previousone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Scrolls to the top before switching pages, so the new page starts at its first
                // image.
                Scroll.fullScroll(View.FOCUS_UP);
                count--;
                // Going back from page 0 wraps to the last page, 10.
                if (count < 0) {
                    count = 10;
                }
                // showPage swaps the drawables; enable then re-arms the download buttons that an
                // earlier save on the previous page had disabled.
                showPage();
                enable();
            }
        });
        Nextone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Scroll.fullScroll(View.FOCUS_UP);
                count++;
                // Going forward from page 10 wraps to page 0.
                if (count > 10) {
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

        // The watermarks stay invisible on screen. They are made visible just before a capture, so
        // saved or shared images carry them, and are hidden again afterwards.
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

        // Page 0 is filled in directly here, since showPage runs only after a page change.
        Image.setImageResource(R.drawable.hubby1);
        Imagetwo.setImageResource(R.drawable.hubby2);
        Imagethree.setImageResource(R.drawable.hubby3);
        Imagefour.setImageResource(R.drawable.hubby4);
        Imagefive.setImageResource(R.drawable.hubby5);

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

        // Placeholder listener that does nothing; the SKU-details callback in setupBillingClient
        // replaces it with one that starts the purchase.
        image_stopads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the share chooser started in share. Returning from it hides the
        // watermarks shown for the capture and, once rate has reached 3, offers the rating dialog.
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case 2:
                WaterMark.setVisibility(View.INVISIBLE);
                WaterMark2.setVisibility(View.INVISIBLE);
                WaterMark3.setVisibility(View.INVISIBLE);
                WaterMark4.setVisibility(View.INVISIBLE);
                WaterMark5.setVisibility(View.INVISIBLE);

                if (rate == 3)
                    ratingApp();
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Every slot case stores its slot before the permission check. When a request is needed,
        // the action runs later from onRequestPermissionsResult and reads the stored value.
        switch (v.getId()) {
            case R.id.share1:
            case R.id.RLshare1:
                sharing_num = 1;
                // The storage permission is checked only on API 28 and below; newer releases run
                // the action at once. The request code (1 share, 2 download, 3 set-as) tells
                // onRequestPermissionsResult which action to resume.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
                break;

            case R.id.download1:
            case R.id.RLdownload1:
                // Download sets both fields: edit picks the container and watermark to save, and
                // sharing_num lets the dialog's OK button share that same slot.
                edit = 1;
                sharing_num = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                } else {
                    downloadimage();
                }
                break;

            case R.id.setas1:
            case R.id.RLsetas1:
                // Set-as uses codes 5..9 for slots 1..5; for example, setas3 stores 7, which setas
                // maps to Imagethree.
                edit = 5;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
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
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                } else {
                    setas();
                }
                break;

            // Sharing the app link writes no file, so no permission check is made.
            case R.id.shareapp1:
                shareapp();
                break;
        }

    }

    /**
     * Restores all five download buttons to enabled with the normal background, undoing the gray
     * state that downloadimage applies to a saved slot; it runs on every page change.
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
     * Page n shows drawables hubby(5n+1) through hubby(5n+5); for example, count 3 shows hubby16
     * to hubby20. Page 10 holds only hubby51 to hubby54, so it hides the fifth slot.
     */
    public void showPage() {
        // Re-shows the fifth slot on any page except 10, undoing what page 10 hid.
        if (count != 10) {
            ll5.setVisibility(View.VISIBLE);
            Imagefive.setVisibility(View.VISIBLE);
            Setasfive.setVisibility(View.VISIBLE);
            Sharefive.setVisibility(View.VISIBLE);
            Downloadfive.setVisibility(View.VISIBLE);
        }
        if (count == 0) {
            Image.setImageResource(R.drawable.hubby1);
            Imagetwo.setImageResource(R.drawable.hubby2);
            Imagethree.setImageResource(R.drawable.hubby3);
            Imagefour.setImageResource(R.drawable.hubby4);
            Imagefive.setImageResource(R.drawable.hubby5);

        } else if (count == 1) {

            Image.setImageResource(R.drawable.hubby6);
            Imagetwo.setImageResource(R.drawable.hubby7);
            Imagethree.setImageResource(R.drawable.hubby8);
            Imagefour.setImageResource(R.drawable.hubby9);
            Imagefive.setImageResource(R.drawable.hubby10);

        } else if (count == 2) {

            Image.setImageResource(R.drawable.hubby11);
            Imagetwo.setImageResource(R.drawable.hubby12);
            Imagethree.setImageResource(R.drawable.hubby13);
            Imagefour.setImageResource(R.drawable.hubby14);
            Imagefive.setImageResource(R.drawable.hubby15);

        } else if (count == 3) {

            Image.setImageResource(R.drawable.hubby16);
            Imagetwo.setImageResource(R.drawable.hubby17);
            Imagethree.setImageResource(R.drawable.hubby18);
            Imagefour.setImageResource(R.drawable.hubby19);
            Imagefive.setImageResource(R.drawable.hubby20);

        } else if (count == 4) {

            Image.setImageResource(R.drawable.hubby21);
            Imagetwo.setImageResource(R.drawable.hubby22);
            Imagethree.setImageResource(R.drawable.hubby23);
            Imagefour.setImageResource(R.drawable.hubby24);
            Imagefive.setImageResource(R.drawable.hubby25);

        } else if (count == 5) {

            Image.setImageResource(R.drawable.hubby26);
            Imagetwo.setImageResource(R.drawable.hubby27);
            Imagethree.setImageResource(R.drawable.hubby28);
            Imagefour.setImageResource(R.drawable.hubby29);
            Imagefive.setImageResource(R.drawable.hubby30);

        } else if (count == 6) {

            Image.setImageResource(R.drawable.hubby31);
            Imagetwo.setImageResource(R.drawable.hubby32);
            Imagethree.setImageResource(R.drawable.hubby33);
            Imagefour.setImageResource(R.drawable.hubby34);
            Imagefive.setImageResource(R.drawable.hubby35);

        } else if (count == 7) {

            Image.setImageResource(R.drawable.hubby36);
            Imagetwo.setImageResource(R.drawable.hubby37);
            Imagethree.setImageResource(R.drawable.hubby38);
            Imagefour.setImageResource(R.drawable.hubby39);
            Imagefive.setImageResource(R.drawable.hubby40);

        } else if (count == 8) {

            Image.setImageResource(R.drawable.hubby41);
            Imagetwo.setImageResource(R.drawable.hubby42);
            Imagethree.setImageResource(R.drawable.hubby43);
            Imagefour.setImageResource(R.drawable.hubby44);
            Imagefive.setImageResource(R.drawable.hubby45);

        } else if (count == 9) {

            Image.setImageResource(R.drawable.hubby46);
            Imagetwo.setImageResource(R.drawable.hubby47);
            Imagethree.setImageResource(R.drawable.hubby48);
            Imagefour.setImageResource(R.drawable.hubby49);
            Imagefive.setImageResource(R.drawable.hubby50);

        } else if (count == 10) {

            Image.setImageResource(R.drawable.hubby51);
            Imagetwo.setImageResource(R.drawable.hubby52);
            Imagethree.setImageResource(R.drawable.hubby53);
            Imagefour.setImageResource(R.drawable.hubby54);
            // The fifth slot and its set-as, share and download controls are hidden, since page 10
            // has only four images.
            ll5.setVisibility(View.GONE);
            Imagefive.setVisibility(View.GONE);

            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);

            Downloadfive.setVisibility(View.GONE);

        }
    }

    /**
     * Shows a non-cancelable custom rating dialog. Its choices end with rate at 4 (stop asking),
     * rate at 0 (count again), or the in-app review flow.
     */
    public void ratingApp() {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            // The custom layout is applied after show(), and the buttons below are looked up
            // inside that layout.
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);

            Button btn_awesome = alertDialog.findViewById(R.id.bawesome);
            Button btn_reason = alertDialog.findViewById(R.id.breason);
            Button btn_later = alertDialog.findViewById(R.id.blater);

            LinearLayout linearLayout = alertDialog.findViewById(R.id.StarLinear);
            // The star area and the awesome button act the same. While rate1 is 0 they start the
            // in-app review flow; otherwise they set rate to 4 and open the store page.
            linearLayout.setOnClickListener(v -> {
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
            btn_awesome.setOnClickListener(v -> {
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
            // Declining to rate sets rate to 4, which ends both the counting and the back-press
            // prompt, without opening anything.
            btn_reason.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            // "Later" resets rate to 0, so three more shares or downloads (0 to 1 to 2 to 3) must
            // happen before the dialog can appear again.
            btn_later.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
        } catch (Exception e) {
            // Any exception while building the dialog is only logged.
            Log.e("A", "sad" + e);
        }
    }


    @Override
    protected void onStart() {
        // Rereads every rating and ad-flag value when the activity becomes visible, picking up
        // values written by other screens or by the review callbacks. rate and rateCount fall back
        // to their in-memory values when no value is stored.
        super.onStart();
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

    /**
     * Opens a chooser for a plain-text message with the store link. Nothing is written to storage,
     * so no permission is involved.
     */
    private void shareapp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings");
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    /**
     * Opens a fixed web page in whichever app handles ACTION_VIEW.
     */
    private void exterlink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.texting-vendor.example/bulk-sms/pc-to-mobile.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.texting-vendor.example/bulk-sms/pc-to-mobile.html"));
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE given the order
        // in PERMISSIONS_STORAGE. The request code selects the deferred action, and that action
        // uses the slot onClick stored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
            // shouldShowRequestPermissionRationale returns false after a permanent denial, and
            // only then is the user sent towards settings. Otherwise the denial is silent, and the
            // next tap asks again.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!showRationale) {
                allow_permission();
            }
        }
    }

    /**
     * Non-cancelable dialog whose single button opens this app's details page in system settings,
     * where the user can grant permissions by hand.
     */
    public void allow_permission() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml("<font color='#000000'>You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only.</font>"));
        builder.setCancelable(false);
        builder.setPositiveButton("Allow Permission",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void downloadimage() {
        // Counts towards the rating prompt before anything is written, so an attempt that later
        // fails still advances rate.
        rate_sharedpref();
        // The slot's watermark must be visible before viewToBitmap runs below, or the JPEG would
        // lack it. It stays visible until Cancel in the dialog, or the return from sharing, hides
        // it.
        if (edit == 1)
            WaterMark.setVisibility(View.VISIBLE);
        else if (edit == 2)
            WaterMark2.setVisibility(View.VISIBLE);
        else if (edit == 3)
            WaterMark3.setVisibility(View.VISIBLE);
        else if (edit == 4)
            WaterMark4.setVisibility(View.VISIBLE);
        else if (edit == 5)
            WaterMark5.setVisibility(View.VISIBLE);

        // Cleared so the helpers start from nothing; if neither manages to open a stream, it stays
        // null.
        fileOutputStream = null;
        // API 29 and later save through MediaStore with a relative path; older releases create a
        // file directly in the public Pictures folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        } else {
            download_others();
        }

        Bitmap b = null;
        try {
            // Captures the slot's whole container, watermark included, then grays out and disables
            // that slot's download button until enable() runs on the next page change.
            switch (edit) {
                case 1:
                    b = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                    RLdownload1.setBackgroundResource(R.drawable.gray_button);
                    RLdownload1.setEnabled(false);
                    break;
                case 2:
                    b = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                    RLdownload2.setBackgroundResource(R.drawable.gray_button);
                    RLdownload2.setEnabled(false);
                    break;
                case 3:
                    b = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                    RLdownload3.setBackgroundResource(R.drawable.gray_button);
                    RLdownload3.setEnabled(false);
                    break;
                case 4:
                    b = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                    RLdownload4.setBackgroundResource(R.drawable.gray_button);
                    RLdownload4.setEnabled(false);
                    break;
                case 5:
                    b = viewToBitmap(linear5, linear5.getWidth(), linear5.getHeight());
                    RLdownload5.setBackgroundResource(R.drawable.gray_button);
                    RLdownload5.setEnabled(false);
                    break;
            }
            // Writes the JPEG at quality 100. If no stream was opened or no bitmap was made, the
            // exception lands in the catch below and the failure toast appears.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // The dialog opens while saving is still in progress; the stream is flushed and closed
            // right after the listeners are set, not when the user taps a button.
            final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
            dialog2.show();
            dialog2.setContentView(R.layout.download);
            dialog2.setCancelable(false);

            Button Ok_Button = dialog2.findViewById(R.id.OkButton);
            Button Cancel_Button = dialog2.findViewById(R.id.CancelButton);

            // OK shares the slot just saved by way of sharing_num. share captures the view again
            // as a PNG rather than reusing this JPEG.
            Ok_Button.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    share();
                    dialog2.dismiss();
                }
            });


            // Cancel hides every watermark and, if rate has reached 3, shows the rating dialog.
            Cancel_Button.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    WaterMark5.setVisibility(View.INVISIBLE);
                    dialog2.dismiss();
                    if (rate == 3)
                        ratingApp();
                }
            });
            fileOutputStream.flush();
            fileOutputStream.close();
            // scanIntent is assigned only in download_others, and it keeps whatever value an
            // earlier save left in it.
            if (scanIntent != null) sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts an image row under Pictures/My Pics/ in shared storage and opens a stream to it. If
     * the insert returns null or the open fails, fileOutputStream stays null and downloadimage's
     * catch reports the failure.
     */
    public void download_Q() {
        String relativeLocation = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "title");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (imageUri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates Pictures/My Pics/ in public external storage and picks a free random name. For
     * example, nextInt(10000) returning 4821 gives Image-4821.jpg, and if that file exists another
     * number is drawn until one is unused.
     */
    public void download_others() {
        String applicationName = "/My Pics/";
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                + applicationName).toString();
        File myDir = new File(root);
        myDir.mkdirs();

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";

        File file = new File(myDir, fname);
        while (file.exists()) {
            file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");
        }
        try {
            // On failure the stack trace is printed and fileOutputStream stays null;
            // downloadimage's catch then shows the toast.
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Prepares a media-scanner broadcast for the new file; downloadimage sends it only after
        // the data is written and closed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        scanIntent = intent;
    }

    public void share() {
        // Shows the slot's watermark before capturing, so the shared image includes it;
        // onActivityResult hides it when the chooser returns.
        switch (sharing_num) {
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
            case 5:
                WaterMark5.setVisibility(View.VISIBLE);
                break;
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
        // Saves into this app's own external DCIM/my_images folder under one fixed name, so each
        // share overwrites the previous image.
        File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        file.mkdirs();

        File file1 = new File(file, "Image_123.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if no FileProvider with that authority covers this path.
        Uri photoURI = FileProvider.getUriForFile(
                this,
                this.getApplicationContext().getPackageName() + ".provider",
                file1
        );
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI without any storage
        // permission of its own.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sharingIntent.setType("image/png");
        // Request code 2 routes the return to onActivityResult, which hides the watermarks and may
        // offer the rating dialog.
        startActivityForResult(Intent.createChooser(sharingIntent, "Share with"), 2);

    }

    private void setas() {
        File pictureFile;
        try {
            // Creates a unique target name. An IOException shows a toast and stops before anything
            // else happens.
            pictureFile = getPictureFile();
        } catch (IOException e) {
            Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pictureFile != null) {
            // Set-as uses a fixed provider authority string, whereas share derives its authority
            // from the package name.
            photoURI = FileProvider.getUriForFile(this, "com.sendgroupsms.AnniversaryGreetings.provider", pictureFile);
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/jpg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Bitmap bitmap = null;
        // Maps codes 5..9 to the five image views. Only the ImageView is drawn, so the watermark
        // views and the surrounding container are not in this image.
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

        try {
            // Writes the JPEG through the content resolver into the file behind photoURI; any
            // failure shows a toast and returns before the chooser opens.
            OutputStream os = this.getContentResolver().openOutputStream(photoURI);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
        } catch (Exception e) {
            System.err.println(e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // ACTION_ATTACH_DATA with the content URI and a read grant lets the app the user picks use
        // the image; the "mimeType" extra is added alongside the intent type.
        Intent chooserIntent = intent.setDataAndType(photoURI, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        chooserIntent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(chooserIntent, "Set as:"));

    }

    /**
     * Draws the view into a fresh ARGB_8888 bitmap of the given size. Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height, so the view must already be laid out.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    private File getPictureFile() throws IOException {
        // The name prefix holds a second-precision timestamp, and createTempFile adds a random
        // part to make it unique.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String bd = sdf.format(new Date());
        String pfn = "image" + bd + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) storageDir.mkdirs();
        File image = File.createTempFile(pfn, ".jpg", storageDir);
        // createTempFile has just created an empty file; deleting it leaves only the unique path,
        // which setas then fills through the content resolver.
        if (image.exists()) image.delete();
        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Moves rate one step per share or download and persists it: 0 to 1, 1 to 2, 2 to 3. The
     * values 3 and 4 are left unchanged, so for example rate 2 becomes 3 and then stays there
     * until the rating dialog changes it.
     */
    public void rate_sharedpref() {
        if (rate == 0) {
            rate = 1;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.apply();

        } else if (rate == 1) {
            rate = 2;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.commit();

        } else if (rate == 2) {
            rate = 3;
            pref = getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key", rate);
            editor.commit();
        }
    }

    private void setupBillingClient() {
        // Builds the billing client with this activity as the purchase listener and starts
        // connecting; the outcome of any purchase arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(ForHusband.this).enablePendingPurchases().setListener(ForHusband.this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are requested only after the connection reports OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();
                }
            }

            public void loadAllSKUs() {
                List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SKU);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // Queries the one-time in-app product ITEM_SKU.
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // Only once details arrive does the stop-ads icon do anything; it
                            // launches the billing flow for the first returned product.
                            image_stopads.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        int responseCode = mBillingClient.launchBillingFlow(ForHusband.this, billingFlowParams).getResponseCode();
                                    } catch (IllegalStateException e) {

                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // Below method is called when the purchase is done or cancelled.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On success, each purchase in the PURCHASED state marks the app ad-free. The activity is
        // then finished and MainActivity started, and after that every purchase is passed to
        // handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // The `&& check` test skips rewriting the flag once it is already false.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && check) {
                        SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        check = false;
                    }
                }
            }
            // Finishing happens before the purchases are consumed below.
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // purchase cancelled by the user, nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // item already purchased
            if (check) {
                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }
        }
    }

    /**
     * Consumes a completed purchase. The billing library lets a consumed product be bought again,
     * so the ad-free state is kept only in the "check" preference; a successful consume also
     * clears that flag if it is still set.
     */
    void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String str) {
                    String message = billingResult.getDebugMessage();
                    Log.i(TAG, message);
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
            // Runs asynchronously; the listener above receives the result.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes only the ad flag and rate fields. The ad views set up in onCreate are not
        // changed here.
        super.onResume();
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);

    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection opened in setupBillingClient.
        super.onDestroy();
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        // When rate is not 4 and rateCount equals 3, back press resets rateCount to 0 (persisted)
        // and shows the rating dialog instead of leaving; for example, rate 2 with rateCount 3
        // stays on this screen. In every other case it opens MainActivity and finishes.
        if (rate != 4 && rateCount == 3) {
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref1.edit();
            editor.putInt("key1", rateCount);
            editor.apply();
            ratingApp();
        } else {
            Intent intent = new Intent(ForHusband.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests review info and, if that succeeds, launches the in-app review flow. Success of the
     * flow task means the flow finished, not that a review was written.
     */
    public void showRateApp() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(ForHusband.this, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            // A completed flow sets rate1 to 3, so the rating dialog's main
                            // choices then open the store page instead of this flow.
                            rate1 = 3;
                        } else {
                            rate1 = 0;
                        }
                        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref2.edit();
                        editor.putInt("key1", rate1);
                        editor.apply();

                        // Whatever the outcome, rate is set to 2, so one more share or download
                        // brings it back to 3 and the rating dialog can return.
                        rate = 2;
                        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = pref.edit();
                        editor2.putInt("key", rate);
                        editor2.apply();
                    });
                } else {
                    // When review info cannot be obtained, rate1 goes back to 0 and rate to 2, the
                    // same state as a failed flow.
                    rate1 = 0;
                    pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();

                    rate = 2;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putInt("key", rate);
                    editor1.apply();
                }
            }
        });
    }

}
