/*
 * Inflates the layout that holds the conversation list and makes its back button close the screen.
 */
package com.TalleVik.LoveSkating.activity;

import android.os.Bundle;
import android.view.View;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;

/**
 * The IM conversation list (the IM kit's ConversationListFragment), opened after RongIM.connect
 * succeeds.
 */
public class ConversationMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_main);
		findViewById(R.id.conversation_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
