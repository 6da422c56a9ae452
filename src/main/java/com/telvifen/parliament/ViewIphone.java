/*
 * Draws a two-layer lock screen and turns two drag gestures into callbacks on the attached
 * activity. A button dragged right along a track calls unlockReply once it reaches the track end.
 * The top layer dragged up by a third of the screen height calls entryReply, and the text layer
 * below it moves with it. Each touch-down pauses the activity's lock handling through the base
 * class, and a release short of the end restores the start position and resumes it. The slideUp
 * and slideRight flags latch after a completed drag and stay set until initSlideLayout clears
 * them.
 */
package com.telvifen.parliament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ViewIphone extends ViewUnlock {
	
	Button slideBtn;//第一层中，向右滑动的按钮
	LinearLayout upBtn;//第二层中，向上滑动的中间部分
	boolean slideUp;//第二层是否确认要打开的标记
	boolean slideRight;//第一层是否确认要打开的标记
	
	/**
	 * Both listeners are inner classes, so they read and write this view's flags and layout
	 * parameters directly.
	 */
	slideUpOnTouchListen slideUpListen = new slideUpOnTouchListen();
	slideRightOnTouchListen slideRightListen = new slideRightOnTouchListen();
	
	TextView timeView;//时间区
	TextView dateView;//日期,星期区
	TextView powerView;//电量区
	TextView businessView;//事务区
	ImageView powerImage;//电量图标
	TextView upText;//第二层中显示的文字区
	LinearLayout lockView;//第一层
	
	FrameLayout.LayoutParams fpUpView;//第二层中显示的文字区 frame layout参数
	FrameLayout.LayoutParams fpLockView;//第一层 frame layout参数
	
	int rightMaxSpace;//右滑按钮最大可滑动到的位置
	
	final static int right_btn_width = 70;//右滑按钮尺寸
	final static int up_btn_width = 40;//中间按钮尺寸
	final static int space = 22;//右滑按钮距离两边的距离
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday comes first.
	 */
	final static String[] weekArray = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

	public ViewIphone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewIphone(Context context, int position) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lock_iphone, this);
		
		// Screen size and density must be read before the layout parameters and rightMaxSpace
		// below, which are all computed from them.
		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		entryIndex = position;
		
		lockView = (LinearLayout)findViewById(R.id.iphone_lock_view);
		businessView = (TextView)findViewById(R.id.top_business);
		powerView = (TextView)findViewById(R.id.top_power);
		powerImage = (ImageView)findViewById(R.id.top_power_icon);
		timeView = (TextView)findViewById(R.id.unlock_time);
		dateView = (TextView)findViewById(R.id.unlock_date);
		
		upText = (TextView)findViewById(R.id.iphone_up_text);
		upText.setText("向上滑动打开“"+SetLockActivity.ENTRY_NAMES[entryIndex]+"”");
		
		upBtn = (LinearLayout)findViewById(R.id.iphone_up_btn);
		upBtn.setOnTouchListener(slideUpListen);
		
		slideBtn = (Button)findViewById(R.id.slide_unlock_btn);
		slideBtn.setOnTouchListener(slideRightListen);
		
		// Both layers span the whole screen; only their top margins change while dragging.
		fpLockView = new FrameLayout.LayoutParams(screenWidth,screenHeight);
		fpLockView.gravity = Gravity.LEFT | Gravity.TOP;
		
		fpUpView = new FrameLayout.LayoutParams(screenWidth,screenHeight);
		fpUpView.gravity = Gravity.LEFT | Gravity.TOP;
		
		// Track length in pixels for the right-slide button, e.g. width 720 and density 2 give 720
		// - 88 - 80 - 140 = 412.
		rightMaxSpace = (int)(screenWidth-2*space*density-up_btn_width*density-right_btn_width*density);
		
		initSlideLayout();
		
	}
	
	//初始化界面
	void initSlideLayout(){
		// Clearing needReply makes the up listener ignore a gesture already in progress until the
		// next touch-down; clearing the flags lets both drags fire again.
		slideUpListen.needReply = false;
		slideUp = false;
		slideRight = false;
		
		setLockViewParams(0);
		setSlideBtnParams(0);
	}

	//clock frameLayout place in the layer(first layer)'s margin
	//newY为layer的marginTop
	void setLockViewParams(int newY){
		// A negative newY lifts the first layer, and the text layer is kept directly below it,
		// e.g. height 1280 and newY -400 put it at 880.
		fpLockView.topMargin = newY;
		lockView.setLayoutParams(fpLockView);
		
		setUpViewParams(screenHeight + newY);
	}
	
	void setUpViewParams(int newY){
		fpUpView.topMargin = newY;
		upText.setLayoutParams(fpUpView);
	}
	
	void setSlideBtnParams(int moveX){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideBtn.getLayoutParams();
		params.leftMargin = moveX;
		slideBtn.setLayoutParams(params);
	}
	


	//update time and date
	void updateTimeDataText() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int month = calendar.get(Calendar.MONTH);
		int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		
		String text = "";
		// Zero-pads hour and minute, e.g. 9:05 becomes 09:05.
		if(hour<10) text+="0";
		text+=hour+":";
		if(minute<10) text+="0";
		text += minute;
		timeView.setText(text);
		
		// Calendar months start at 0, hence the +1.
		dateView.setText((month+1)+"月"+dayMonth+"日  "+weekArray[week-1]);
	}

	void updatePowerValue(boolean isCharging,int value) {
		powerView.setText(value+"%");
		if(isCharging) powerImage.setBackgroundResource(R.drawable.battery_charging);
		else{
			// Picks the first bucket the value fits, e.g. 60 gives battery75; a value above 100
			// leaves the previous icon in place.
			if(value<=20) powerImage.setBackgroundResource(R.drawable.battery20);
			else if(value<=50) powerImage.setBackgroundResource(R.drawable.battery50);
			else if(value<=75) powerImage.setBackgroundResource(R.drawable.battery75);
			else if(value<=100) powerImage.setBackgroundResource(R.drawable.battery100);
		} 
	}
	
	void updateBusinessText(String text) {
		businessView.setText(text);
	}
	
	//right slide btn listener to do something
	class slideRightOnTouchListen implements OnTouchListener{
		float pointX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			float nowX = event.getRawX();
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// The grab point inside the button is kept so the button does not jump under
					// the finger.
					pointX = event.getX();
					pointDownBack();
					break;
					
				case MotionEvent.ACTION_UP:
					if(!slideRight){
						setSlideBtnParams(0);
						pointUpBack();
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(!slideRight){
						// The raw X minus the left gap and the grab point is clamped to
						// 0..rightMaxSpace; reaching the end latches slideRight, so unlockReply
						// fires once per reset.
						int offset = (int)(nowX-space*density-pointX);//counting slide button leftMargin
						if(offset<0) offset=0;
						else if(offset>rightMaxSpace) offset=rightMaxSpace;
						setSlideBtnParams(offset);
						if(offset==rightMaxSpace){
							slideRight = true;
							if(mActivity != null) 
								mActivity.unlockReply();
						}
					}
					break;
			}
			// Returning true consumes the gesture, so the later MOVE and UP events arrive here.
			return true;
		}
		
	}
	
	//up slide btn listener to do something
	class slideUpOnTouchListen implements OnTouchListener{
		float pointY;
		boolean needReply;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					needReply = true;
					// Start point in screen coordinates; each move is measured from it.
					pointY = event.getRawY();
					pointDownBack();
					break;
					
				case MotionEvent.ACTION_UP:
					if(!slideUp && needReply){
						setLockViewParams(0);
						pointUpBack();
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(!slideUp && needReply){
						// Only upward drags count. The offset is clamped to [-screenHeight/3, 0]
						// using integer division, e.g. 1280 gives -426; reaching the limit latches
						// slideUp, so entryReply fires once.
						float absY = event.getRawY()-pointY;
						if(absY>0.0f) absY=0.0f;
						else if(absY<-screenHeight/3) absY=-screenHeight/3;
						setLockViewParams((int)absY);
						if(absY==-screenHeight/3){
							slideUp = true;
							if(mActivity != null) 
								mActivity.entryReply();
						}
					}
					break;
			}
			return true;
		}
		
	}


}
