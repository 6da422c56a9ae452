/*
 * Shows an eleven-row lock-screen settings page backed by the default SharedPreferences. onCreate
 * reads nine values with defaults, binds every row to one listener, and paints each row from the
 * loaded state. Rows 1–6 flip a boolean, save all values through saveSetData and redraw their
 * checkbox. Rows 9–11 open single-choice dialogs that store an array index. Row 1 also starts or
 * stops LockService, rows 6 and 8 manage device-admin rights through LockScreen, and onResume
 * clears the double-tap flag if those rights are gone.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetLockActivity extends Activity {
	/**
	 * Shared by all eleven rows; dispatch is by the clicked view's id.
	 */
	gridViewOnClickListener clickListen = new gridViewOnClickListener();
	
	/**
	 * content1–content6 are checkbox images, while content9–content11 are text labels. Every row
	 * uses the child id set_content, so each is searched inside its own row.
	 */
	ImageView content1;
	ImageView content2;
	ImageView content3;
	ImageView content4;
	ImageView content5;
	ImageView content6;
	TextView content9;
	TextView content10;
	TextView content11;
	
	SharedPreferences prefs;
	
	//是否开启锁屏
	boolean lockOpen;
	//锁屏样式 -- 有4种
	int lockStyle;
	//快捷方式
	int entryIndex;
	//是否打开锁屏动态效果
	boolean lockAnim;
	//具体的动态效果编号 -- ANIM_NAMES
	int lockAnimIndex;
	//是否开启锁屏随机图
	boolean randomImage;
	//是否开启锁屏铃声
	boolean lockRing;
	//是否开启锁屏震动
	boolean lockVibrate;
	//是否开启双击锁屏
	boolean dbHitLock;
	
	/**
	 * Kept index-aligned with ENTRY_NAMES; both hold ten entries, so an entryIndex from 0 to 9 is
	 * valid for either array.
	 */
	final static String[] ENTRY_PACKAGES = new String[]{"", "", "", "", "", 
		"com.tencent.mobileqq", 
		"com.tencent.mm", 
		"com.qzone",
		"com.baidu.tieba",
		"com.sina.weibo"
	};
	final static String[] ENTRY_NAMES = new String[]{"电话", "短信", "网络", "相机", "手电", "QQ", "微信", "空间", "贴吧", "微博"};
	/**
	 * lockStyle indexes this array directly, so any stored value must stay in 0..3.
	 */
	final static String[] STYLE_NAMES = new String[]{"质感", "简约", "时尚", "随机"};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lock);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		/*初始化所有的数值*/
		//默认开启锁屏
		lockOpen = prefs.getBoolean("lockOpen", true);
		//样式默认随机
		lockStyle = prefs.getInt("lockStyle", STYLE_NAMES.length - 1);
		//快捷方式，默认电话
		entryIndex = prefs.getInt("entryIndex", 0);
		//是否使用锁屏动态效果
		lockAnim = prefs.getBoolean("lockAnim", true);
		//动态效果默认最后一个
		lockAnimIndex = prefs.getInt("lockAnimIndex", MainActivity.ANIM_NAMES.length-1);
		//是否使用随机图片
		randomImage = prefs.getBoolean("randomImage", true);
		//是否使用锁屏铃声
		lockRing = prefs.getBoolean("lockRing", true);
		//是否使用锁屏震动
		lockVibrate = prefs.getBoolean("lockVibrate", true);
		//是否启用双击锁屏
		dbHitLock = prefs.getBoolean("dbHitLock", false);
		
		/*-------------标题设置-------------*/
		ImageView backBtn = (ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView toptitle = (TextView)findViewById(R.id.topbar_text);
		toptitle.setText("锁屏设置");
		
		LinearLayout setItem1 = (LinearLayout)findViewById(R.id.set_item1);
		LinearLayout setItem2 = (LinearLayout)findViewById(R.id.set_item2);
		LinearLayout setItem3 = (LinearLayout)findViewById(R.id.set_item3);
		LinearLayout setItem4 = (LinearLayout)findViewById(R.id.set_item4);
		LinearLayout setItem5 = (LinearLayout)findViewById(R.id.set_item5);
		LinearLayout setItem6 = (LinearLayout)findViewById(R.id.set_item6);
		//增加锁屏快捷方式
		LinearLayout setItem7 = (LinearLayout)findViewById(R.id.set_item7);
		//增加取消管理
		LinearLayout setItem8 = (LinearLayout)findViewById(R.id.set_item8);
		//设置动态效果
		LinearLayout setItem9 = (LinearLayout)findViewById(R.id.set_item9);
		//设置锁屏样式
		LinearLayout setItem10 = (LinearLayout)findViewById(R.id.set_item10);
		//设置快捷应用入口
		LinearLayout setItem11 = (LinearLayout)findViewById(R.id.set_item11);
		
		setItem1.setOnClickListener(clickListen);
		setItem2.setOnClickListener(clickListen);
		setItem3.setOnClickListener(clickListen);
		setItem4.setOnClickListener(clickListen);
		setItem5.setOnClickListener(clickListen);
		setItem6.setOnClickListener(clickListen);
		setItem7.setOnClickListener(clickListen);
		setItem8.setOnClickListener(clickListen);
		setItem9.setOnClickListener(clickListen);
		setItem10.setOnClickListener(clickListen);
		setItem11.setOnClickListener(clickListen);
		
		// These lookups must come before the updateContentView calls below, which dereference
		// every field here.
		content1 = (ImageView)setItem1.findViewById(R.id.set_content);
		content2 = (ImageView)setItem2.findViewById(R.id.set_content);
		content3 = (ImageView)setItem3.findViewById(R.id.set_content);
		content4 = (ImageView)setItem4.findViewById(R.id.set_content);
		content5 = (ImageView)setItem5.findViewById(R.id.set_content);
		content6 = (ImageView)setItem6.findViewById(R.id.set_content);
		content9 = (TextView)setItem9.findViewById(R.id.set_content);
		content10 = (TextView)setItem10.findViewById(R.id.set_content);
		content11 = (TextView)setItem11.findViewById(R.id.set_content);
		
		//初始化显示内容
		updateContentView1();
		updateContentView2();
		updateContentView3();
		updateContentView4();	
		updateContentView5();
		updateContentView6();
		// Views 9–11 index their name arrays with the stored ints as they are; a stored value
		// outside the array's range makes setText throw ArrayIndexOutOfBoundsException during
		// onCreate.
		updateContentView9();
		updateContentView10();
		updateContentView11();
	}
	
	/**
	 * Takes a fresh Editor and writes all nine values, so any single change stores the whole
	 * current state. commit blocks until it is written.
	 */
	void saveSetData(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("lockOpen", lockOpen);
		editor.putInt("lockStyle", lockStyle);
		editor.putInt("entryIndex", entryIndex);
		editor.putBoolean("lockAnim", lockAnim);
		editor.putInt("lockAnimIndex", lockAnimIndex);
		editor.putBoolean("randomImage", randomImage);
		editor.putBoolean("lockRing", lockRing);
		editor.putBoolean("lockVibrate", lockVibrate);
		editor.putBoolean("dbHitLock", dbHitLock);
		editor.commit();
	}
	
	void updateContentView1(){
		if(lockOpen){
			content1.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content1.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView2(){
		if(lockAnim){
			content2.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content2.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView3(){
		if(randomImage){
			content3.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content3.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView4(){
		if(lockRing){
			content4.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content4.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView5(){
		if(lockVibrate){
			content5.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content5.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
	void updateContentView6(){
		if(dbHitLock){
			content6.setBackgroundResource(R.drawable.checkbox_checked);
		}
		else{
			content6.setBackgroundResource(R.drawable.checkbox_uncheck);
		}		
	}
	
	void updateContentView9(){
		content9.setText(MainActivity.ANIM_NAMES[lockAnimIndex]);
	}
	
	void updateContentView10(){
		content10.setText(STYLE_NAMES[lockStyle]);
	}
	
	void updateContentView11(){
		content11.setText(ENTRY_NAMES[entryIndex]);
	}
	
	void setLockStyleDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("锁屏样式：");
		// The stored index preselects its radio button. Tapping an item dismisses the dialog,
		// stores which, saves and relabels row 10. For example, picking the second item sets
		// lockStyle to 1 and shows STYLE_NAMES[1].
		builder.setSingleChoiceItems(STYLE_NAMES, lockStyle, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				lockStyle = which;
				saveSetData();
				updateContentView10();
			}
		});
		// A null listener means Cancel only closes the dialog and leaves lockStyle unchanged.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	void setEntryDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("锁屏快捷应用入口：");
		// Works like the style dialog: the chosen position becomes entryIndex, which relabels row
		// 11 from ENTRY_NAMES.
		builder.setSingleChoiceItems(ENTRY_NAMES, entryIndex, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				entryIndex = which;
				saveSetData();
				updateContentView11();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	void setAnimIndexDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择动态效果：");
		// The options come from MainActivity.ANIM_NAMES, and the chosen position is saved as
		// lockAnimIndex and shown on row 9.
		builder.setSingleChoiceItems(MainActivity.ANIM_NAMES, lockAnimIndex, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				lockAnimIndex = which;
				saveSetData();
				updateContentView9();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 通过包名判断应用是否已安装
	 * @param context 内容上下文
	 * @param packageName 应用程序包名
	 * @return 是否已安装
	 */
	public static boolean TestAppInstalled(Context context, String packageName){
	    // getPackageInfo throws for a package that is not installed; the exception is caught,
	    // packageInfo stays null, and the method returns false.
	    PackageInfo packageInfo = null;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	    } catch (Exception e) {}
	    
	    return packageInfo != null;
	}
	
	/**
	 * 通过包名唤起应用，应用要存在
	 * @param context 内容上下文
	 * @param packageName 应用程序包名
	 */
	public static void OpenApp(Context context, String packageName){
	    // Any exception from the lookup or the launch is swallowed, so the caller gets no sign
	    // that nothing opened.
	    try {
	    	Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
	    	context.startActivity(intent);
	    } catch (Exception e) {
	    }
	}
	
	class gridViewOnClickListener implements View.OnClickListener {
	    public void onClick(View v) {
	        switch(v.getId()){
	        case R.id.set_item1:
	        	// The new value is saved first, and then the service is started or stopped to
	        	// match it.
	        	lockOpen = !lockOpen;
	        	saveSetData();
	        	updateContentView1();
	        	if(lockOpen){
	        		startService(new Intent(getApplicationContext(), LockService.class));
	        	}
	        	else{
	        		stopService(new Intent(getApplicationContext(), LockService.class));
	        	}
	        	break;
	        case R.id.set_item2:
	        	lockAnim = !lockAnim;
	        	saveSetData();
	        	updateContentView2();
	        	break;
	        case R.id.set_item3:
	        	randomImage = !randomImage;
	        	saveSetData();
	        	updateContentView3();
	        	break;
	        case R.id.set_item4:
	        	lockRing = !lockRing;
	        	saveSetData();
	        	updateContentView4();
	        	break;
	        case R.id.set_item5:
	        	lockVibrate = !lockVibrate;
	        	saveSetData();
	        	updateContentView5();
	        	break;
	        case R.id.set_item6:
	        	dbHitLock = !dbHitLock;
	        	saveSetData();
	        	updateContentView6();
	        	// The flag is saved as true before admin rights are requested. If the user
	        	// declines, testLockActive in onResume turns it back off.
	        	if(dbHitLock){
		        	boolean isGetAdmin = LockScreen.isGetAdmin(getApplicationContext());
		        	if(!isGetAdmin){
		        		LockScreen.getAdmin(SetLockActivity.this);
		        	}
	        	}
	        	break;
	        case R.id.set_item7:
	        	LockCutActivity.addShortCut(getApplicationContext());
	        	break;	        
	        case R.id.set_item8:
	        	// dbHitLock is cleared and the toast shown only when cancelAdmin reports success;
	        	// otherwise nothing here changes.
	        	boolean state = LockScreen.cancelAdmin(getApplicationContext());
	        	if(state){
	        		dbHitLock = false;
	        		saveSetData();
	        		updateContentView6();
	        		showToast("可以正常卸载了");
	        	}
	        	break;	    
	        case R.id.set_item9:
	        	setAnimIndexDialog();
	        	break;	       
	        case R.id.set_item10:
	        	setLockStyleDialog();
	        	break;	        
	        case R.id.set_item11:
	        	setEntryDialog();
	        	break;	       
	        }    
	    }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Also runs when the user returns from the admin-request screen opened by row 6, so the
		// flag is rechecked right after that choice.
		testLockActive();
	}
	
	/**
	 * Acts only while dbHitLock is on. For example, if the flag is true but isGetAdmin returns
	 * false, the flag is reset to false, saved, and row 6 is redrawn unchecked.
	 */
	void testLockActive(){
		if(dbHitLock){
			boolean isGetAdmin = LockScreen.isGetAdmin(getApplicationContext());
			if(!isGetAdmin){
				dbHitLock = false;
				saveSetData();
				updateContentView6();
			}				
		}
	}
}
