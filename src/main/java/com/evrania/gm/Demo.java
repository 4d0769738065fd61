/*
 * Builds a test screen in code with two prefilled text fields and a launch button, then hands the
 * typed server and user IDs to R2GM.launch. The user ID is passed twice, as both user ID and
 * account.
 */
package com.evrania.gm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class Demo extends Activity {

	private ScrollView sv;
	private LinearLayout panel;
	private LinearLayout.LayoutParams layoutParams;
	
	private EditText serverIdEt;
	private EditText userIdEt;
	private Button launchBt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sv = new ScrollView(getBaseContext());
		sv.setBackgroundColor(Color.GREEN);
		
		panel = new LinearLayout(getBaseContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		
		// These layout params are shared by all three children, so each fills the panel's width
		// and takes only its own height.
		layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		serverIdEt = new EditText(getBaseContext());
		serverIdEt.setHint("Server ID");
		serverIdEt.setText("6734");
		panel.addView(serverIdEt, layoutParams);
		
		userIdEt = new EditText(getBaseContext());
		userIdEt.setHint("USER ID");
		userIdEt.setText("7788");
		panel.addView(userIdEt, layoutParams);
		
		launchBt = new Button(getBaseContext());
		launchBt.setText("启动 GM");
		launchBt.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v){
				String sid = serverIdEt.getText().toString();
				String uid = userIdEt.getText().toString();
				// The base context is not an Activity, so R2GM.launch has to add the new-task flag
				// for this start to work. If the game ID metadata is missing or the user ID field
				// is empty, the click does nothing.
				R2GM.launch(getBaseContext(), sid, uid, uid);
			}
		});
		
		panel.addView(launchBt, layoutParams);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The ScrollView holds only this single panel, so the fields and button scroll together on
		// small screens.
		sv.addView(panel, lp);
		
		setContentView(sv);
	}
}
