/*
 * Shows an alert dialog with the given message and one positive button whose listener does
 * nothing, so a press simply lets the dialog close by default.
 */
package com.alnorel.happybirthdayqoutes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CallDialog {

	public static void showDialog(Context con, String app_name, String msg,
									 String ok_btn_txt) {
		new AlertDialog.Builder(con).setMessage(msg)
				.setPositiveButton(ok_btn_txt, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}
}
