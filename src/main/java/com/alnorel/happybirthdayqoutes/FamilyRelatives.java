/*
 * Presents a paged gallery of greeting images, six pages of four with the last page holding three.
 * Each image has buttons to save a watermarked copy to shared pictures, share it, or hand it to a
 * "set as" target. Button clicks go through onClick, which records the slot in edit or
 * sharing_num, checks storage permission on API 28 and below, and then calls downloadimage, share
 * or setas; each of these renders a view to a bitmap with viewToBitmap. Shares and downloads
 * advance a persisted counter that eventually opens a rating dialog, and a Play Billing purchase
 * clears the "check" flag in the "payment" preferences, which decides whether ads load.
 */
package com.alnorel.happybirthdayqoutes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
 * The activity is its own click listener for every per-image button and its own
 * PurchasesUpdatedListener for the billing client built in setupBillingClient.
 */
public class FamilyRelatives extends Activity implements View.OnClickListener,PurchasesUpdatedListener {
    ImageView Image, Imagetwo, Imagethree, Imagefour, Imagefive;
    ImageView Previousone, Nextone,image_stopads,image_aboutus;
    /**
     * The watermark labels sit inside linear1 to linear5. They stay hidden normally and are made
     * visible only around a capture, so the saved or shared image carries them.
     */
    TextView WaterMark,WaterMark2,WaterMark3,WaterMark4,WaterMark5;
    /**
     * edit selects the slot for downloadimage (1 to 4) and setas (5 to 8), and sharing_num selects
     * the slot for share (1 to 4). Both are set in onClick before the action runs. They stay in
     * fields so that a permission grant arriving later in onRequestPermissionsResult still acts on
     * the same slot.
     */
    int edit,sharing_num;
    Button Setasone, Setastwo, Setasthree, Setasfour, Setasfive, Shareone, Sharetwo;
    Button Sharethree, Sharefour, Sharefive, Downloadone, Downloadtwo, Downloadthree, Downloadfour, Downloadfive;
    ScrollView Scroll;
    /**
     * Page index, kept in 0..5 by the wrap-around in the previous and next handlers and read by
     * showPage.
     */
    int count = 0;
    TextView Textone;
    /**
     * pref holds rate under "key", pref1 holds rateCount under "key1", and pref2 holds rate1 under
     * "key1". The file names "My Pref1" and "MyPref1" differ by one space, so these are separate
     * stores.
     */
    SharedPreferences pref,pref1,pref2;
    /**
     * rate drives the rating prompt: rate_sharedpref moves it from 0 to 1 to 2 to 3, and a value
     * of 3 opens ratingApp after a share returns or a download is cancelled. A value of 4 ends the
     * prompt for good, and 0 restarts the count. rate1 is 0 until an in-app review flow completes;
     * showRateApp then sets it to 3, and from then on the rating dialog opens the store page
     * instead.
     */
    int rate,rate1;
    /**
     * Read from "My Pref1" and reset to 0 by onBackPressed. Nothing in this class increases it, so
     * a value of 3 can only come from the stored preference.
     */
    int rateCount;
    String appname;
    RelativeLayout linear1,linear2,linear3,linear4,linear5;
    Button Shareappone;
    FrameLayout frameLayout,frameLayout2;
    /**
     * Store page link opened by the rating dialog when rate1 is nonzero.
     */
    String applink="https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";
    RelativeLayout RLshare1,RLshare2,RLshare3,RLshare4,RLshare5;
    RelativeLayout RLsetas1,RLsetas2,RLsetas3,RLsetas4,RLsetas5;
    RelativeLayout RLdownload1,RLdownload2,RLdownload3,RLdownload4,RLdownload5;
    /**
     * ll4 is the row for the fourth image and is hidden on the last page. ll5 and the fifth-image
     * controls stay hidden on every page.
     */
    LinearLayout ll4,ll5,linearAds3,linearAds4;
    public BillingClient mBillingClient;
    /**
     * Product id queried as an in-app item in loadAllSKUs and sold through the stop-ads button.
     */
    static final String ITEM_SKU = "remove.ads";
    /**
     * Static, so the billing callbacks and the lifecycle methods share one handle on the "payment"
     * preferences. It is reassigned in onCreate, onStart and onResume.
     */
    static SharedPreferences sharedPreferencesStopAd;
    /**
     * Requested as one group. onRequestPermissionsResult looks only at the first result, which
     * belongs to READ_EXTERNAL_STORAGE.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET};
    private static final String TAG = "FamilyRelatives";
    Activity activity;
    /**
     * Absolute path of the file most recently reserved by getPictureFile.
     */
    String pictureFilePath;
    /**
     * True means ads are shown. It defaults to true when "check" is absent and becomes false once
     * a purchase of the ad-removal item is seen.
     */
    Boolean check;

