/*
 * Drives the about screen, the more-apps and feedback screens, and CallDialog with Robolectric,
 * and reads back the intents each tap starts rather than anything actually opened. Intents come
 * one at a time from the activity's queue of started activities through nextStarted. Each check
 * must therefore pop exactly the intent its own click produced before the next click.
 */
package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen and the two screens only it opens, and CallDialog. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row see two
     * different starts.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutScreenOpensMoreAppsAndFeedback() {
        // The about screen is reached from a card screen's subscribeus button, and that intent is
        // reused to build FragmentAbout.
        Activity cards = Robolectric.buildActivity(Flowers.class).setup().get();
        cards.findViewById(R.id.subscribeus).performClick();
        Intent about = nextStarted(cards);
        assertEquals(FragmentAbout.class.getName(), about.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(FragmentAbout.class, about).setup().get();
        assertEquals(cards.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.textone)).getText().toString());
        ListView entries = screen.findViewById(R.id.list);
        // Row 0 must start AmaziangFragment and row 1 FragmentFeed, following FragmentAbout's
        // parallel arrays.
        shadowOf(entries).performItemClick(0);
        assertEquals(AmaziangFragment.class.getName(), nextStarted(screen).getComponent().getClassName());
        shadowOf(entries).performItemClick(1);
        assertEquals(FragmentFeed.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void moreAppsListsSixteenAppsEachOpeningItsOwnAddress() {
        AmaziangFragment screen = Robolectric.buildActivity(AmaziangFragment.class).setup().get();
        assertEquals("Amazing App For You", ((TextView) screen.findViewById(R.id.textone)).getText().toString());
        ListView list = screen.findViewById(R.id.list);
        // Each of the 16 rows must show name[i] and appImages[i] from the screen itself; the (int)
        // cast unboxes the Integer so the int overload of assertEquals is used.
        assertEquals(16, list.getAdapter().getCount());
        Set<String> addresses = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(screen.name[i], ((TextView) row.findViewById(R.id.vitaminname)).getText().toString());
            assertEquals((int) screen.appImages[i], shadowOf(((ImageView) row.findViewById(R.id.pro)).getDrawable()).getCreatedFromResId());
            shadowOf(list).performItemClick(i);
            Intent view = nextStarted(screen);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            addresses.add(view.getDataString());
        }
        // Collecting the addresses in a set and expecting 16 proves that no two rows open the same
        // address.
        assertEquals(16, addresses.size());
        assertTrue(addresses.contains("https://play.google.com/store/apps/details?id=com.Piano.Keyboard.Classic_Music"));
        assertTrue(addresses.contains("https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetingsFull"));
    }

    @Test
    public void feedbackScreenOpensPagesAndPrefilledEmails() {
        Activity feed = Robolectric.buildActivity(FragmentFeed.class).setup().get();
        feed.findViewById(R.id.bfdrpu).performClick();
        // Two buttons open web pages, checked only by the data of the view intent they start.
        assertEquals("http://www.text-blaster.example/bulk-sms/", nextStarted(feed).getDataString());
        feed.findViewById(R.id.bfscan).performClick();
        assertEquals("http://www.label-maker.example/", nextStarted(feed).getDataString());

        String[] subjects = new String[2];
        int[] ids = {R.id.fedback, R.id.compl};
        // The two email buttons share everything but the subject, so the loop checks the common
        // parts and collects subjects in button order for the comparison below.
        for (int i = 0; i < 2; i++) {
            feed.findViewById(ids[i]).performClick();
            Intent chooser = nextStarted(feed);
            assertEquals("Choose an Email client :", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto:", email.getDataString());
            assertArrayEquals(new String[]{"support@text-blaster.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Marriage Anniversary Greetings Wishes & Flowers"));
            subjects[i] = email.getStringExtra(Intent.EXTRA_SUBJECT);
        }
        assertArrayEquals(new String[]{"Feedback/Suggestions from  Marriage Anniversary Greetings Wishes & Flowers",
                "I did not like your App Marriage Anniversary Greetings Wishes & Flowers"}, subjects);
    }

    @Test
    public void callDialogShowsItsMessageWithAnOkButton() {
        // its AlertDialog is AppCompat's, so it needs the AppCompat-themed feedback screen
        Activity feed = Robolectric.buildActivity(FragmentFeed.class).setup().get();
        // The dialog must show the message as its text and the last argument as the label of its
        // positive button.
        CallDialog.showDialog(feed, "app", "Saved!", "OK");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button ok = dialog.findViewById(android.R.id.button1);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // The OK click's dismissal is checked only after the queued looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
