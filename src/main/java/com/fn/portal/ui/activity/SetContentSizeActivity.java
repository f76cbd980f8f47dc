/*
 * Lets the user pick one of three content text sizes and returns the choice to the screen that
 * started it. The stored size (1 small, 2 middle, 3 big) lives under key "id" in the "ID"
 * preferences, and on open it decides which row shows its checkmark. A tap moves the checkmark,
 * returns that size's display label with SettingActivity.RESULT_CODE, saves the new size constant
 * and logs an analytics event.
 */
package com.fn.portal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fn.android.R;
import com.fn.portal.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SetContentSizeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are the values stored under "id"; the checks in initComponent use the literals 1, 2
	 * and 3 for the same sizes.
	 */
	public static final int SMALL_SIZE = 1;
	public static final int MIDDLE_SIZE = 2;
	public static final int BIG_SIZE = 3;

	private RelativeLayout mSmall;
	private RelativeLayout mMiddle;
	private RelativeLayout mBig;

	private ImageView iv_small;
	private ImageView iv_middle;
	private ImageView iv_big;

	private SharedPreferences mSp;
	private int id;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_set_content_size);
	}

	@Override
	protected void initComponent() {
		mSmall = (RelativeLayout) findViewById(R.id.rl_small);
		mMiddle = (RelativeLayout) findViewById(R.id.rl_middle);
		mBig = (RelativeLayout) findViewById(R.id.rl_big);
		iv_small = (ImageView) findViewById(R.id.iv_small);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_big = (ImageView) findViewById(R.id.iv_big);

		mSp = getSharedPreferences("ID", Context.MODE_PRIVATE);
		editor = mSp.edit();
		// Defaults to MIDDLE_SIZE (2) when nothing is saved. A value outside 1 to 3 matches none
		// of the checks below and leaves the checkmarks as the layout sets them.
		id = mSp.getInt("id", 2);
		if (id == 1) {
			iv_small.setVisibility(View.VISIBLE);
			iv_middle.setVisibility(View.INVISIBLE);
			iv_big.setVisibility(View.INVISIBLE);
		}
		if (id == 2) {
			iv_small.setVisibility(View.INVISIBLE);
			iv_middle.setVisibility(View.VISIBLE);
			iv_big.setVisibility(View.INVISIBLE);
		}
		if (id == 3) {
			iv_big.setVisibility(View.VISIBLE);
			iv_middle.setVisibility(View.INVISIBLE);
			iv_small.setVisibility(View.INVISIBLE);
		}
		setTitleText(getString(R.string.setting_content_text_size_title));
	}

	@Override
	protected void initListener() {
		super.initListener();
		mSmall.setOnClickListener(this);
		mMiddle.setOnClickListener(this);
		mBig.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_small:
			iv_small.setVisibility(View.VISIBLE);
			iv_middle.setVisibility(View.INVISIBLE);
			iv_big.setVisibility(View.INVISIBLE);
			text = getString(R.string.setting_small_text);
			// finish() only schedules closing, so the save and the event below still run after
			// start returns.
			start(text);
			editor.putInt("id", SMALL_SIZE).commit();
			MobclickAgent.onEvent(this, "4_1_2_0_1");
			break;
		case R.id.rl_middle:
			iv_small.setVisibility(View.INVISIBLE);
			iv_middle.setVisibility(View.VISIBLE);
			iv_big.setVisibility(View.INVISIBLE);
			text = getString(R.string.setting_middle_text);
			start(text);
			editor.putInt("id", MIDDLE_SIZE).commit();
			MobclickAgent.onEvent(this, "4_1_2_0_2");
			break;
		case R.id.rl_big:
			iv_big.setVisibility(View.VISIBLE);
			iv_middle.setVisibility(View.INVISIBLE);
			iv_small.setVisibility(View.INVISIBLE);
			text = getString(R.string.setting_big_text);
			start(text);
			editor.putInt("id", BIG_SIZE).commit();
			MobclickAgent.onEvent(this, "4_1_2_0_3");
			break;
		}
	}

	/**
	 * Label of the last choice, passed to start as the result text.
	 */
	private String text;

	/**
	 * Sends the label back in the "contentTextSize" extra. SettingActivity acts only on a result
	 * whose code is RESULT_CODE, and then shows and saves this label.
	 */
	public void start(String contentTextSize) {
		Intent intent = new Intent();
		intent.putExtra("contentTextSize", contentTextSize);
		setResult(SettingActivity.RESULT_CODE, intent);
		finish();
	}
}
