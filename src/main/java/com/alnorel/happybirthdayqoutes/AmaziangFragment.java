/*
 * Shows a fixed list of sixteen other apps, each row pairing a title from name with a logo from
 * appImages at the same index, and opens a web or store page for the tapped row. onCreate loads
 * the main layout, hides two header images, sets the heading text, and attaches MyAdapter and an
 * item-click listener. The listener's switch maps each list position to one hard-coded URL. The
 * order of the name array, the appImages array and the switch cases must therefore stay in step.
 */
package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class AmaziangFragment extends Activity {

	TextView Textone;
	ListView amzinglist;
	ImageView image_aboutus;
	ImageView image_stopads;
	/**
	 * Row titles in display order: index i is list position i, the logo at appImages[i] and case i
	 * in the click switch.
	 */
	String[] name = { "Piano Keyboard Classic Music (FREE)",
			"Barcode labels Maker Software", "Thank You Greeting Card Images (FREE)", "Sorry Cards & Picture Messages (FREE)",
			"DDR Data Recovery Software","Purchase Order PO PDF Maker (FREE)","Love Lab True Love Tester (FREE)",
			"Acme Bulk SMS Software","Invoice PDF Maker for Mobile (FREE)","Healthy Diet Help Guide FULL (FREE)",
			"Acme Employee Planner & Payroll Software","Get Well Soon Cards Greetings (FREE)", "Daily Horoscope & Tarot Cards (FREE)",
			"Acme Excel to Phonebook Converter","Birthday Wishes Greetings Pics (FREE)","Anniversary Greetings & Wishes (FREE)"};

	/**
	 * Drawable ids matched by index to name. MyAdapter reads appImages[position] for every row,
	 * and the row count comes from name. This array needs at least as many entries as name, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	Integer[] appImages = { R.drawable.logopiano, R.drawable.logobarcode,
			R.drawable.logothank_you, R.drawable.logosorry, R.drawable.logodata_recovery,R.drawable.logopurchase_order,
			R.drawable.logolove_lab, R.drawable.logobulk_sms, R.drawable.logoinvoice,
			R.drawable.logohealthy_diet_full,R.drawable.logoemployee_planner,R.drawable.logoget_well_soon,
			R.drawable.logohoroscope, R.drawable.logoexcel_phonebook, R.drawable.logobirthday, R.drawable.logoanniversery};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		amzinglist = findViewById(R.id.list);
		image_aboutus = findViewById(R.id.imgabout);
		image_stopads = findViewById(R.id.stop_ads);
		// GONE removes the about and stop-ads images from this screen and also frees the space
		// they would take in the layout.
		image_aboutus.setVisibility(View.GONE);
		image_stopads.setVisibility(View.GONE);
		// The layout id passed here is only stored by ArrayAdapter, because MyAdapter overrides
		// getView and inflates its own row layout. The item count comes from the length of name.
		MyAdapter adapter = new MyAdapter(this, R.layout.main, name);
		amzinglist.setAdapter(adapter);
		// Lets focusable views inside the rows take focus, rather than the whole row taking it.
		amzinglist.setItemsCanFocus(true);
		Textone = findViewById(R.id.textone);
		Textone.setText("Amazing App For You");

		amzinglist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Each position builds an ACTION_VIEW intent for one URL and starts it. For
				// example, tapping the third row gives position 2, which opens the thank-you cards
				// page. A position with no case does nothing.
				switch (position) {
				case 0:

					Intent intentpiano = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.Piano.Keyboard.Classic_Music"));
					startActivity(intentpiano);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.label-maker.example/"));
					startActivity(intent);
					break;

				case 2:
					Intent intentth = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.sendgroupsms.ThankYouGreetings"));
					startActivity(intentth);
					break;

				case 3:
					Intent intentsr = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.sendgroupsms.SorryCardsGreetings"));
					startActivity(intentsr);
					break;
				case 4:
					Intent intentdt = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.file-restore.example/"));
					startActivity(intentdt);
					break;
				case 5:
					Intent intentpu = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=purchase.order.pdf.maker"));
					startActivity(intentpu);
					break;
				case 6:
					Intent intentlo = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.alnorel.lovelab"));
					startActivity(intentlo);
					break;
				case 7:
					Intent intentb = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.text-blaster.example/"));
					startActivity(intentb);
					break;
				case 8:
					Intent intentin = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=invoice.pdf.maker"));
					startActivity(intentin);
					break;
				case 9:
					Intent intenthd = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=healthy.diet.help.guide"));
					startActivity(intenthd);
					break;
				case 10:
					Intent intenem = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.payroll-suite.example/suite/employee-planner.html "));
					startActivity(intenem);
					break;
				case 11:
					Intent intenge = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.sendgroupsms.GetWellSoonFull"));
					startActivity(intenge);
					break;
				case 12:
					Intent intentho = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.sendgroupsms.HoroscopeTarotCards"));
					startActivity(intentho);
					break;
				case 13:
					Intent intent13 = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.phonebook-tools.example/"));
					startActivity(intent13);
					break;
					
				case 14:
					Intent intent14 = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=birthday.wishes.greetings.images.full"));
					startActivity(intent14);
					break;
				case 15:
					Intent intent15 = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.sendgroupsms.AnniversaryGreetingsFull"));
					startActivity(intent15);
					break;

				}
			}
		});
	}

	/**
	 * Inner class, so it can read the outer name and appImages arrays and call the activity's
	 * getLayoutInflater.
	 */
	class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource, String[] objects) {

			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// inflate the layout for each row of listView
			LayoutInflater layoutinflater = getLayoutInflater();
			// Each call inflates a new row from the activity_main layout, and that view is what
			// the ListView shows at this position.
			View row = layoutinflater
					.inflate(R.layout.activity_main, null);
			TextView title = row.findViewById(R.id.vitaminname);
            ImageView logo = row.findViewById(R.id.pro);
			// The same position indexes both arrays, so a row's title and logo always come from
			// matching entries.
			title.setText(name[position]);
			logo.setImageResource(appImages[position]);
			return row;
		}
	}
}
