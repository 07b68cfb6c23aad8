package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen. It shows itself briefly, then opens OptionPage and finishes. It also names the
 * logout broadcast that every screen of a session registers for.
 */
public class Splash extends Activity {

	public static final String FINSIH_ACTION = "com.brisalor.uniwiz.FINISH_ACTION";
	private static final long SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Splash.this, OptionPage.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
