/*
 * Shows an about screen by reusing the main screen's layout. It puts the app name in the header,
 * hides the about icon and the remove-ads button, and lists two entries. A tapped row's position
 * picks the activity to start from the screens array.
 */
package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * About screen: the app's name and two entries, the more-apps list and the feedback screen.
 */
public class FragmentAbout extends Activity {

    String[] entries = {"Amazing App For You", "Feedback"};
    /**
     * Parallel to entries: position 0 starts AmaziangFragment and position 1 starts FragmentFeed,
     * so both arrays must keep the same length and order.
     */
    Class<?>[] screens = {AmaziangFragment.class, FragmentFeed.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        TextView Textone = findViewById(R.id.textone);
        Textone.setText(R.string.app_name);
        findViewById(R.id.imgabout).setVisibility(View.GONE);
        findViewById(R.id.stop_ads).setVisibility(View.GONE);

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(FragmentAbout.this, screens[position])));
    }
}
