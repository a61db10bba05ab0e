/*
 * Shows a modal popup built from the alert_message layout; showMessage is a second name for
 * showPopUp. Back-press and outside touches are turned off, so the layout's image button is the
 * only way to close it.
 */
package com.evdarex.quizapp.utils;

import tm.quizwars.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A popup with a title, a message and an OK button (layout alert_message).
 */
public class AlertMessage {

	public static void showPopUp(Context context, String title, String message) {
		// Does nothing while the Activity is finishing, so no dialog opens over a closing screen.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color 0 is fully transparent, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.alert_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView title_tv = (TextView) dialog.findViewById(R.id.title);
		title_tv.setText(title);

		TextView messege_tv = (TextView) dialog.findViewById(R.id.messege_tv);
		messege_tv.setText(message);

		ImageView getreqardbtn = (ImageView) dialog.findViewById(R.id.getreqardbtn);
		// Close Dialog
		getreqardbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void showMessage(Context context, String title, String message) {
		showPopUp(context, title, message);
	}
}