    /**
     * FileProvider uri of the set-as file. setas writes the bitmap through it and then passes it
     * to the chooser.
     */
    Uri photoURI;


    AdView mAdView;

    /**
     * Opened by download_Q or download_others, then written, flushed and closed by downloadimage.
     * It is reset to null before each download so that a stream from an earlier save is not
     * reused.
     */
    OutputStream fileOutputStream = null;
    /**
     * Media scanner broadcast prepared by download_others for the file it created; downloadimage
     * sends it after closing the stream. On API 29 and later this field is never assigned, so it
     * stays null there.
     */
    Intent scanIntent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        setContentView(R.layout.shayari);
        activity = this;
        Previousone = findViewById(R.id.previous1);

        // The back arrow goes through onBackPressed, so it gets the same rating check as the
        // system back button.
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());
        Nextone = findViewById(R.id.next1);
        Scroll = findViewById(R.id.scroll);
        Textone = findViewById(R.id.text1);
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
        Textone.setText("Family & Relatives");



        image_stopads =findViewById(R.id.stop_ads);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // A missing "check" key reads as true, so a fresh install shows ads.
        check=sharedPreferencesStopAd.getBoolean("check",true);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // getInt falls back to the field's current value, which is 0 on a new instance.
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        appname= getResources().getString(R.string.app_name);

        // Establish connection to billing client
        image_aboutus=findViewById(R.id.subscribeus);


        // Starts the asynchronous billing connection. The stop-ads button does nothing until the
        // item details arrive and its listener is replaced.
        setupBillingClient();


        image_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FamilyRelatives.this, FragmentAbout.class);
                startActivity(i );
            }
        });


        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        // A value of 0 means no in-app review flow has completed yet, so the rating dialog starts
        // one.
        rate1 = pref2.getInt("key1", 0);

        linearAds3= findViewById(R.id.linearads3);
        // Both ad containers start hidden. linearAds3 is passed to AdMethod.ShowAds below, and
        // linearAds4 is not referenced again in this class.
        linearAds3.setVisibility(View.GONE);
        linearAds4= findViewById(R.id.linearads4);
        linearAds4.setVisibility(View.GONE);

        frameLayout=findViewById(R.id.fl_adplaceholder1);
        frameLayout2=findViewById(R.id.fl_adplaceholder2);

        // Ads load only while check is true, as read once here. A purchase made later takes effect
        // through the restart that onPurchasesUpdated performs.
        if (check==true)
        {
            mAdView = findViewById(R.id.adView2);
            // The banner stays GONE until onAdLoaded, so a failed load takes up no space.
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
            AdMethod.ShowAds( FamilyRelatives.this,frameLayout,linearAds3);
        }
        Previousone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each page change scrolls to the top, steps count with wrap-around (0 goes back
                // to 5) and redraws the page. It also re-enables any download button that an
                // earlier save greyed out.
                Scroll.fullScroll(View.FOCUS_UP);
                count--;
                if (count < 0) {

                    count = 5;
                }
                showPage();
                enable();

            }
        });

        Nextone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Scroll.fullScroll(View.FOCUS_UP);
                count++;
                // Stepping past page 5 wraps to page 0.
                if (count > 5) {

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

        ll4=findViewById(R.id.ll4);
        ll5=findViewById(R.id.ll5);
        // Only four image rows are used on any page. The fifth row and its watermark are hidden
        // here and again in every branch of showPage.
        ll5.setVisibility(View.GONE);

        WaterMark =findViewById(R.id.WaterMark) ;
        WaterMark2 =findViewById(R.id.WaterMark2);
        WaterMark3 =findViewById(R.id.WaterMark3);
        WaterMark4 =findViewById(R.id.WaterMark4);
        WaterMark5 =findViewById(R.id.WaterMark5);

        // INVISIBLE, unlike GONE, keeps each watermark's space in its layout. Making it visible
        // for a capture therefore does not change the size of the captured layout.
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
        Scroll.fullScroll(View.FOCUS_UP);

        // The initial content matches page 0 of showPage.
        Image.setImageResource(R.drawable.famil1);
        Imagetwo.setImageResource(R.drawable.famil2);
        Imagethree.setImageResource(R.drawable.famil3);
        Imagefour.setImageResource(R.drawable.famil4);
        Imagefive.setVisibility(View.GONE);
        Setasfive.setVisibility(View.GONE);
        Sharefive.setVisibility(View.GONE);
        Downloadfive.setVisibility(View.GONE);


        // The switch in onClick has no case for RLshare5, RLdownload5 or RLsetas5, so clicks on
        // those containers do nothing.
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


        // Placeholder listener. loadAllSKUs replaces it with one that launches the purchase flow
        // once product details have loaded.
        image_stopads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Draws a view's current state into a new ARGB_8888 bitmap of the given size. The view must
     * already be laid out, because Bitmap.createBitmap rejects a width or height of zero. Callers
     * pass the view's own size, so the bitmap matches the screen, including a watermark made
     * visible just before the call.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap Bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(Bmp);
        view.draw(mcanvas);
        return Bmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 2 is the share chooser started by share(). On return, every watermark is
        // hidden again, and the rating dialog opens if the counter has reached 3. Example: the
        // third share moves rate from 2 to 3, so returning from that chooser shows ratingApp.
        if (requestCode == 2) {
            WaterMark.setVisibility(View.INVISIBLE);
            WaterMark2.setVisibility(View.INVISIBLE);
            WaterMark3.setVisibility(View.INVISIBLE);
            WaterMark4.setVisibility(View.INVISIBLE);
            if(rate==3){
                ratingApp();
            }


        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            // set-as uses edit values 5..8, one per image slot
            case R.id.setas1:
            case R.id.RLsetas1:
                edit=5;
            // The runtime check applies only on API 28 and below; newer versions run the action
            // directly. Request code 3 brings a later grant back to setas through
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                } else {
                    setas();
                }
            }else {
                setas();
            }
            break;
            case R.id.setas2:
            case R.id.RLsetas2:
                edit=6;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }else {
                    setas();
                }
                break;
            case R.id.setas3:
            case R.id.RLsetas3:
                edit=7;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }else {
                    setas();
                }
                break;
            case R.id.setas4:
            case R.id.RLsetas4:
                edit=8;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 3);
                    } else {
                        setas();
                    }
                }else {
                    setas();
                }
                break;
            case R.id.share1:
            case R.id.RLshare1:
                sharing_num=1;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 routes a later grant to share.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                } else {
                    share();
                }
            }else {
                share();
            }
            break;
            case R.id.share2:
            case R.id.RLshare2:
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }else {
                    share();
                }
                break;
            case R.id.share3:
            case R.id.RLshare3:
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }else {
                    share();
                }
                break;
            case R.id.share4:
            case R.id.RLshare4:
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
                    } else {
                        share();
                    }
                }else {
                    share();
                }
                break;
            case R.id.download1:
            case R.id.RLdownload1:
                edit=1;
                // Download also sets sharing_num, so the Ok button of the download dialog shares
                // the same slot that was just saved.
                sharing_num=1;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 routes a later grant to downloadimage. It is separate from
                    // the request code 2 that onActivityResult receives from the share chooser.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                } else {
                    downloadimage();
                }
            }else {
                downloadimage();
            }
            break;
            case R.id.download2:
            case R.id.RLdownload2:
                edit=2;
                sharing_num=2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }else {
                    downloadimage();
                }
                break;
            case R.id.download3:
            case R.id.RLdownload3:
                edit=3;
                sharing_num=3;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }else {
                    downloadimage();
                }
                break;
            case R.id.download4:
            case R.id.RLdownload4:
                edit=4;
                sharing_num=4;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(FamilyRelatives.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 2);
                    } else {
                        downloadimage();
                    }
                }else {
                    downloadimage();
                }
                break;
            case R.id.shareapp1:


                // Shares the app link as text and needs no storage access.
                shareapp();

                break;

        }

    }


    /**
     * Re-enables every download button and restores its normal background. After a save, that
     * slot's button stays grey and disabled until this runs on the next page change.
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
     * Fills the four slots for page count. Pages 0 to 4 show four consecutive images, page n using
     * images 4n+1 to 4n+4; for example, page 2 shows famil9 to famil12. Page 5 shows famil21 to
     * famil23 and hides the fourth row.
     */
    public void showPage() {
        // Any page but 5 brings the fourth row back, since stepping from page 5 to page 0 or page
        // 4 must undo what page 5 hid.
        if (count != 5) {
            ll4.setVisibility(View.VISIBLE);
            Imagefour.setVisibility(View.VISIBLE);
            Setasfour.setVisibility(View.VISIBLE);
            Sharefour.setVisibility(View.VISIBLE);
            Downloadfour.setVisibility(View.VISIBLE);
        }

        if (count == 0) {
            Image.setImageResource(R.drawable.famil1);
            Imagetwo.setImageResource(R.drawable.famil2);
            Imagethree.setImageResource(R.drawable.famil3);
            Imagefour.setImageResource(R.drawable.famil4);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);

        } else if (count == 1) {
            Image.setImageResource(R.drawable.famil5);
            Imagetwo.setImageResource(R.drawable.famil6);
            Imagethree.setImageResource(R.drawable.famil7);
            Imagefour.setImageResource(R.drawable.famil8);
            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);

        } else if (count == 2) {
            Image.setImageResource(R.drawable.famil9);
            Imagetwo.setImageResource(R.drawable.famil10);
            Imagethree.setImageResource(R.drawable.famil11);
            Imagefour.setImageResource(R.drawable.famil12);

            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);

        } else if (count == 3) {
            Image.setImageResource(R.drawable.famil13);
            Imagetwo.setImageResource(R.drawable.famil14);
            Imagethree.setImageResource(R.drawable.famil15);
            Imagefour.setImageResource(R.drawable.famil16);

            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        } else if (count == 4) {
            Image.setImageResource(R.drawable.famil17);
            Imagetwo.setImageResource(R.drawable.famil18);
            Imagethree.setImageResource(R.drawable.famil19);
            Imagefour.setImageResource(R.drawable.famil20);

            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);
        } else if (count == 5) {
            Image.setImageResource(R.drawable.famil21);
            Imagetwo.setImageResource(R.drawable.famil22);
            Imagethree.setImageResource(R.drawable.famil23);
            ll4.setVisibility(View.GONE);
            Imagefour.setVisibility(View.GONE);
            Setasfour.setVisibility(View.GONE);
            Sharefour.setVisibility(View.GONE);
            Downloadfour.setVisibility(View.GONE);

            Imagefive.setVisibility(View.GONE);
            Setasfive.setVisibility(View.GONE);
            Sharefive.setVisibility(View.GONE);
            Downloadfive.setVisibility(View.GONE);


        }
    }

    /**
     * Shows the custom rate dialog, which back and outside taps cannot dismiss, and wires its four
     * targets. The star row and the main rate button run the in-app review while rate1 is 0;
     * otherwise they set rate to 4 and open the store page. The reason button sets rate to 4
     * without opening anything. The later button sets rate to 0, so three more shares or downloads
     * bring the prompt back. Any exception while building the dialog is logged.
     */
    public void ratingApp() {

        try{

            AlertDialog alertDialog = new AlertDialog.Builder(
                    FamilyRelatives.this).create();

            // The layout is set after show() because an AlertDialog installs its own content when
            // first shown, which would replace a layout set earlier.
            alertDialog.show();


            alertDialog.setContentView(R.layout.rateus);

            Button btnrateapp=alertDialog.findViewById(R.id.bawesome);
            Button btnrateReason=alertDialog.findViewById(R.id.breason);
            Button btnrateLater=alertDialog.findViewById(R.id.blater);
            alertDialog.setCancelable(false);
            LinearLayout StarLinearLayout =alertDialog.findViewById(R.id.StarLinear);
            StarLinearLayout.setOnClickListener(v -> {
                if (rate1 == 0) {

                    showRateApp();
                    alertDialog.dismiss();

                }
                else {
                    alertDialog.dismiss();
                    // 4 is the final value: rate_sharedpref never changes it, and onBackPressed
                    // stops prompting.
                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse (applink);
                    startActivity (new Intent(Intent.ACTION_VIEW, uri));

                }    });

            btnrateapp.setOnClickListener(v -> {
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
                    startActivity (new Intent(Intent.ACTION_VIEW, uri));

                }    });

            btnrateReason.setOnClickListener(v -> {
                alertDialog.dismiss();
                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });

            btnrateLater.setOnClickListener(v -> {
                alertDialog.dismiss();
                // Resetting to 0 restarts the counter, so after three more calls to
                // rate_sharedpref the value is 3 again.
                rate =  0;
                pref =  getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor =  pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });



        }catch (Exception e){
            Log.e("A", "sad" +e);
        }
    }

    @Override
    protected void onStart() {
        // Reloads every counter and the ad flag from preferences, so values written while the
        // activity was stopped are current when it becomes visible.
        super.onStart();

        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref2.getInt("key1", 0);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // The default is the current field value, so a missing key keeps what is in memory.
        rate = pref.getInt("key", rate);

        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        rateCount = pref1.getInt("key1", rateCount);

        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check=sharedPreferencesStopAd.getBoolean("check",true);
    }

    /**
     * Shares a fixed subject and install link as plain text through a chooser.
     */
    private void shareapp() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Marriage Anniversary Greetings Wishes & Flowers");
        String txt = "Hey! Install this App for Amazing Marriage Anniversary Greeting Cards. https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";

        share.putExtra(Intent.EXTRA_TEXT, txt);
        startActivity(Intent.createChooser(share, "Share link!"));
    }
    /**
     * Opens a fixed web page with ACTION_VIEW. On ActivityNotFoundException, the catch starts an
     * equivalent intent built with the two-argument constructor.
     */
    private void exterlink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.vendor.example/products/pc-to-mobile.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.vendor.example/products/pc-to-mobile.html"));
            startActivity(intent);
        }

    }
    /**
     * Receives the request codes used in onClick: 1 for share, 2 for download and 3 for set as.
     * Only grantResults[0], the READ_EXTERNAL_STORAGE result, decides the outcome. After a denial,
     * the settings dialog appears only when shouldShowRequestPermissionRationale returns false,
     * for example after "don't ask again"; otherwise the denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (requestCode == 1) {
                share();
            }
            if (requestCode == 2) {
                downloadimage();
            }
            if (requestCode == 3) {
                setas();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            allow_permission();
        }
    }

    /**
     * Non-cancellable dialog whose only button opens this app's system settings page, where the
     * permission can be granted by hand.
     */
    public void allow_permission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml("<font color='#000000'>" +
                "You may need to <b>ALLOW</b> the Permissions messages " +
                "to continue.<br/><br/>" + "\n" +
                "    Your Data is <b>NOT</b> shared with us. " +
                "The information is Saved in <b>YOUR</b> device only."
                + "</font>"));
        builder.setCancelable(false);
        builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Saves the watermarked card for slot edit (1 to 4) to the shared Pictures/My Pics folder. The
     * counter advances and the watermark appears first; then a version-specific helper opens the
     * output stream. Next the layout holding the watermark is drawn and written as JPEG at quality
     * 100. The confirm dialog appears before the stream is flushed and closed, and the scan
     * broadcast goes last. Any exception in the block shows a failure toast.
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
        }

        fileOutputStream = null;
        // API 29 and later write through MediaStore. Older versions write a file directly and rely
        // on the scan broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download_Q();
        } else {
            download_others();
        }

        try {

            Bitmap bitmap = null;

            // The whole layout is drawn, not only the image, so the watermark is included. The
            // slot's button is then greyed and disabled until enable() runs.
            switch (edit){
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

            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            AlertDialog alertDialog = new AlertDialog.Builder(
                    FamilyRelatives.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.download);
            alertDialog.setCancelable(false);
            Button Ok =  alertDialog.findViewById(R.id.OkButton);
            Button Cancel =  alertDialog.findViewById(R.id.CancelButton);

            // Ok calls share(), which shows the same watermark, captures again and writes its own
            // PNG. The return from its chooser hides the watermark.
            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    share();
                    alertDialog.dismiss();

                }
            });

            // Cancel hides the watermarks itself, because no share chooser will return to do it.
            // It also opens the rating prompt once the counter has reached 3.
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WaterMark.setVisibility(View.INVISIBLE);
                    WaterMark2.setVisibility(View.INVISIBLE);
                    WaterMark3.setVisibility(View.INVISIBLE);
                    WaterMark4.setVisibility(View.INVISIBLE);

                    alertDialog.dismiss();
                    if(rate==3){
                        ratingApp();
                    }
                }
            });

            // Runs while the dialog is on screen; compress has already written the image data to
            // the stream.
            fileOutputStream.flush();
            fileOutputStream.close();
            if (scanIntent != null) sendBroadcast(scanIntent);

        } catch (Exception exp) {
            exp.printStackTrace();
            Toast.makeText(this, "Image can't be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a JPEG entry under Pictures/My Pics through MediaStore and opens its output stream
     * into fileOutputStream. If insert returns null or opening fails, fileOutputStream stays null.
     * Bitmap.compress then throws in downloadimage, which lands in its catch.
     */
    public void download_Q() {

        String mdirectory = Environment.DIRECTORY_PICTURES + "/My Pics/";


        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH,mdirectory );

        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (uri != null) {
            try {
                fileOutputStream = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pre-API-29 path: writes into the public Pictures/My Pics directory, creating it if needed.
     * The file gets a random name Image-N.jpg with N from 0 to 9999, for example Image-4821.jpg,
     * and a taken name is redrawn until a free one turns up. It also stores the scan broadcast for
     * that file in scanIntent.
     */
    public void download_others() {

        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES +"/My Pics/").toString();
        File myDir = new File(root);

        // The mkdirs result is not checked; it returns false for a directory that already exists.
        myDir.mkdirs();

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists())
            file = new File(myDir, "Image-" + generator.nextInt(10000) + ".jpg");

        try {
            // Opening the stream creates the file. On failure, fileOutputStream stays null.
            fileOutputStream= new FileOutputStream(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        scanIntent = mediaScanIntent;
    }

    /**
     * Shares the watermarked card for slot sharing_num (1 to 4). It advances the counter, shows
     * the watermark and draws the whole layout as PNG to Image_123.png under the app's own
     * DCIM/my_images folder, overwriting the previous share. A FileProvider uri with read
     * permission then goes to a chooser. Request code 2 brings control back to onActivityResult,
     * which hides the watermark. A write failure shows a toast and returns before any chooser
     * opens.
     */
    public void share(){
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

        Bitmap bitmap= null;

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


        // This is app-specific external storage, and the fixed file name means each share replaces
        // the file from the last one.
        File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM), "my_images");
        mediaStorageDir.mkdirs();
        File file = new File (mediaStorageDir, "Image_123" + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for this app. Other apps can read the file only through a content uri granted
        // this way.
        Uri BitmapUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, BitmapUri);
        share.setType("image/png");
        startActivityForResult(Intent.createChooser(share, "Share with"),2);

    }

    /**
     * Hands the plain image of slot edit (5 to 8) to apps that accept ACTION_ATTACH_DATA. It
     * reserves a unique JPEG path in the app's Pictures folder and turns it into a FileProvider
     * uri. Only the ImageView is drawn, so no watermark is included. The JPEG is written through
     * the content resolver before the chooser starts with read permission granted.
     */
    private void setas() {
        File photoFile = null;
        try {
            photoFile = getPictureFile();
        } catch (IOException e) {
            Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }


        if (photoFile != null) {
            // This authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            photoURI = FileProvider.getUriForFile(this,
                    "com.sendgroupsms.AnniversaryGreetings.provider",
                    photoFile);


        }
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
        setAs.setType("image/jpg");
        setAs.addCategory(Intent.CATEGORY_DEFAULT);

        Bitmap bitmap = null;
        // Only values 5 to 8 produce a bitmap; the set-as cases in onClick set them.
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
            // Writing through the resolver creates the file again at the reserved path, since
            // getPictureFile deleted it.
            OutputStream fOut = getContentResolver().openOutputStream(photoURI);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();

        }
        catch (Exception e) {
            System.err.println(e);
            Toast.makeText(this, "Photo file can't be written, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        setAs.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setAs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        setAs.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(setAs, "Set as:"));
    }
    /**
     * Reserves a unique file name in the app-specific Pictures folder. The prefix carries a
     * timestamp to the second, and createTempFile appends a random number, so two calls in the
     * same second still get different names. The temporary file is deleted at once, leaving only
     * the path, which setas fills later.
     */
    private File getPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String pictureFile = "image" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = File.createTempFile(pictureFile, ".jpg", storageDir);
        if (image.exists()) {
            image.delete();
        }
        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Advances the persisted prompt counter by one step per share or download, from 0 up to 3. At
     * 3 or 4 it does nothing. Example: a fresh install shares twice and then downloads once,
     * moving rate from 0 to 1 to 2 to 3, so cancelling that download's dialog opens ratingApp. The
     * first step saves with apply; the later steps use commit, which writes synchronously.
     */
    public void rate_sharedpref (){
        if (rate == 0) {
            rate = 1;
            pref =  getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref.edit();
            editor.putInt("key", rate);
            editor.apply();
        }
        else if (rate == 1) {
            rate = 2;
            pref =  getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref.edit();
            editor.putInt("key", rate);
            editor.commit();
        }
        else if (rate == 2) {
            rate = 3;
            pref =  getSharedPreferences("My Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref.edit();
            editor.putInt("key", rate);
            editor.commit();

        }
    }

    /**
     * Builds the billing client with pending purchases enabled and this activity as purchase
     * listener, then connects asynchronously. Product details are queried only after a successful
     * connection. The stop-ads button starts the purchase flow only after those details arrive.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    loadAllSKUs();
                }
            }

            public void loadAllSKUs() {
                List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SKU);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                                // The purchase flow uses the first entry of the returned list, the
                                // only product requested.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                    image_stopads.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try {
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetailsList.get(0))
                                                        .build();
                                                // launchBillingFlow reports its outcome to
                                                // onPurchasesUpdated.
                                                mBillingClient.launchBillingFlow(FamilyRelatives.this, flowParams);
                                            } catch (IllegalStateException exception) {
                                            }
                                        }
                                    });

                                }
                            }
                        });


            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Handles the result of a purchase flow. On OK, any purchase in PURCHASED state turns ads
        // off by saving "check" as false. The screen then closes, MainActivity starts, and each
        // returned purchase goes to handlePurchase. A cancelled flow changes nothing.
        // ITEM_ALREADY_OWNED also turns ads off.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {

            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // One purchased entry is enough. The loop does not stop early, but the result
                    // is the same.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }

            if(purchased && check == true){

                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }


            // finish() only schedules this activity's teardown, so startActivity and the consume
            // loop below still run in this call.
            finish();
            startActivity(new Intent(this, MainActivity.class));

            if (purchases != null) {
                for (Purchase purchase : purchases) {

                    handlePurchase(purchase);


                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            // executed when you choose to click on the buy button and cancel
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // executed when you choose to click on the buy button and you have already bought
            if (check == true) {

                SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                editor.putBoolean("check", false);
                editor.apply();
                check = false;
            }

        }
    }

    void handlePurchase(Purchase purchase) {

        // Consumes a completed purchase through the billing client. When the consume returns OK,
        // the ad flag is cleared if it is still set. Purchases in any other state, such as
        // pending, are left alone.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.i(TAG, billingResult.getDebugMessage());
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // onPurchasesUpdated usually clears the flag first, so this branch writes
                        // only when that has not happened.
                        if(check == true){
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

        // Refreshes the ad flag and the rate counter each time the activity returns to the
        // foreground, for example after the store page opened by the rating dialog.
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check=sharedPreferencesStopAd.getBoolean("check",true);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", rate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection opened in setupBillingClient.
        mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {


        // Back opens the rating dialog instead of leaving when rate is not 4 and rateCount is
        // exactly 3. rateCount is reset to 0 first, so the next back press leaves. Otherwise back
        // always starts MainActivity and finishes this screen, whatever launched it.
        if(rate!=4 && rateCount == 3){

            rateCount = 0;

            pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref1.edit();
            editor.putInt("key1", rateCount);
            editor.apply();


            ratingApp();

        }
        else{
            startActivity(new Intent(FamilyRelatives.this, MainActivity.class));
            finish();
        }

    }
    /**
     * Requests and launches the Play in-app review flow. A completed launch stores rate1 as 3 and
     * a failed one as 0, and a failed request also stores 0. In every case rate drops to 2, so one
     * more share or download takes it to 3 and the rating dialog can appear again. A successful
     * launch task means only that the flow finished, not that a review was written.
     */
    public void showRateApp(){

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> task2 = manager.launchReviewFlow(FamilyRelatives.this,reviewInfo);
                task2.addOnCompleteListener(task1 -> {

                    if (task1.isSuccessful()){
                        rate1=3;
                    }else {
                        rate1=0;
                    }

                    pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref2.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    rate = 2;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();

                });

            }else {
                rate1=0;
                pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref2.edit();
                editor.putInt("key1", rate1);
                editor.apply();
                rate = 2;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();
            }
        });


    }

}
