/*
 * Shows the About Us screen. onCreate inflates the layout through onCreateView, and initComponent
 * sets the title and writes a fixed version label.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.ui.base.BaseActivity;

public class AboutUsActivity extends BaseActivity{
	
	private TextView mVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_about_us);
	}
	
	@Override
	protected void initComponent() {
		setTitleText(getString(R.string.setting_about_us));
		mVersionName = (TextView) findViewById(R.id.version);
		// The label comes from a literal, not from the package's version info, so it has to be
		// edited by hand.
		mVersionName.setText("v" + "2.0.0");
	}

}
