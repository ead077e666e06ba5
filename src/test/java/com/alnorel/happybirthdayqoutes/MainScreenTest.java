/*
 * Checks the start screen under Robolectric. Its list must have eight rows whose titles and
 * first-card pictures match the card screens, and tapping a row must start the matching screen.
 * The about icon must start FragmentAbout. Opening card screens must raise the stored visit count
 * only up to three.
 */
package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void listsTheEightCardScreensAndOpensEach() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Marriage Anniversary Greetings Wishes & Flowers", ((TextView) main.findViewById(R.id.textone)).getText().toString());
        assertFalse(main.findViewById(R.id.stop_ads).isShown());

        ListView list = main.findViewById(R.id.list);
        Class<?>[] screens = {Belated.class, CuteNaughtyFunny.class, FamilyRelatives.class, Flowers.class,
                ForCouple.class, ForHusband.class, ForWife.class, Missyou.class};
        String[] firstCards = {"belat1", "cute1", "famil1", "flower1", "couple1", "hubby1", "wife1", "missu1"};
        String[] titles = new String[8];
        String[] pictures = new String[8];
        // getView is called directly with no recycled view, so each row is built fresh from the
        // adapter's own arrays.
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.vitaminname)).getText().toString();
            int picture = shadowOf(((ImageView) row.findViewById(R.id.pro)).getDrawable()).getCreatedFromResId();
            pictures[i] = main.getResources().getResourceEntryName(picture);

            // performItemClick fires the list's item listener, which records a visit and starts
            // the screen whose intent is popped next.
            shadowOf(list).performItemClick(i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // each screen shows under the title its row gives it
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.text1)).getText().toString());
        }
        // Pictures are compared by resource entry name after the loop, so renaming a drawable
        // breaks this check.
        assertArrayEquals(firstCards, pictures);

        main.findViewById(R.id.imgabout).performClick();
        assertEquals(FragmentAbout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingCardScreensCountsTowardsTheRatingPromptUpToThree() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(i);
            counts[i] = main.getSharedPreferences("My Pref1", Context.MODE_PRIVATE).getInt("key1", 0);
        }
        // Four taps give 1, 2, 3 and then 3 again, because the count is raised only while it is
        // below 3.
        assertArrayEquals(new int[]{1, 2, 3, 3}, counts);
    }
}
