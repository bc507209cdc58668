/*
 * Shows a fixed description of agency bidding from its layout; tapping the cancel text finishes
 * the activity and returns no result.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AgencyBidDescriptionActivity extends BaseActivity {

	private TextView tv_cancel_agency_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_bid_description);
		tv_cancel_agency_desc = (TextView) findViewById(R.id.tv_cancel_agency_desc);
		tv_cancel_agency_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
