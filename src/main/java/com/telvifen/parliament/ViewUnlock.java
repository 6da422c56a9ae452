/*
 * Abstract base for the lock-screen views. It holds the screen metrics, entry index and activity
 * reference that subclasses fill in, plus hooks that forward touch start and end to the activity.
 */
package com.telvifen.parliament;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ViewUnlock extends LinearLayout {
	
	UnLockActivity mActivity = null;
	
	int screenHeight = 0;
	int screenWidth = 0;
	int entryIndex;
	float density = 0.0f;

	public ViewUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewUnlock(Context context) {
		super(context);
	}
	
	void setUnlockActivity(UnLockActivity activity){
		mActivity = activity;
	}
	
	/**
	 * Both hooks do nothing until setUnlockActivity has supplied an activity.
	 */
	void pointDownBack(){
		if(mActivity != null){
			mActivity.stopLockHandle();
		}
	}
	
	void pointUpBack(){
		if(mActivity != null){
			mActivity.startLockHandle();
		}
	}
	
	//update time and date
	abstract void updateTimeDataText();

	//更新提醒事务
	abstract void updateBusinessText(String text);
	
	//更新电池电量，充电状态
	abstract void updatePowerValue(boolean isCharging,int value);
	
	//initial slide button and layout position
	abstract void initSlideLayout();
	

}
