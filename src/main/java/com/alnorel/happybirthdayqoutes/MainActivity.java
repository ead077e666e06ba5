package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The start screen: one row for each card screen, with its title and its first card.
 */
public class MainActivity extends Activity {

    /** Row titles, each as its screen sets it in onCreate; same order as screens and firstCards. */
    String[] titles = {"Belated", "Cute Naughty & Funny", "Family & Relatives", "Flowers",
            "For a Couple", "For Husband", "For Wife", "Miss you"};
    Class<?>[] screens = {Belated.class, CuteNaughtyFunny.class, FamilyRelatives.class, Flowers.class,
            ForCouple.class, ForHusband.class, ForWife.class, Missyou.class};
    Integer[] firstCards = {R.drawable.belat1, R.drawable.cute1, R.drawable.famil1, R.drawable.flower1,
            R.drawable.couple1, R.drawable.hubby1, R.drawable.wife1, R.drawable.missu1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        TextView Textone = findViewById(R.id.textone);
        Textone.setText(R.string.app_name);
        // The purchase is offered on every card screen, not here.
        findViewById(R.id.stop_ads).setVisibility(View.GONE);
        findViewById(R.id.imgabout).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, FragmentAbout.class)));

        ListView list = findViewById(R.id.list);
        list.setAdapter(new MyAdapter(this, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A card screen's back press shows the rating prompt once this count has reached 3.
            SharedPreferences pref1 = getSharedPreferences("My Pref1", Context.MODE_PRIVATE);
            int rateCount = pref1.getInt("key1", 0);
            if (rateCount < 3) {
                pref1.edit().putInt("key1", rateCount + 1).apply();
            }
            startActivity(new Intent(MainActivity.this, screens[position]));
        });
    }

    class MyAdapter extends ArrayAdapter<String> {

        MyAdapter(Context context, String[] objects) {
            super(context, R.layout.activity_main, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.activity_main, parent, false);
            TextView title = row.findViewById(R.id.vitaminname);
            ImageView picture = row.findViewById(R.id.pro);
            title.setText(titles[position]);
            picture.setImageResource(firstCards[position]);
            return row;
        }
    }
}
