package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Six jam-type buttons; each opens Map with the clicked button's id, which Map switches on.
 */
public class Report extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);

		// Map receives the raw view id, not a position. Renaming or changing an id changes which
		// case Map takes.
		int[] buttons = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3,
				R.id.imageButton4, R.id.imageButton5, R.id.imageButton6 };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, Map.class);
		intent.putExtra("button", v.getId());
		startActivity(intent);
		// Map's Cancel opens a new Report, so this one does not stay beneath it.
		finish();
	}
}
