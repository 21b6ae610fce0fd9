/*
 * Shows a settings screen whose three buttons each start one other screen: the tour, the
 * disclaimer or the coachmark.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the tour again, the disclaimer and the coachmark.
 */
public class Setting extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		findViewById(R.id.tourButton).setOnClickListener(this);
		findViewById(R.id.disclaimerButton).setOnClickListener(this);
		findViewById(R.id.coachmarkButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No case calls finish, so this screen stays beneath the one it opens and Back returns
		// here. A click from any other view id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.tourButton:
			startActivity(new Intent(this, Tour.class));
			break;
		case R.id.disclaimerButton:
			startActivity(new Intent(this, Disclaimer.class));
			break;
		case R.id.coachmarkButton:
			startActivity(new Intent(this, Coachmark.class));
			break;
		}
	}
}
