/*
 * More tab screen whose only action, the more_ski row, sends a logged-in user to the activity list
 * and anyone else to the login screen. The stored user id and token are read on create and read
 * again on every resume.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;

public class TabMoreActivity extends BaseActivity {

	private Context context;
	private LinearLayout ski_more;
	private String uid;
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context = this;
		init();
		initViews();
		initEvents();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token  = ApplicationEnvironment.getInstance().getPreferences().getString("token",
				"");
	}

	private void initViews() {
		ski_more = (LinearLayout) findViewById(R.id.more_ski);
	}

	private void initEvents() {
		ski_more.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_ski:
				// An empty uid, the default when no user_id is stored, is treated as not logged
				// in.
				if(!uid.equals("")){
					Intent intent = new Intent(context,TabAcitivityListActivity.class);
					startActivity(intent);
				}else{
					Intent loginintent = new Intent(TabMoreActivity.this, LoginUpdateActivity.class);
					startActivity(loginintent);
				}

				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reading preferences again means that after logging in and returning, the next tap goes
		// to the activity list instead of the login screen.
		init();
	}

}
