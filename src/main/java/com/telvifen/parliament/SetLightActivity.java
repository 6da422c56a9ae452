/*
 * Shows a four-row flashlight settings screen. onCreate loads two flags from the default
 * SharedPreferences, wires every row to one shared listener, and paints both checkboxes from the
 * loaded values. Row 1 opens LightActivity with a fade transition. Rows 2 and 4 each flip a flag,
 * persist it and redraw its checkbox. Row 3 broadcasts a home-screen shortcut request that points
 * at LightActivity.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLightActivity extends Activity {
	/**
	 * One instance serves all four rows; the rows are told apart only by view id in its switch.
	 */
	gridViewOnClickListener clickListen = new gridViewOnClickListener();
	SharedPreferences prefs;
	/**
	 * Created once in onCreate and reused by every saveSetData call, so prefs must be loaded
	 * before any row can be clicked.
	 */
	SharedPreferences.Editor editor;
	
	/**
	 * Checkbox images inside rows 2 and 4. Both rows use the same child id set_content, so each is
	 * looked up inside its own row, not from the activity root.
	 */
	ImageView content2;
	ImageView content4;
	
	//是否使用敲击亮屏
	boolean dhHitLight;
	//是否开启打开应用时，自动打开辅助灯
	boolean autoOpenFlash;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_light);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		//默认是开启的
		dhHitLight = prefs.getBoolean("dhHitLight", true);		
		//默认开启自动打开手电筒
		autoOpenFlash = prefs.getBoolean("autoOpenFlash", true);
		
		/*-------------标题设置-------------*/
		ImageView backBtn = (ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView toptitle = (TextView)findViewById(R.id.topbar_text);
		toptitle.setText("手电筒");
		
		LinearLayout setItem1 = (LinearLayout)findViewById(R.id.set_item1);
		LinearLayout setItem2 = (LinearLayout)findViewById(R.id.set_item2);
		LinearLayout setItem3 = (LinearLayout)findViewById(R.id.set_item3);
		LinearLayout setItem4 = (LinearLayout)findViewById(R.id.set_item4);
		
		setItem1.setOnClickListener(clickListen);
		setItem2.setOnClickListener(clickListen);
		setItem3.setOnClickListener(clickListen);
		setItem4.setOnClickListener(clickListen);	
		
		content2 = (ImageView)setItem2.findViewById(R.id.set_content);
		content4 = (ImageView)setItem4.findViewById(R.id.set_content);
		
		// Must run after the flags are read and content2/content4 are found; earlier, the views
		// would still be null and the calls would throw.
		updateContentView2();
		updateContentView4();	
	}
	
	/**
	 * Writes both flags on every call, not only the one that changed. commit is synchronous, so
	 * the value is stored before the checkbox is redrawn.
	 */
	void saveSetData(){
		editor.putBoolean("dhHitLight", dhHitLight);
		editor.putBoolean("autoOpenFlash", autoOpenFlash);
		editor.commit();
	}
	
	void updateContentView2(){
		if(dhHitLight){
			content2.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content2.setBackgroundResource(R.drawable.checkbox_uncheck);
		}		
	}
	
	void updateContentView4(){
		if(autoOpenFlash){
			content4.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content4.setBackgroundResource(R.drawable.checkbox_uncheck);
		}		
	}
	
	void sendIconToDesk(){
		Intent intent = new Intent(this, LightActivity.class); 
		//创建安装快捷方式的Intent
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//不重复创建
		shortcutintent.putExtra("duplicate", false);
		//快捷方式的标题
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "手电筒");
		//获取快捷键的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.light_icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		//快捷方式的动作
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent); 
		// Goes out as a plain broadcast; nothing here checks whether any receiver handled it.
		sendBroadcast(shortcutintent);	
	}
	
	/**
	 * Named for a grid, but it handles the four LinearLayout rows; ids it does not list fall
	 * through the switch and do nothing.
	 */
	class gridViewOnClickListener implements View.OnClickListener {
	    public void onClick(View v) {
	        switch(v.getId()){
	        case R.id.set_item1:
	        	startActivity(new Intent(getApplicationContext(), LightActivity.class));
	    	    overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
	        	break;
	        case R.id.set_item2:
	        	// Toggle, persist, then redraw. For example, true becomes false, false is
	        	// committed under dhHitLight, and the row shows checkbox_uncheck.
	        	dhHitLight = !dhHitLight;
	        	saveSetData();
	        	updateContentView2();
	        	break;
	        case R.id.set_item3:
	    		sendIconToDesk();        	
	        	break;
	        case R.id.set_item4:
	        	autoOpenFlash = !autoOpenFlash;
	        	saveSetData();
	        	updateContentView4();
	        	break;
	        }    
	    }
	}
}
