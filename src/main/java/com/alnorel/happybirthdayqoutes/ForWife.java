/*
 * Shows the "For Wife" greeting images as eight pages of five cards, with share, download and
 * set-as actions on each card, plus ad, rating-prompt and in-app-purchase handling. The Previous
 * and Next arrows move a page index called count, and showPage loads the five drawables for that
 * page. Each card action goes through onClick, which stores the card number in sharing_num or edit
 * and asks for storage permission on Android 9 and lower. After that it calls share, downloadimage
 * or setas, either at once or from onRequestPermissionsResult. Share and download make the card's
 * watermark visible, render the card layout to a bitmap, and hide the watermark again when the
 * share chooser returns or the download dialog is cancelled. A persisted counter, rate, goes up
 * with each share or download and opens the rating dialog once it reaches 3, while the persisted
 * "check" flag keeps ads showing until a billing purchase clears it.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.annotation.SuppressLint;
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

/**
 * Is its own click listener for every card button, and its own purchase listener for the billing
 * client built in setupBillingClient.
 */
public class ForWife extends Activity  implements View.OnClickListener,
        PurchasesUpdatedListener {

    private static final String TAG = "ForWife";

    ScrollView Scroll;
    ImageView Nextone, Previousone,Image,Imagetwo,Imagethree,Imagefour,Imagefive,image_aboutus;
    LinearLayout ll4,ll5,linearAds3,linearAds4;
    TextView Textone,WaterMark,WaterMark2,WaterMark3,WaterMark4,WaterMark5;
    Button Setasone,Setastwo,Setasthree,Setasfour,Setasfive,Shareone,Sharetwo,Sharethree,Sharefour,Sharefive,Shareappone,Downloadone,Downloadtwo,Downloadthree,Downloadfour,Downloadfive;
    RelativeLayout linear1,linear2,linear3,linear4,linear5,RLdownload1,RLdownload2,RLdownload3,RLdownload4,RLdownload5,RLsetas1,RLsetas2,RLsetas3,RLsetas4,RLsetas5,RLshare1,RLshare2,RLshare3,RLshare4,RLshare5;
    AdView mAdView;
    /**
     * True while ads should be shown. It is read from "payment"/"check" with a default of true,
     * and set to false for good once a purchase succeeds or the item is already owned.
     */
    Boolean check;
    /**
     * rate goes 0→1→2→3 through rate_sharedpref, 4 means the rating dialog was answered
     * positively, and 0 means "later". rate1 records the in-app review outcome (3 on success, 0
     * otherwise). rateCount is compared with 3 in onBackPressed.
     */
    int rate,rate1,rateCount;
    Activity activity;
    /**
     * Destination of the current download. It is opened by download_Q or download_others and
     * written and closed by downloadimage.
     */
    OutputStream fileOutputStream = null;
    /**
     * Media-scan broadcast for the last file saved by download_others. Android 10 and later never
     * assign it, because download_Q does not.
     */
    Intent scanIntent;

    ImageView image_stopads;
    /**
     * Static, so every instance shares the same "payment" preferences handle. It is reassigned on
     * each create, start and resume.
     */
    static SharedPreferences sharedPreferencesStopAd;
    SharedPreferences pref,pref1,pref2;
    public BillingClient mBillingClient;
    /**
     * Store page that the rating dialog opens when rate1 shows a review has already been handled.
     */
    String applink="https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout holding five cards (linear1..linear5), each with an image, a watermark and
        // download, share and set-as buttons.
        setContentView(R.layout.shayari);
        // Kept for the permission-rationale check and for the settings dialog builder, which both
        // need an Activity reference.
        activity = this;
        Previousone = findViewById(R.id.previous1);
        findViewById(R.id.BackHomeImg).setOnClickListener(v -> onBackPressed());
        Nextone=findViewById(R.id.next1);
        Scroll=findViewById(R.id.scroll);
        Textone=findViewById(R.id.text1);

        // Each card's action exists both as a RelativeLayout wrapper (RL*) and as the Button
        // inside it, and both ids share one case in onClick.
        RLdownload1=findViewById(R.id.RLdownload1);    RLdownload2=findViewById(R.id.RLdownload2);     RLdownload3=findViewById(R.id.RLdownload3);    RLdownload4=findViewById(R.id.RLdownload4);      RLdownload5=findViewById(R.id.RLdownload5);
        RLshare1=findViewById(R.id.RLshare1); RLshare2=findViewById(R.id.RLshare2); RLshare3=findViewById(R.id.RLshare3); RLshare4=findViewById(R.id.RLshare4); RLshare5=findViewById(R.id.RLshare5);
        RLsetas1=findViewById(R.id.RLsetas1); RLsetas2=findViewById(R.id.RLsetas2); RLsetas3=findViewById(R.id.RLsetas3); RLsetas4=findViewById(R.id.RLsetas4); RLsetas5=findViewById(R.id.RLsetas5);
        RLshare1.setOnClickListener(this ); RLshare2.setOnClickListener(this); RLshare3.setOnClickListener(this); RLshare4.setOnClickListener(this); RLshare5.setOnClickListener(this);
        RLdownload1.setOnClickListener(this); RLdownload2.setOnClickListener(this); RLdownload3.setOnClickListener(this); RLdownload4.setOnClickListener(this); RLdownload5.setOnClickListener(this);
        RLsetas1.setOnClickListener(this); RLsetas2.setOnClickListener(this); RLsetas3.setOnClickListener(this); RLsetas4.setOnClickListener(this); RLsetas5.setOnClickListener(this);

        Textone.setText("For Wife");
        image_stopads = findViewById(R.id.stop_ads);

        // The persisted state is spread over four preference files. "MyPref1" and "My Pref1" are
        // different files, even though both use the key "key1".
        sharedPreferencesStopAd = getSharedPreferences("payment", 0);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // The default is the field's current value, which is 0 on a fresh instance, so a missing
        // key leaves rate at 0.
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount=pref1.getInt("key1",rateCount);

        appname = getResources().getString(R.string.app_name);

        // Connects to billing asynchronously. Until the SKU query succeeds, the stop_ads image
        // keeps the empty listener set at the end of onCreate, so taps on it do nothing.
        setupBillingClient();
        image_aboutus=findViewById(R.id.subscribeus);
        image_aboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent next = new Intent(ForWife.this,FragmentAbout.class);
                startActivity(next);
            }

        });
        // Both ad containers start hidden. Only linearAds3 and the first placeholder are handed to
        // AdMethod.ShowAds, and linearAds4 and frameLayout2 are not used further here.
        linearAds3 = findViewById(R.id.linearads3);
        linearAds3.setVisibility(View.GONE);

        linearAds4 = findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);
        frameLayout =findViewById(R.id.fl_adplaceholder1);
        frameLayout2 =findViewById(R.id.fl_adplaceholder2);
        // Ads are requested only while the "remove ads" purchase has not cleared check.
        if (check) {
            mAdView =findViewById(R.id.adView2);
            // The banner is hidden before loading so that an empty or failed slot takes no space.
            mAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Show the banner only once an ad has loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            AdMethod.ShowAds(this, frameLayout, linearAds3);
        }

        Previousone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Jumps to the top so the new page starts at the first card.
                Scroll.fullScroll(ScrollView.FOCUS_UP);
                count--;
                // Wraps backwards. With count at 0, a tap gives -1, which becomes 7, and the last
                // page (wife36 to wife40) is shown.
                if (count < 0) {
                    count = 7;
                }
                showPage();
                // Re-enables the download buttons, which downloadimage greys out after saving a
                // card on the previous page.
                enable();
            }
        });

        Nextone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Scroll.fullScroll(ScrollView.FOCUS_UP);
                count++;
                // Wraps forwards, so Next on page 7 returns to page 0.
                if (count > 7) {
                    count = 0;
                }
                showPage();
                enable();
            }

        });

        linear1=findViewById(R.id.linear1);
        linear2=findViewById(R.id.linear2);
        linear3=findViewById(R.id.linear3);
        linear4=findViewById(R.id.linear4);
        linear5=findViewById(R.id.linear5);

        ll4=findViewById(R.id.ll4);
        ll5=findViewById(R.id.ll5);

        WaterMark=findViewById(R.id.WaterMark);
        WaterMark2=findViewById(R.id.WaterMark2);
        WaterMark3=findViewById(R.id.WaterMark3);
        WaterMark4=findViewById(R.id.WaterMark4);
        WaterMark5=findViewById(R.id.WaterMark5);

        // Watermarks stay invisible except while a card is being captured for sharing or saving,
        // so they only appear in exported images.
        WaterMark.setVisibility(View.INVISIBLE);
        WaterMark2.setVisibility(View.INVISIBLE);
        WaterMark3.setVisibility(View.INVISIBLE);
        WaterMark4.setVisibility(View.INVISIBLE);
        WaterMark5.setVisibility(View.INVISIBLE);

        Image=findViewById(R.id.image1);
        Imagetwo=findViewById(R.id.image2);
        Imagethree=findViewById(R.id.image3);
        Imagefour=findViewById(R.id.image4);
        Imagefive=findViewById(R.id.image5);

        Setasone=findViewById(R.id.setas1);
        Setastwo=findViewById(R.id.setas2);
        Setasthree=findViewById(R.id.setas3);
        Setasfour=findViewById(R.id.setas4);
        Setasfive=findViewById(R.id.setas5);

        Shareone=findViewById(R.id.share1);
        Sharetwo=findViewById(R.id.share2);
        Sharethree=findViewById(R.id.share3);
        Sharefour=findViewById(R.id.share4);
        Sharefive=findViewById(R.id.share5);

        Shareappone=findViewById(R.id.shareapp1);

        Downloadone=findViewById(R.id.download1);
        Downloadtwo=findViewById(R.id.download2);
        Downloadthree=findViewById(R.id.download3);
        Downloadfour=findViewById(R.id.download4);
        Downloadfive=findViewById(R.id.download5);

        Scroll.fullScroll(ScrollView.FOCUS_UP);

        // Fills page 0 by hand so that it matches what showPage sets for count 0.
        Image.setImageResource(R.drawable.wife1);
        Imagetwo.setImageResource(R.drawable.wife2);
        Imagethree.setImageResource(R.drawable.wife3);
        Imagefour.setImageResource(R.drawable.wife4);
        Imagefive.setImageResource(R.drawable.wife5);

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

        // Placeholder listener. setupBillingClient replaces it with one that starts the purchase
        // flow once SKU details have loaded.
        image_stopads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is used only by the share chooser in share(). On returning from it, every
        // watermark is hidden, and on the third counted action (rate == 3) the rating dialog
        // opens.
        if(requestCode==2){
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            WaterMark5.setVisibility(View.INVISIBLE);
            if (rate==3)
            {
                ratingApp();
            }
        }
    }

    /**
     * Card number from 1 to 5 that share() and downloadimage's OK button use to pick the watermark
     * and the layout to capture.
     */
    int sharing_num;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each card action sets the card index first, so that a permission callback arriving later
        // still knows which card was tapped.
        switch (view.getId()) {

            case R.id.RLshare1:
            case R.id.share1:
                sharing_num = 1;
                // WRITE_EXTERNAL_STORAGE is checked only up to Android 9. Request code 1 makes
                // onRequestPermissionsResult call share() once access is granted, so this path
                // returns without sharing.
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    return;
                }
                share();
                return;

            case R.id.RLshare2:
            case R.id.share2:
                sharing_num = 2;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    return;
                }
                share();
                return;

            case R.id.RLshare3:
            case R.id.share3:
                sharing_num = 3;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    return;
                }
                share();
                return;

            case R.id.RLshare4:
            case R.id.share4:
                sharing_num = 4;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    return;
                }
                share();
                return;

            case R.id.RLshare5:
            case R.id.share5:
                sharing_num = 5;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    return;
                }
                share();
                return;

            case R.id.RLdownload1:
            case R.id.download1:
                // A download sets edit (which card to save) and sharing_num to the same number, so
                // the dialog's share option exports the same card. Request code 2 resumes with
                // downloadimage.
                edit = 1;
                sharing_num = 1;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                return;

            case R.id.RLdownload2:
            case R.id.download2:
                edit = 2;
                sharing_num = 2;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                return;

            case R.id.RLdownload3:
            case R.id.download3:
                edit = 3;
                sharing_num = 3;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                return;

            case R.id.RLdownload4:
            case R.id.download4:
                edit = 4;
                sharing_num = 4;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                return;

            case R.id.RLdownload5:
            case R.id.download5:
                edit = 5;
                sharing_num = 5;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
                return;


            case R.id.RLsetas1:
            case R.id.setas1:
                // Set-as uses its own edit values, 5 to 9, for Image through Imagefive, which
                // setas decodes. Download 5 also writes 5, so each method reads edit by its own
                // table. Request code 3 resumes with setas.
                edit = 5;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                return;

            case R.id.RLsetas2:
            case R.id.setas2:
                edit = 6;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                return;

            case R.id.RLsetas3:
            case R.id.setas3:
                edit = 7;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                return;

            case R.id.RLsetas4:
            case R.id.setas4:
                edit = 8;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                return;

            case R.id.RLsetas5:
            case R.id.setas5:
                edit = 9;
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
                return;

            // Sharing the app link needs no storage access, so it skips the permission check.
            case R.id.shareapp1:
                shareapp();
                return;

            default:
                return;
        }
    }

    /**
     * Restores all five download buttons to their normal look and makes them clickable again.
     */
    public void enable()
    {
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
     * Page n shows drawables wife(5n+1) through wife(5n+5). For example, count 3 loads wife16 to
     * wife20. A count outside 0 to 7 leaves the images unchanged, which is why the arrow handlers
     * wrap it first.
     */
    public void showPage()
    {
        if(count==0)
        {
            Image.setImageResource(R.drawable.wife1);
            Imagetwo.setImageResource(R.drawable.wife2);
            Imagethree.setImageResource(R.drawable.wife3);
            Imagefour.setImageResource(R.drawable.wife4);
            Imagefive.setImageResource(R.drawable.wife5);

        }
        else if(count==1)
        {
            Image.setImageResource(R.drawable.wife6);
            Imagetwo.setImageResource(R.drawable.wife7);
            Imagethree.setImageResource(R.drawable.wife8);
            Imagefour.setImageResource(R.drawable.wife9);
            Imagefive.setImageResource(R.drawable.wife10);
        }
        else if(count==2)
        {
            Image.setImageResource(R.drawable.wife11);
            Imagetwo.setImageResource(R.drawable.wife12);
            Imagethree.setImageResource(R.drawable.wife13);
            Imagefour.setImageResource(R.drawable.wife14);
            Imagefive.setImageResource(R.drawable.wife15);
        }
        else if(count==3)
        {
            Image.setImageResource(R.drawable.wife16);
            Imagetwo.setImageResource(R.drawable.wife17);
            Imagethree.setImageResource(R.drawable.wife18);
            Imagefour.setImageResource(R.drawable.wife19);
            Imagefive.setImageResource(R.drawable.wife20);
        }
        else if(count==4)
        {
            Image.setImageResource(R.drawable.wife21);
            Imagetwo.setImageResource(R.drawable.wife22);
            Imagethree.setImageResource(R.drawable.wife23);
            Imagefour.setImageResource(R.drawable.wife24);
            Imagefive.setImageResource(R.drawable.wife25);
        }
        else if(count==5)
        {
            Image.setImageResource(R.drawable.wife26);
            Imagetwo.setImageResource(R.drawable.wife27);
            Imagethree.setImageResource(R.drawable.wife28);
            Imagefour.setImageResource(R.drawable.wife29);
            Imagefive.setImageResource(R.drawable.wife30);
        }

        else if(count==6)
        {
            Image.setImageResource(R.drawable.wife31);
            Imagetwo.setImageResource(R.drawable.wife32);
            Imagethree.setImageResource(R.drawable.wife33);
            Imagefour.setImageResource(R.drawable.wife34);
            Imagefive.setImageResource(R.drawable.wife35);
        }
        else if(count==7)
        {
            Image.setImageResource(R.drawable.wife36);
            Imagetwo.setImageResource(R.drawable.wife37);
            Imagethree.setImageResource(R.drawable.wife38);
            Imagefour.setImageResource(R.drawable.wife39);
            Imagefive.setImageResource(R.drawable.wife40);
        }
    }

    public void ratingApp() {
        try {
            // show() comes before setContentView so that the custom rateus layout replaces the
            // content the dialog installs when it is first shown. The dialog cannot be cancelled,
            // so one of its buttons must close it.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);
            Button bawesome = alertDialog.findViewById(R.id.bawesome);
            Button brecommend = alertDialog.findViewById(R.id.breason);
            Button blater = alertDialog.findViewById(R.id.blater);

            LinearLayout StarLinear=alertDialog.findViewById(R.id.StarLinear);
            // The star row and the "awesome" button act the same way. While rate1 is 0 they start
            // the in-app review. Otherwise they set rate to 4, which stops further prompts, and
            // open the store page.
            StarLinear.setOnClickListener(v -> {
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

            bawesome.setOnClickListener(v -> {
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

            // Counts as rated (rate 4) without opening anything, so onBackPressed stops prompting
            // and the counter no longer leads to the dialog.
            brecommend.setOnClickListener(v -> {

                alertDialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            // Resets rate to 0, so three more shares or downloads must happen before rate reaches
            // 3 and the dialog returns.
            blater.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
        } catch (Exception e) {
            // A failure while building the dialog is only logged. The screen carries on without a
            // prompt.
            Log.e("A", "sad"+e);
        }
    }

    String appname;
    @Override
    protected void onStart() {
        // Reloads every persisted value on each start, so the fields match storage when the
        // activity comes back from the background.
        super.onStart();
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);
        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);
        sharedPreferencesStopAd = getSharedPreferences("payment", 0);
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }
    private void shareapp() {
        // Shares a plain-text invitation through a chooser. NEW_DOCUMENT lets the target open as
        // its own recents entry.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        String shareMessage = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. " + "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }


    private void exterlink() {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example/bulk-sms/pc-to-mobile.html"));
            startActivity(myIntent);
        }
        catch(ActivityNotFoundException e) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example/bulk-sms/pc-to-mobile.html"));
            startActivity(myIntent);
        }
    }

    /**
     * Action selector shared by downloadimage (1 to 5 for card layouts) and setas (5 to 9 for
     * image views). Its meaning depends on which of the two reads it.
     */
    int edit;

    /**
     * Passed whole to every permission request. onRequestPermissionsResult reads only
     * grantResults[0], which belongs to READ_EXTERNAL_STORAGE because of this order.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    // on permission of storage
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the platform returns when the request is interrupted,
        // counts as not granted. The request code decides which action resumes: 1 for share, 2 for
        // download, 3 for set-as.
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

        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            allow_permission();
        }

    }

    /**
     * Opens this app's system settings page, since the runtime prompt can no longer be shown.
     */
    public void allow_permission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml("<font color='#000000'>You may need to <b>ALLOW</b> the Permissions messages to continue.<br/><br/>\n" +
                "    Your Data is <b>NOT</b> shared with us. The information is Saved in <b>YOUR</b> device only.</font>"));
        builder.setCancelable(false);
        builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivity(myAppSettings);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void downloadimage()
    {
        // Each download counts towards the rating prompt, the same as a share.
        rate_sharedpref();
        // The watermark goes on before capture so that it is drawn into the saved bitmap. It stays
        // visible until the dialog below is answered.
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
        else if(edit==5)
        {
            WaterMark5.setVisibility(View.VISIBLE);
        }

        // Cleared so that a stream from an earlier download is never reused if opening the new
        // destination fails. Android 10 and later write through MediaStore; older versions write
        // to a file path.
        fileOutputStream = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        }
        else {
            download_others();
        }
        try
        {
            Bitmap bitmap = null;
            // After capture, the card's download button is greyed and disabled, so each card can
            // be saved once per page visit until enable() runs on the next page change.
            if (edit == 1) {
                bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
                RLdownload1.setBackgroundResource(R.drawable.gray_button);
                RLdownload1.setEnabled(false);
            } else if (edit == 2) {
                bitmap = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
                RLdownload2.setBackgroundResource(R.drawable.gray_button);
                RLdownload2.setEnabled(false);
            } else if (edit == 3) {
                bitmap = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
                RLdownload3.setBackgroundResource(R.drawable.gray_button);
                RLdownload3.setEnabled(false);
            } else if (edit == 4) {
                bitmap = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
                RLdownload4.setBackgroundResource(R.drawable.gray_button);
                RLdownload4.setEnabled(false);
            } else if (edit == 5) {
                bitmap = viewToBitmap(linear5, linear5.getWidth(), linear5.getHeight());
                RLdownload5.setBackgroundResource(R.drawable.gray_button);
                RLdownload5.setEnabled(false);
            }

            // JPEG at quality 100. If either destination method failed to open a stream, or edit
            // was not 1 to 5, this throws into the catch below, which shows the retry toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // Post-save dialog. OK shares the same card, and the watermark is hidden when the
            // chooser returns. Cancel hides the watermarks at once and may start the rating
            // prompt.
            final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
            dialog2.show();
            dialog2.setContentView(R.layout.download);
            dialog2.setCancelable(false);

            Button CancelButton = dialog2.findViewById(R.id.CancelButton);
            Button OkButton = dialog2.findViewById(R.id.OkButton);

            OkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                    dialog2.dismiss();
                }
            });

            CancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);
                    WaterMark5.setVisibility(View.INVISIBLE);
                    if (rate == 3) {
                        ratingApp();
                    }
                }
            });

            // The stream is closed only after the dialog is set up, but the dialog is just shown,
            // not waited on, so the data is finished before the user replies.
            fileOutputStream.flush();
            fileOutputStream.close();
            // Only the pre-Android-10 path sets scanIntent. The broadcast makes the media scanner
            // index the new file so galleries can see it.
            if (scanIntent != null) sendBroadcast(scanIntent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void download_Q() {
        // A relative path under the shared Pictures collection. MediaStore creates the "My Pics"
        // folder itself, and no display name is given, so the system names the file.
        String _mydatapath = Environment.DIRECTORY_PICTURES + "/My Pics/";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, _mydatapath);
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        // If the insert or the open fails, fileOutputStream stays null, and downloadimage fails at
        // compress and shows its toast.
        if (uri != null) {
            try {
                fileOutputStream = getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void download_others(){
        // The public Pictures/My Pics directory, created if missing. This path is why
        // WRITE_EXTERNAL_STORAGE is requested on Android 9 and lower.
        String _mydatapath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/My Pics/").toString();
        File file = new File(_mydatapath);
        file.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // Picks a name from Image-0.jpg to Image-9999.jpg, for example n = 42 gives Image-42.jpg,
        // and keeps drawing new numbers until the name is unused. The loop only ends once a free
        // name is found.
        n = generator.nextInt(n);
        String fileName = "Image-" + n + ".jpg";
        File file1 = new File(file, fileName);
        while (file1.exists()) {
            file1 = new File(file, "Image-" + generator.nextInt(10000) + ".jpg");
        }
        try {
            fileOutputStream = new FileOutputStream(file1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Built now but sent by downloadimage only after the bytes are written, so the scanner
        // sees the finished file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file1));
        scanIntent = mediaScanIntent;
    }

    public void share()
    {
        // The watermark is made visible before capture. onActivityResult hides it when the chooser
        // returns with request code 2.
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
        else if(sharing_num==5)
        {
            WaterMark5.setVisibility(View.VISIBLE);
        }

        rate_sharedpref();

        // Captures the whole card layout, watermark included. The view must already be laid out,
        // because a zero width or height makes createBitmap throw.
        Bitmap bitmap=null;
        if(sharing_num==1) {
            bitmap = viewToBitmap(linear1, linear1.getWidth(), linear1.getHeight());
        }
        else if(sharing_num==2)
        {
            bitmap = viewToBitmap(linear2, linear2.getWidth(), linear2.getHeight());
        }
        else if(sharing_num==3)
        {
            bitmap = viewToBitmap(linear3, linear3.getWidth(), linear3.getHeight());
        }
        else if(sharing_num==4)
        {
            bitmap = viewToBitmap(linear4, linear4.getWidth(), linear4.getHeight());
        }
        else if(sharing_num==5)
        {
            bitmap = viewToBitmap(linear5, linear5.getWidth(), linear5.getHeight());
        }

        // Written to app-specific external storage, which needs no permission, under a fixed name,
        // so each share overwrites the previous Image_123.png.
        File storageDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        storageDirectory.mkdirs();
        File file = new File(storageDirectory, "Image_" + 123 + ".png");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }


        // The FileProvider authority is derived from the package name, and the receiving app gets
        // read access to this URI through the grant flag.
        final String authority = getApplicationContext().getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(ForWife.this, authority, file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        // Started for a result with code 2, so onActivityResult can clear the watermarks and check
        // whether to prompt for a rating.
        startActivityForResult(Intent.createChooser(intent, "Share with"), 2);
    }

    private  void setas() {
        Intent intent;
        File photoFile=null;
        try {
            // getPictureFile reserves a unique path. An IOException ends the action with a toast
            // before anything is captured.
            photoFile = getPictureFile();
        } catch (IOException ex) {
            Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (photoFile != null) {
            // Set-as shares through a provider with a fixed authority string, unlike share(),
            // which builds its authority from the package name.
            photoURI = FileProvider.getUriForFile(this, "com.sendgroupsms.AnniversaryGreetings.provider", photoFile);
        }

        intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/jpg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Bitmap bitmap = null;
        // Captures only the ImageView for the chosen card (edit 5 to 9 map to the first through
        // fifth image), so the watermark and buttons are not part of the wallpaper image.
        if(edit==5){
            bitmap = viewToBitmap(Image, Image.getWidth(), Image.getHeight());
        }
        if(edit==6){
            bitmap = viewToBitmap(Imagetwo, Imagetwo.getWidth(), Imagetwo.getHeight());
        }
        if(edit==7){
            bitmap = viewToBitmap(Imagethree, Imagethree.getWidth(), Imagethree.getHeight());
        }
        if(edit==8){
            bitmap = viewToBitmap(Imagefour, Imagefour.getWidth(), Imagefour.getHeight());
        }
        if(edit==9){
            bitmap = viewToBitmap(Imagefive, Imagefive.getWidth(), Imagefive.getHeight());
        }
        try
        {
            // getPictureFile deleted its temp file, so opening the provider URI for writing
            // recreates it. Any failure here, including a missing bitmap, ends with a toast and no
            // chooser.
            OutputStream outputStream = getContentResolver().openOutputStream(photoURI);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

        }
        catch (Exception e)
        {
            System.err.println(e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // ATTACH_DATA with an image type lets the user pick a wallpaper, contact-photo or similar
        // handler, which gets read access to the URI.
        intent.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(intent, "Set as:"));
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the given width (i) and height (i2) by drawing
     * it onto a Canvas. Both sizes must be positive, so the view has to be laid out first.
     */
    private static Bitmap viewToBitmap(View view, int i, int i2) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    String mCurrentPhotoPath ;
    Uri photoURI ;
    private File getPictureFile() throws IOException {
        // The name is "image" followed by the 14-digit yyyyMMddHHmmss timestamp and "_".
        // createTempFile then adds a random suffix and ".jpg", so names stay unique even within
        // one second.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String pictureFile = "image" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(pictureFile, ".jpg", storageDir);
        // The empty temp file is removed right away. Only its unique path is kept, and setas
        // writes the real content through the content resolver.
        if (image.exists()) {
            image.delete();
        }

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Moves the rating counter one step, from 0 to 1 to 2 to 3, and stops at 3 or 4. For example,
     * starting at 0, the first and second share go to 1 and 2, and the third goes to 3, so
     * returning from that third share opens the rating dialog.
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

    FrameLayout frameLayout, frameLayout2;

    /**
     * Current page from 0 to 7. It is only changed by the arrow handlers, which wrap it.
     */
    int count = 0;

    private void setupBillingClient()
    {
        // Pending-purchase support must be enabled before build(). The listener is this activity,
        // so purchase results arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected()
            {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // SKU details are loaded only after a successful connection, because querying
                // before setup finishes is not possible.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    loadAllSKUs();
                }
            }

            public void loadAllSKUs()
            {
                final List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SKU);

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                // Asks for details of the single in-app product. On success, the stop_ads image is
                // rewired to launch the purchase flow for the first (and only requested) entry.
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            image_stopads.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(list.get(0))
                                                .build();
                                        // The response code of the launch is ignored, and the
                                        // result arrives asynchronously in onPurchasesUpdated. An
                                        // IllegalStateException, for example after the connection
                                        // ends, is swallowed, so the tap does nothing.
                                        mBillingClient.launchBillingFlow(ForWife.this, billingFlowParams).getResponseCode();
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
     * Product id used in the SKU query.
     */
    static final String ITEM_SKU = "remove.ads";

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // With an OK result, ads are turned off if any purchase in the list is PURCHASED. The
        // activity then restarts into MainActivity whether or not a purchase was found, and each
        // purchase is passed to handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean purchased = false;
            if (list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            // check is also used so that preferences are written only once. If ads are already
            // off, nothing changes.
            if (purchased && check) {
                check = false;
                SharedPreferences.Editor Peditor = sharedPreferencesStopAd.edit();
                Peditor.putBoolean("check", false);
                Peditor.apply();
            }
            finish();
            startActivity(new Intent(ForWife.this, MainActivity.class));
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (check) {
                check = false;
                SharedPreferences.Editor Peditor = sharedPreferencesStopAd.edit();
                Peditor.putBoolean("check", false);
                Peditor.apply();
            }
        }
    }

    /**
     * Consumes each completed purchase, which lets the item be bought again. A successful consume
     * also clears check, so ads end up off whichever callback arrives first. Pending purchases are
     * skipped.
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

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    protected void onResume()
    {
        // Refreshes the ad flag and rating counter after returning from other activities, such as
        // the share chooser or settings. The default for rate is its in-memory value, so a missing
        // key keeps it.
        super.onResume();
        sharedPreferencesStopAd = getSharedPreferences("payment", 0);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection opened in onCreate, so no billing callbacks reach a
        // destroyed activity.
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        // While the app is not rated (rate != 4) and rateCount has reached 3, Back shows the
        // rating dialog and stays on screen instead of leaving, after resetting rateCount to 0 in
        // "My Pref1". For example, rateCount 3 with rate 2 shows the dialog once, and the next
        // Back goes to MainActivity.
        if (rate != 4 && rateCount == 3) {
            rateCount = 0;
            pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref1.edit();
            editor.putInt("key1", rateCount);
            editor.apply();
            ratingApp();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public void showRateApp() {
        // Uses the Play In-App Review API. First a ReviewInfo is requested, and only after that
        // succeeds can the review flow be launched on this activity.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(ForWife.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // rate1 becomes 3 when the flow completes successfully, so the next "awesome"
                    // tap opens the store page instead. Any failure keeps it at 0. rate drops to 2
                    // either way, so one more share or download brings the prompt back.
                    if (task1.isSuccessful())
                        rate1 = 3;
                    else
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
                });
            } else {
                // If the ReviewInfo request fails, the outcome is recorded as not reviewed, and
                // rate is set back to 2, the same as in the success path.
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
        });
    }
}
