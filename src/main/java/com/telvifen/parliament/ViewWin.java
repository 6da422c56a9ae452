/*
 * Lays out a lock screen with two buttons that slide toward opposite sides and reports completed
 * slides to the attached activity. Dragging the right button to the end of its track by a growing
 * left margin calls unlockReply. Pushing the left button across by a growing right margin calls
 * entryReply. While one button is dragged, the other button and the power text are hidden and a
 * note for the active slide is shown; releasing early restores everything and resumes lock
 * handling through the base class. The slideRight and slideLeft flags latch after a completed
 * slide until initSlideLayout clears them.
 */
package com.telvifen.parliament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ViewWin extends ViewUnlock {
	
	LinearLayout slideRightBtn,slideLeftBtn;
	RelativeLayout.LayoutParams rpRightBtn,rpLeftBtn;
	
	TextView timeView;
	TextView dateView;
	TextView weekView;
	TextView powerView;
	
	TextView rightNoteView;
	TextView leftNoteView;
	TextView leftTextView;
	
	int btnWidth;//两个按钮宽度
	int maxSpace;//右滑距离

	boolean slideRight;
	boolean slideLeft;
	
	slideRightOnTouchListen slideRightListen = new slideRightOnTouchListen();
	slideLeftOnTouchListen slideLeftListen = new slideLeftOnTouchListen();
	
	final static int height = 64;
	final static int space = 6;
	
	final static String[] weekArray = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

	public ViewWin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewWin(Context context, int position) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.lock_win, this);
		
		entryIndex = position;

		// Metrics must be read before btnWidth and maxSpace are computed from them.
		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		timeView = (TextView)findViewById(R.id.unlock_time);
		dateView = (TextView)findViewById(R.id.unlock_date);
		weekView = (TextView)findViewById(R.id.unlock_week);	
		powerView = (TextView)findViewById(R.id.unlock_power);
		
		slideRightBtn = (LinearLayout)findViewById(R.id.slide_right_btn);
		slideLeftBtn = (LinearLayout)findViewById(R.id.slide_left_btn);
		
		slideRightBtn.setOnTouchListener(slideRightListen);
		slideLeftBtn.setOnTouchListener(slideLeftListen);
		
		rightNoteView = (TextView)findViewById(R.id.slide_right_text);
		leftNoteView = (TextView)findViewById(R.id.slide_left_text);
		
		// Looked up with the same id as leftNoteView, once inside the left button and once from
		// the root; both get the entry name.
		leftTextView = (TextView)slideLeftBtn.findViewById(R.id.slide_left_text);
		
		leftTextView.setText(SetLockActivity.ENTRY_NAMES[entryIndex]);
		leftNoteView.setText(SetLockActivity.ENTRY_NAMES[entryIndex]);
		
		// Each button is a third of the width left after margins, e.g. width 720 and density 2
		// give (720 - 48) / 3 = 224 and a track of 720 - 24 - 224 = 472.
		btnWidth = (int)((screenWidth-(2*space+12)*density)/3);
		maxSpace = (int)(screenWidth-2*space*density-btnWidth);
		
		// The right button gets fresh params holding only size and the margin set later, while the
		// left button reuses its inflated params with only width and height replaced.
		rpRightBtn = new RelativeLayout.LayoutParams(btnWidth,(int)(height*density)); 
		
		rpLeftBtn = (RelativeLayout.LayoutParams)slideLeftBtn.getLayoutParams();
		rpLeftBtn.width = btnWidth;
		rpLeftBtn.height = (int)(height*density);
		
	}
	

	//初始化界面
	void initSlideLayout(){
		// Clearing needReply makes any left drag already under way be ignored until the next
		// touch-down.
		slideLeftListen.needReply = false;
		slideRight = false;
		slideLeft = false;
		
		setSlideRightBtnParams(0);
		setSlideLeftBtnParams(0);
	}
	
	//flag is the left margin; 0 means move back, else means slide right
	void setSlideRightBtnParams(int flag) {
		rpRightBtn.leftMargin = flag;
		slideRightBtn.setLayoutParams(rpRightBtn);
		// Any nonzero margin counts as sliding, which is why the listener never passes 0 during a
		// move.
		if(flag == 0) {
			rightNoteView.setVisibility(View.INVISIBLE);
			leftNoteView.setVisibility(View.INVISIBLE);
			slideLeftBtn.setVisibility(View.VISIBLE);
			powerView.setVisibility(View.VISIBLE);
		}
		else{
			rightNoteView.setVisibility(View.VISIBLE);
			leftNoteView.setVisibility(View.INVISIBLE);
			powerView.setVisibility(View.INVISIBLE);
			slideLeftBtn.setVisibility(View.GONE);
		}

		
	}
	
	//flag is the extra right margin; 0 means move back, else means slide left
	void setSlideLeftBtnParams(int flag){
		// The base gap of space dp is always kept, so flag 0 returns the button to its resting
		// position.
		rpLeftBtn.rightMargin = (int)(space*density)+flag;
		slideLeftBtn.setLayoutParams(rpLeftBtn);
		if(flag == 0){
			rightNoteView.setVisibility(View.INVISIBLE);
			leftNoteView.setVisibility(View.INVISIBLE);
			slideRightBtn.setVisibility(View.VISIBLE);
			powerView.setVisibility(View.VISIBLE);
		}
		else {
			leftNoteView.setVisibility(View.VISIBLE);
			rightNoteView.setVisibility(View.INVISIBLE);
			powerView.setVisibility(View.INVISIBLE);
			slideRightBtn.setVisibility(View.GONE);
		}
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
		if(hour<10) text+="0";
		text+=hour+":";
		if(minute<10) text+="0";
		text += minute;
		timeView.setText(text);
		
		dateView.setText((month+1)+"月"+dayMonth+"日");
		weekView.setText(weekArray[week-1]);
	}

	void updatePowerValue(boolean isCharging,int value) {
		if(isCharging) powerView.setText(value+"%");
		else powerView.setText(value+"%");
	}
	
	void updateBusinessText(String text) {
		
	}
	
	class slideRightOnTouchListen implements OnTouchListener{
		float pointX; 

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					pointX = event.getX();
					// Passing 1 switches to the sliding look at once, before the first move.
					setSlideRightBtnParams(1);
					pointDownBack();
					break;
					
				case MotionEvent.ACTION_UP:
					if(!slideRight){
						setSlideRightBtnParams(0);
						pointUpBack();
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(!slideRight){
						// Raw X minus the left gap and the grab point gives the margin; values at
						// or below 0 become 1, so the sliding look stays while dragging.
						float offsetX = event.getRawX() - space*density - pointX;
						if(offsetX<=0.0f) offsetX = 1.0f;
						else if(offsetX>maxSpace) offsetX = maxSpace;
						setSlideRightBtnParams((int)offsetX);
						// The clamp assigns maxSpace exactly, so this matches whenever the finger
						// reaches or passes the end, latching slideRight and calling unlockReply
						// once.
						if(offsetX==maxSpace){
							slideRight = true;
							if(mActivity != null) 
								mActivity.unlockReply();
						}
					}
					break;
			}
			return true;
		}
		
	}
	
	class slideLeftOnTouchListen implements OnTouchListener{
		float pointX;
		boolean needReply;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					needReply = true;
					pointX = event.getX();
					setSlideLeftBtnParams(1);
					pointDownBack();
					break;
					
				case MotionEvent.ACTION_UP:
					if(!slideLeft && needReply){
						setSlideLeftBtnParams(0);
						pointUpBack();
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(!slideLeft && needReply){
						// Distance from the button's would-be right edge to the screen edge, minus
						// the gap, e.g. width 720, density 2, btnWidth 224, grab point 100 and
						// finger at 400 give 720 - 400 - 12 - 124 = 184.
						float offsetX = screenWidth - event.getRawX() - space*density - (btnWidth-pointX); 
						if(offsetX<=0.0f) offsetX = 1.0f;
						else if(offsetX>maxSpace) offsetX = maxSpace;
						setSlideLeftBtnParams((int)offsetX);
						// Reaching maxSpace latches slideLeft, so entryReply is called once per
						// reset.
						if(offsetX==maxSpace) {
							slideLeft = true;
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
