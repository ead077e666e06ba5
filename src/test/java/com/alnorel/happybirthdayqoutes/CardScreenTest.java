/*
 * Runs every test once per card screen through the parameterized runner, each run taking the
 * screen's title, class, drawable prefix and page sizes from screens(). Each test opens a fresh
 * activity with open(), taps views with click(), and drains the paused main looper after each step
 * so posted work has run before any assertion. Started intents are popped one by one from the
 * activity's queue. Shared preferences outlive a rebuilt activity within a test, which lets the
 * rating and purchase tests carry counts and flags across screens. The FileProvider cache is
 * cleared before each test so shared files resolve against that test's folders.
 */
package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the eight card screens, each run on every screen, since each holds its own copy. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CardScreenTest {

    /**
     * Five slot ids per kind, one for each card position on a page; index k means the same
     * position in every array, so IMAGES[k], SHARES[k] and WATERMARKS[k] all belong to the k-th
     * card.
     */
    static final int[] IMAGES = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
    /**
     * Card containers: a shared PNG must have exactly the width and height of the container at the
     * tapped position.
     */
    static final int[] CARDS = {R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.linear5};
    static final int[] SHARES = {R.id.share1, R.id.share2, R.id.share3, R.id.share4, R.id.share5};
    static final int[] DOWNLOADS = {R.id.download1, R.id.download2, R.id.download3, R.id.download4, R.id.download5};
    /**
     * Download button containers, which a download greys out and disables until the page changes.
     */
    static final int[] RL_DOWNLOADS = {R.id.RLdownload1, R.id.RLdownload2, R.id.RLdownload3, R.id.RLdownload4, R.id.RLdownload5};
    static final int[] SET_AS = {R.id.setas1, R.id.setas2, R.id.setas3, R.id.setas4, R.id.setas5};
    /**
     * Watermarks, shown while a card is shared or saved and hidden again when the chooser answers
     * or the saved dialog is cancelled.
     */
    static final int[] WATERMARKS = {R.id.WaterMark, R.id.WaterMark2, R.id.WaterMark3, R.id.WaterMark4, R.id.WaterMark5};
    /**
     * Expected end of the share-app text, and the data of the view intent that the rating prompt's
     * positive answer starts.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetings";

    /**
     * Each row becomes one run of every test, passed to the constructor in the same order; {0}
     * names the run after its title.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The two long screens get their page sizes built in code. For a Couple has fourteen pages
        // of five and a last page of three, 73 cards; For Husband has ten pages of five and a last
        // page of four, 54 cards.
        int[] couple = new int[15];
        Arrays.fill(couple, 5);
        couple[14] = 3;
        int[] husband = new int[11];
        Arrays.fill(husband, 5);
        husband[10] = 4;
        // Each row holds the header the screen must show, its activity, the prefix of its card
        // drawables and the card count of each page in paging order; e.g. Cute Naughty & Funny has
        // pages of 4, 4, 3 and 3, so cute1 to cute14.
        return Arrays.asList(new Object[][]{
                {"Belated", Belated.class, "belat", new int[]{4, 4, 4, 4}},
                {"Cute Naughty & Funny", CuteNaughtyFunny.class, "cute", new int[]{4, 4, 3, 3}},
                {"Family & Relatives", FamilyRelatives.class, "famil", new int[]{4, 4, 4, 4, 4, 3}},
                {"Flowers", Flowers.class, "flower", new int[]{5, 5, 4, 4, 4}},
                {"For a Couple", ForCouple.class, "couple", couple},
                {"For Husband", ForHusband.class, "hubby", husband},
                {"For Wife", ForWife.class, "wife", new int[]{5, 5, 5, 5, 5, 5, 5, 5}},
                {"Miss you", Missyou.class, "missu", new int[]{5, 5, 5, 5, 5}}});
    }

    final String title;
    final Class<? extends Activity> screen;
    final String cardPrefix;
    final int[] pages;
    /** The last card of the first page: the fifth on the screens that have one. */
    final int last;

    public CardScreenTest(String title, Class<? extends Activity> screen, String cardPrefix, int[] pages) {
        this.title = title;
        this.screen = screen;
        this.cardPrefix = cardPrefix;
        this.pages = pages;
        // Picks the slot the share, download and set-as tests tap; for Belated pages[0] is 4, so
        // last is 3, the fourth slot.
        this.last = pages[0] - 1;
    }

    Activity activity;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static map, and each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets reflection read the field whatever its access, and get(null) works
        // because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * setup() takes the screen through its whole start-up; the instance is kept in activity for
     * the other helpers, and the looper is drained so work posted during start-up has run.
     */
    Activity open() {
        activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the paused main looper; clicks and dialog answers that post work
     * need this before their effects can be seen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick returns true only when a click listener is set, so an unwired view fails here;
     * the looper is drained afterwards.
     */
    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /**
     * Pops the next started activity, so each call consumes one start; it must be a chooser with
     * the given title, and the intent wrapped inside it is returned.
     */
    Intent chooser(String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Reads preferences by name from the application context, so values written by any activity of
     * the run are visible here.
     */
    SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Takes the newest alert dialog, requires it to be showing, and tells which dialog it is by
     * requiring a view id from its layout.
     */
    AlertDialog dialogWith(int viewId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(viewId));
        return dialog;
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Checks all five slots of the current page: the first size slots must show an image and a
     * share button, with drawable prefix plus card number, and the rest must be hidden; e.g. on
     * Flowers' second page firstCard is 6 and size 5, so flower6 to flower10.
     */
    void assertPage(int firstCard, int size) {
        for (int k = 0; k < 5; k++) {
            ImageView image = activity.findViewById(IMAGES[k]);
            if (k < size) {
                assertTrue(image.isShown() && activity.findViewById(SHARES[k]).isShown());
                // getCreatedFromResId recovers the drawable's resource id, which is turned into
                // its entry name for the comparison.
                int shown = shadowOf(image.getDrawable()).getCreatedFromResId();
                assertEquals(cardPrefix + (firstCard + k), activity.getResources().getResourceEntryName(shown));
            } else {
                assertFalse(image.isShown() || activity.findViewById(SHARES[k]).isShown());
            }
        }
    }

    @Test
    public void pagingWalksEveryPageAndWrapsBothWays() {
        open();
        assertEquals(title, ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        // first is the number of each page's first card: it starts at 1 and grows by each page
        // size, so after the loop it is one past the last card.
        int first = 1;
        for (int size : pages) {
            assertPage(first, size);
            first += size;
            click(R.id.next1);
        }
        // Pressing next on the last page wraps back to page one.
        assertPage(1, pages[0]);
        // Pressing previous on page one wraps to the last page, whose first card is first minus
        // its size; for Belated first ends at 17, so belat13 to belat16 are expected.
        click(R.id.previous1);
        int lastPage = pages[pages.length - 1];
        assertPage(first - lastPage, lastPage);
    }

    @Test
    public void shareCardSendsItsPictureThroughTheFileProvider() throws Exception {
        open();
        click(SHARES[last]);
        // The watermark goes on while the share is under way and stays until the chooser answers.
        assertEquals(View.VISIBLE, visibility(WATERMARKS[last]));
        View card = activity.findViewById(CARDS[last]);
        // The card is written as a PNG with a fixed name under the app's external DCIM folder; its
        // decoded size must equal the card view's size.
        File png = new File(activity.getExternalFilesDir("DCIM"), "my_images/Image_123.png");
        android.graphics.Bitmap written = android.graphics.BitmapFactory.decodeFile(png.getPath());
        assertEquals(card.getWidth(), written.getWidth());
        assertEquals(card.getHeight(), written.getHeight());

        // Peeks without popping, so chooser() below still consumes this same intent, which is
        // needed again to deliver the result.
        Intent chooser = shadowOf(activity).peekNextStartedActivity();
        Intent send = chooser("Share with");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content URI from the app's provider authority, and reading it
        // back must give as many bytes as the file on disk.
        assertEquals("content", stream.getScheme());
        assertEquals("com.sendgroupsms.AnniversaryGreetings.provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(png.length(), in.readAllBytes().length);
        }

        // the chooser's answer (request 2) takes the watermark off again
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, visibility(WATERMARKS[last]));
    }

    @Test
    public void downloadSavesTheCardAndOffersToShareIt() {
        open();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // With these two calls the first insert's row URI is the one registered, so the bytes the
        // screen writes land in saved.
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);

        click(DOWNLOADS[last]);
        // The card is saved through MediaStore: one insert into external images with a relative
        // folder and a JPEG MIME type.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("Pictures/My Pics/", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        byte[] jpeg = saved.toByteArray();
        // A JPEG stream starts with the bytes 0xFF 0xD8; masking with 0xff turns Java's signed
        // bytes into 0 to 255 before comparing.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);

        // After a download its button container is disabled and greyed, and the watermark stays
        // until the dialog's Cancel is pressed.
        View button = activity.findViewById(RL_DOWNLOADS[last]);
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.gray_button, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(WATERMARKS[last]));
        dialogWith(R.id.CancelButton).findViewById(R.id.CancelButton).performClick();
        assertEquals(View.INVISIBLE, visibility(WATERMARKS[last]));

        // A second download, of the first card, brings up a dialog whose OK closes it and opens
        // the share chooser.
        click(DOWNLOADS[0]);
        AlertDialog saved2 = dialogWith(R.id.OkButton);
        saved2.findViewById(R.id.OkButton).performClick();
        assertFalse(saved2.isShowing());
        assertEquals(Intent.ACTION_SEND, chooser("Share with").getAction());

        // Moving to the next page restores the download button's enabled state and normal
        // background.
        click(R.id.next1);
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.button, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void setAsHandsAJpegOfTheCardToTheChooser() throws Exception {
        open();
        click(SET_AS[last]);
        // Set-as goes through a chooser wrapping ATTACH_DATA, whose data is a provider URI that
        // must read back as JPEG bytes.
        Intent attach = chooser("Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri picture = attach.getData();
        assertEquals("com.sendgroupsms.AnniversaryGreetings.provider", picture.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(picture)) {
            byte[] jpeg = in.readAllBytes();
            assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }
    }

    @Test
    public void shareAppSendsTheStoreLinkUnderTheAppsName() {
        open();
        click(R.id.shareapp1);
        // Share-app sends text, not a picture: the subject is the app name and the text ends with
        // STORE_LINK.
        Intent send = chooser("Share link!");
        assertEquals("Marriage Anniversary Greetings Wishes & Flowers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
    }

    @Test
    public void ratingPromptCountsSharesAndDownloadsAndRemembersTheAnswer() {
        open();
        // Each share and each download adds one to key in My Pref, so after one share and one
        // download it is 2.
        click(SHARES[0]);
        click(DOWNLOADS[1]);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.CancelButton).performClick();
        assertEquals(2, prefs("My Pref").getInt("key", 0));
        // Two more shares give 3 and not 4, so the count stops at 3.
        click(SHARES[2]);
        click(SHARES[2]);
        assertEquals(3, prefs("My Pref").getInt("key", 0));

        // Answering a share chooser while the count is 3 brings up the rating prompt; its blater
        // answer puts the count back to 0.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        dialogWith(R.id.blater).findViewById(R.id.blater).performClick();
        assertEquals(0, prefs("My Pref").getInt("key", -1));

        // back press when the main screen has counted three visits: the prompt, and the count restarts
        prefs("My Pref1").edit().putInt("key1", 3).commit();
        // A freshly built screen reads the same preferences, so the visit count of 3 makes its
        // back press show the prompt and reset that count.
        activity = Robolectric.buildActivity(screen).setup().get();
        activity.onBackPressed();
        assertEquals(0, prefs("My Pref1").getInt("key1", -1));
        dialogWith(R.id.bawesome).findViewById(R.id.bawesome).performClick();
        idle();
        // the in-app review ran: it is not asked for again, and two steps to go before the next prompt
        assertEquals(3, prefs("MyPref1").getInt("key1", 0));
        assertEquals(2, prefs("My Pref").getInt("key", 0));

        // From 2, one share makes 3 again, so the next chooser answer shows the prompt; bawesome
        // now starts a view of STORE_LINK and leaves the count at 4.
        click(SHARES[0]);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        dialogWith(R.id.bawesome).findViewById(R.id.bawesome).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        assertEquals(4, prefs("My Pref").getInt("key", 0));

        // After that answer, one more share and chooser answer leaves no prompt showing.
        click(SHARES[0]);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void neutralAnswerStopsThePrompt() {
        // Set before opening, so the back arrow finds three visits and shows the prompt instead of
        // leaving; breason leaves the count at 4, the same value the store answer leaves.
        prefs("My Pref1").edit().putInt("key1", 3).commit();
        open();
        click(R.id.BackHomeImg);
        dialogWith(R.id.breason).findViewById(R.id.breason).performClick();
        assertEquals(4, prefs("My Pref").getInt("key", 0));
    }

    @Test
    public void backArrowReturnsToTheMainScreenWhenNoRatingIsDue() {
        // With fresh preferences no prompt is due, so the back arrow starts MainActivity and
        // finishes this screen without any dialog.
        open();
        click(R.id.BackHomeImg);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the card screen stays on the back stack", activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removeAdsIsOfferedUnpaidAndAPurchaseTurnsAdsOff() throws Exception {
        open();
        // While ads are on, the banner holds one child view and the ads row is visible.
        AdView banner = activity.findViewById(R.id.adView2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, visibility(R.id.linearads3));

        // The remove-ads tap leaves work queued on the main looper; after it runs, the screen is
        // still open and the payment flag keeps its default of true.
        activity.findViewById(R.id.stop_ads).performClick();
        assertFalse("no purchase flow was started", shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(prefs("payment").getBoolean("check", true));

        // only test code can hand the screen a purchase
        Purchase bought = new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"token\"}", "");
        ((PurchasesUpdatedListener) activity).onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(bought));
        // Once the queued work runs, the purchase has cleared the payment flag, finished the
        // screen and started MainActivity.
        idle();
        assertFalse(prefs("payment").getBoolean("check", true));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reopening reads the cleared flag, so no ad child is added and the ads row is gone.
        open();
        assertEquals(0, ((AdView) activity.findViewById(R.id.adView2)).getChildCount());
        assertEquals(View.GONE, visibility(R.id.linearads3));
    }

    @Test
    public void itemAlreadyOwnedTurnsAdsOff() {
        // ITEM_ALREADY_OWNED with a null purchase list must clear the payment flag too, with no
        // looper drain before the check.
        open();
        ((PurchasesUpdatedListener) activity).onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        assertFalse(prefs("payment").getBoolean("check", true));
    }

    @Test
    public void storagePermissionAnswers() {
        open();
        // Permission answers are delivered by hand; request codes 1, 3 and 2 go with share, set-as
        // and download, and a granted answer repeats that action.
        String[] asked = {"android.permission.READ_EXTERNAL_STORAGE"};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // The first tap's chooser is popped so the one started after the granted answer can be
        // checked on its own.
        click(SHARES[last]);
        chooser("Share with");
        activity.onRequestPermissionsResult(1, asked, granted);
        assertEquals(Intent.ACTION_SEND, chooser("Share with").getAction());

        click(SET_AS[last]);
        chooser("Set as:");
        activity.onRequestPermissionsResult(3, asked, granted);
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser("Set as:").getAction());

        click(DOWNLOADS[last]);
        activity.onRequestPermissionsResult(2, asked, granted);
        // A second MediaStore insert shows the download ran again.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        // A refusal is judged by dialog identity: on Belated the latest dialog is unchanged, and
        // on the other screens a new one offers Allow Permission.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog allow = ShadowAlertDialog.getLatestAlertDialog();
        if (screen == Belated.class) {
            // Belated asks for storage only up to Android 9, and answers a refusal only there
            assertEquals(before, allow);
            return;
        }
        assertEquals("Allow Permission", allow.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        allow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens this app's details page in system settings through a package:
        // URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
