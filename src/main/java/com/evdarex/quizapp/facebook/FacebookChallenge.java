package com.evdarex.quizapp.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

/**
 * Shares a game result (extras NAME, CAPTION, DESCRIPTION, LINK, PICTURE) through Facebook's web
 * share dialog, opened in the browser, then finishes. The web dialog takes the link and a quote:
 * the quote is NAME and DESCRIPTION; the title and picture of the post come from the linked page,
 * so CAPTION and PICTURE are not sent.
 */
public class FacebookChallenge extends Activity {
	private static final String SHARE_DIALOG = "https://www.facebook.com/sharer/sharer.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		String name = intent.getStringExtra("NAME");
		String description = intent.getStringExtra("DESCRIPTION");
		String link = intent.getStringExtra("LINK");

		Uri share = Uri.parse(SHARE_DIALOG).buildUpon()
				.appendQueryParameter("u", link)
				.appendQueryParameter("quote", name + ":" + description)
				.build();
		startActivity(new Intent(Intent.ACTION_VIEW, share));
		finish();
	}
}
