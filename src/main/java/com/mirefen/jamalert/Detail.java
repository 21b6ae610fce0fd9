package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One alert's title, detail and place, opened from a marker's info window on JamInfo.
 */
public class Detail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent title or detail leaves its view empty. Absent coordinates show as "null,
		// null", because they are joined as strings.
		setContentView(R.layout.detail);

		((TextView) findViewById(R.id.detailTitle)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.detailText)).setText(getIntent().getStringExtra("detail"));
		((TextView) findViewById(R.id.detailPlace)).setText(getIntent().getStringExtra("lat")
				+ ", " + getIntent().getStringExtra("lng"));
	}

	/**
	 * JamInfo finished itself when it opened this screen, so going back opens a new one.
	 */
	@Override
	public void onBackPressed() {
		// Intent carries no extras, so JamInfo opens in its default state.
		startActivity(new Intent(this, JamInfo.class));
		finish();
	}
}
