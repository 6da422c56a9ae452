/*
 * Runs a settings screen for wallpaper options. onCreate loads five values from the default
 * SharedPreferences, attaches one shared click listener to six rows, and shows each value as a
 * checkbox image or a text label. Every change follows the same path: the listener or a dialog
 * callback updates the field, saveSetData stores all five values, and the matching
 * updateContentView method repaints that row. Row six writes a fixed string under the "inList" key
 * instead.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetDeskActivity extends Activity {
	ImageView content1;
	TextView content2;
	ImageView content3;
	TextView content4;
	ImageView content5;
	/**
	 * A single listener instance serves all six rows and tells them apart by view id.
	 */
	gridViewOnClickListener clickListen = new gridViewOnClickListener();
	SharedPreferences prefs;
	/**
	 * Created once in onCreate and reused by every save, so saves only work after onCreate has
	 * run.
	 */
	SharedPreferences.Editor editor;
	
	boolean timeChange; // 是否切换壁纸
	/**
	 * Index into TIME_NAMES, and into TIME_LONGS at the same position.
	 */
	int changeIndex; // 切换间隔的索引
	boolean deskAnim; // 是否启用动态
	/**
	 * Index into MainActivity.ANIM_NAMES.
	 */
	int deskAnimIndex; // 动态效果索引
	boolean downOpenBar; // 是否从下面打开栏目
	
	/**
	 * Parallel to TIME_NAMES, so entry i of each array describes the same interval: index 4 pairs
	 * 60 with the one-minute label.
	 */
	static final int[] TIME_LONGS = {5,10,20,30,60};
	static final String[] TIME_NAMES = {"5秒","10秒","20秒","30秒","1分钟"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_desk);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		
		// The three toggles default to true and the interval defaults to index 0, the first entry.
		timeChange = prefs.getBoolean("timeChange", true);
		changeIndex = prefs.getInt("changeIndex", 0);
		deskAnim = prefs.getBoolean("deskAnim", true);
		// Defaults to the last animation name, so with five names the index would be 4.
		deskAnimIndex = prefs.getInt("deskAnimIndex", MainActivity.ANIM_NAMES.length - 1);
		downOpenBar = prefs.getBoolean("downOpenBar", true);
		
		ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDeskActivity.this.finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.topbar_text);
		title.setText("动态壁纸设置");
		
		LinearLayout setItem1 = (LinearLayout) findViewById(R.id.set_item1);
		LinearLayout setItem2 = (LinearLayout) findViewById(R.id.set_item2);
		LinearLayout setItem3 = (LinearLayout) findViewById(R.id.set_item3);
		LinearLayout setItem4 = (LinearLayout) findViewById(R.id.set_item4);
		LinearLayout setItem5 = (LinearLayout) findViewById(R.id.set_item5);
		LinearLayout setItem6 = (LinearLayout) findViewById(R.id.set_item6);
		
		setItem1.setOnClickListener(clickListen);
		setItem2.setOnClickListener(clickListen);
		setItem3.setOnClickListener(clickListen);
		setItem4.setOnClickListener(clickListen);
		setItem5.setOnClickListener(clickListen);
		setItem6.setOnClickListener(clickListen);
		
		// Each row has its own child with the id set_content. Looking it up inside the row picks
		// that row's child. Rows 1, 3 and 5 hold checkbox images, rows 2 and 4 hold labels, and
		// row 6 has none.
		content1 = (ImageView) setItem1.findViewById(R.id.set_content);
		content2 = (TextView) setItem2.findViewById(R.id.set_content);
		content3 = (ImageView) setItem3.findViewById(R.id.set_content);
		content4 = (TextView) setItem4.findViewById(R.id.set_content);
		content5 = (ImageView) setItem5.findViewById(R.id.set_content);
		
		// Runs after the content views are found, so the rows show the loaded values from the
		// start.
		updateContentView1();
		updateContentView2();
		updateContentView3();
		updateContentView4();
		updateContentView5();
	}
	
	/**
	 * Writes all five fields on every call, not only the one that changed. commit is synchronous,
	 * so the stored values match the fields when the method returns.
	 */
	void saveSetData() {
		editor.putBoolean("timeChange", timeChange);
		editor.putInt("changeIndex", changeIndex);
		editor.putBoolean("deskAnim", deskAnim);
		editor.putInt("deskAnimIndex", deskAnimIndex);
		editor.putBoolean("downOpenBar", downOpenBar);
		editor.commit();
	}

	void updateContentView1() {
		if(timeChange) {
			content1.setBackgroundResource(R.drawable.checkbox_checked);
		} else {
			content1.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView2() {
		// The label comes from the stored index, for example index 2 gives the third entry.
		content2.setText(TIME_NAMES[changeIndex]);
	}
	
	void updateContentView3() {
		if(deskAnim) {
			content3.setBackgroundResource(R.drawable.checkbox_checked);
		} else {
			content3.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView4() {
		content4.setText(MainActivity.ANIM_NAMES[deskAnimIndex]);
	}
	
	void updateContentView5() {
		if(downOpenBar) {
			content5.setBackgroundResource(R.drawable.checkbox_checked);
		} else {
			content5.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	void setTimeChangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("壁纸切换时间间隔：");
		// The current index is preselected. Tapping an item dismisses the dialog at once, with no
		// confirm step, then saves and refreshes the label. The cancel button only closes the
		// dialog.
		builder.setSingleChoiceItems(TIME_NAMES, changeIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				changeIndex = which;
				saveSetData();
				updateContentView2();
			}
		});
		builder.setNegativeButton("取消", null); 
		builder.create().show();
	}
	
	void setAnimIndexDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择动态效果：");
		builder.setSingleChoiceItems(MainActivity.ANIM_NAMES, deskAnimIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deskAnimIndex = which;
				saveSetData();
				updateContentView4();
			}
		});
		builder.setNegativeButton("取消", null); 
		builder.create().show();
	}
	
	class gridViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggle rows flip, save and repaint directly. The interval and animation rows open
			// dialogs that save in their own callbacks.
			switch(v.getId()) {
			case R.id.set_item1:
				timeChange = !timeChange;
				saveSetData();
				updateContentView1();
				break;
			case R.id.set_item2:
				setTimeChangeDialog();
				break;
			case R.id.set_item3:
				deskAnim = !deskAnim;
				saveSetData();
				updateContentView3();
				break;
			case R.id.set_item4:
				setAnimIndexDialog();
				break;
			case R.id.set_item5:
				downOpenBar = !downOpenBar;
				saveSetData();
				updateContentView5();
				break;
			case R.id.set_item6:
				// Commits through the shared editor without calling saveSetData, so the five other
				// settings are not rewritten here.
				editor.putString("inList", "123456789");
				editor.commit();
				showToast("已恢复");
				break;
			}
		}
	}
	
}
