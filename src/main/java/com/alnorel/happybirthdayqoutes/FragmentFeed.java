/*
 * Screen that offers links to two external web pages and two prefilled email drafts, one for
 * feedback and one for complaints. onCreate binds views from fragment_fragment_feed, attaches
 * click listeners, and reads a boolean flag from the "payment" preferences into check. The two
 * link buttons start an ACTION_VIEW intent directly and fall back to a chooser if no activity is
 * found. The two text views build mailto drafts with recipient, subject and body extras and always
 * show a chooser.
 */
package com.alnorel.happybirthdayqoutes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FragmentFeed extends AppCompatActivity {
	LinearLayout LL20, Bannerone, LL201, Bannerone1;
	Button Adsstooped,Adsstooped1;
	Button Adsstooped2;
	SharedPreferences sharedPreferencesStopAd;
	Boolean check;

	SharedPreferences sharedpreferences;

	LinearLayout nativead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fragment_feed);

		LL20 = findViewById(R.id.abc);
		Bannerone = findViewById(R.id.abcbanneridone);
		Adsstooped = findViewById(R.id.abcicon_of_button);
		nativead = findViewById(R.id.abcnativead);
		Bannerone1 = findViewById(R.id.abcbanneridone1);
		LL201 = findViewById(R.id.abcll201);
		Adsstooped1 = findViewById(R.id.abcicon_of_button1);
		Adsstooped2 = findViewById(R.id.abcicon_of_button2);

		TextView FeedbackID = findViewById(R.id.fedback);
		TextView ComplainID = findViewById(R.id.compl);
		Button bfdrp = findViewById(R.id.bfdrpu);
		Button bfscn = findViewById(R.id.bfscan);

		Adsstooped.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		Adsstooped1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		Adsstooped2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		sharedPreferencesStopAd = getSharedPreferences("payment",
                Context.MODE_PRIVATE);
		// check defaults to true when the "check" key has never been written to the "payment"
		// preferences file. MODE_PRIVATE keeps that file to this app.
		check = sharedPreferencesStopAd.getBoolean("check", true);
		bfdrp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // If no app handles the view intent, the ActivityNotFoundException is caught and
				 // the same intent is retried through a chooser with no title.
				 try {
					 startActivity(new Intent(Intent.ACTION_VIEW, Uri
			                    .parse("http://www.text-blaster.example/bulk-sms/")));
			            } catch (ActivityNotFoundException e) {

			               startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri
			                    .parse("http://www.text-blaster.example/bulk-sms/")), null));
			            }
			}
		});
		bfscn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Same try-then-chooser pattern as the other link button, for a different URL.
				 try {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri
		                    .parse("http://www.label-maker.example/")));
		            } catch (ActivityNotFoundException e) {

		               startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri
		                    .parse("http://www.label-maker.example/")), null));
		            }

			}
		});

		FeedbackID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The
				// recipient goes in EXTRA_EMAIL as a String array because that extra takes an
				// array of addresses.
				Intent Email = new Intent(Intent.ACTION_SENDTO);
				Email.setData(Uri.parse("mailto:"));
				Email.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { "support@text-blaster.example" });
				Email.putExtra(
						Intent.EXTRA_SUBJECT,"Feedback/Suggestions from  Marriage Anniversary Greetings Wishes & Flowers");
				Email.putExtra(
						Intent.EXTRA_TEXT,
						"Hey There! \nI downloaded your App Marriage Anniversary Greetings Wishes & Flowers and have following Suggestion/Query :");
				// Wrapping the draft in a chooser shows the app picker every time instead of using
				// a saved default.
				startActivity(Intent.createChooser(Email,
						"Choose an Email client :"));

			}
		});
		ComplainID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds the same kind of draft as the feedback link, but with a complaint subject
				// and body.
				Intent Email = new Intent(Intent.ACTION_SENDTO);
				Email.setData(Uri.parse("mailto:"));
				Email.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { "support@text-blaster.example" });
				Email.putExtra(
						Intent.EXTRA_SUBJECT,
						"I did not like your App Marriage Anniversary Greetings Wishes & Flowers");
				Email.putExtra(
						Intent.EXTRA_TEXT,
						"Hey There! \n I downloaded your App Marriage Anniversary Greetings Wishes & Flowers and it doesn't merit a 5 star rating from due to following reasons :");
				startActivity(Intent.createChooser(Email,
						"Choose an Email client :"));

			}
		});
	}
		
	
	/**
	 * These lifecycle overrides only call the superclass and add no behaviour of their own.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();

	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
        super.onResume();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
