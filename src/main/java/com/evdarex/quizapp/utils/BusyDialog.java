package com.evdarex.quizapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog. show() and dismis() may be called more than once, and dismis()
 * may be called after the Activity is gone.
 */
public class BusyDialog {

	private Context mContext;
	private ProgressDialog mDialog;

	public BusyDialog(Context context, boolean cancelable) {
		mContext = context;
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismis() {
		try {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// The window was already removed with its Activity
		}
	}
}
