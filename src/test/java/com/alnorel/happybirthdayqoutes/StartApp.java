package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command (mvn -q test -Dtest=StartApp), kept out of the normal test run: does
 * a launcher's part under Robolectric, starting the manifest's MAIN/LAUNCHER activity, and prints
 * what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();

        System.out.println("Started " + main.getSimpleName());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.textone)).getText());
        ListAdapter rows = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            TextView title = rows.getView(i, null, null).findViewById(R.id.vitaminname);
            System.out.println("Row " + (i + 1) + ": " + title.getText());
        }
    }
}
