/*
 * Builds the ViewUnlock screen with two drag gestures. Dragging the unlock button down to a fixed
 * distance calls unlockReply. Dragging the bottom bar up, starting from the middle third of the
 * width, calls entryReply once its top reaches two-thirds of the screen height. Both gestures move
 * views by rewriting topMargin on reused FrameLayout params, and releasing early restores the
 * layout through initSlideLayout. slideDown and slideUp latch once a gesture fires, so later moves
 * do nothing until initSlideLayout clears them.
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
import android.widget.TextView;

import java.util.Calendar;

public class ViewDown extends ViewUnlock {

	public ViewDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Indexed by DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1.
	 */
	static final String[] weekArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	Button unlockBtn;
	LinearLayout upView;
	TextView timeView;
	TextView dateView;
	TextView powerView;

	LinearLayout upBtn;
	TextView upText;
	ImageView downNote;

	/**
	 * These sizes are in dp and are multiplied by density wherever they are used.
	 */
	static final int down_max_top = 150;
	static final int down_len = 90;
	static final int down_btn_height = 50;
	static final int up_btn_height = 30;

	/**
	 * topSpace is the button's resting top, and downMaxLen is its top after a down_len drag. At
	 * height 800 and density 1.5 they are 800 - 225 = 575 and 575 + 135 = 710.
	 */
	float topSpace;
	float downMaxLen;

	FrameLayout.LayoutParams fpUpView;
	FrameLayout.LayoutParams fpDownView;

	boolean slideDown;

	slideDownOnTouchListen slideDownListen = new slideDownOnTouchListen();

	class slideDownOnTouchListen implements View.OnTouchListener {

		float pointY;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.pointY = ev.getY();
				downNote.setVisibility(View.GONE);
				upView.setVisibility(View.GONE);
				pointDownBack();
				break;

			case MotionEvent.ACTION_MOVE:

				if (!slideDown) {
					// Raw screen Y minus the touch offset inside the button gives the button's new
					// top, clamped to the range from topSpace to downMaxLen.
					float slideLen = ev.getRawY() - pointY;
					if (slideLen < topSpace)
						slideLen = topSpace;
					else if (slideLen > downMaxLen)
						slideLen = downMaxLen;

					// Fires only when the clamp hits the bottom, and the latch stops it from
					// repeating during the same drag.
					if (slideLen == downMaxLen) {
						slideDown = true;
						if (mActivity != null)
							mActivity.unlockReply();
					}
					setDownViewParams((int) slideLen);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!slideDown) {
					initSlideLayout();
					pointUpBack();
				}
				break;
			}
			return true;
		}
	}

	boolean slideUp;

	slideUpOnTouchListen slideUpListen = new slideUpOnTouchListen();

	class slideUpOnTouchListen implements View.OnTouchListener {

		int pointY;
		boolean needReply;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int touchX = (int) ev.getRawX();
				// Only touches strictly inside the middle third start a drag. At 480 px wide, x
				// must be between 160 and 320.
				if (touchX > screenWidth / 3 && touchX < screenWidth * 2 / 3)
					needReply = true;
				else
					needReply = false;

				if (needReply) {
					this.pointY = (int) ev.getY();
					upBtn.setBackgroundColor(0xaa78e1b9);
					powerView.setVisibility(View.GONE);
					unlockBtn.setVisibility(View.GONE);
					downNote.setVisibility(View.GONE);

					pointDownBack();
				}
				break;

			case MotionEvent.ACTION_MOVE:

				if (!slideUp && needReply) {
					// subLen is the bar's new top, clamped to run from two-thirds of the height up
					// to the resting height minus 30 dp. At height 800 and density 1.5 that is 533
					// to 755; reaching 533 fires the entry.
					int slideLen = (int) ev.getRawY();
					int subLen = slideLen - pointY;
					if (subLen > screenHeight - (int) (up_btn_height * density))
						subLen = screenHeight - (int) (up_btn_height * density);
					else if (subLen < screenHeight * 2 / 3)
						subLen = screenHeight * 2 / 3;

					setUpViewParams(subLen);

					if (subLen == screenHeight * 2 / 3) {
						slideUp = true;
						// 入口处理
						if (mActivity != null)
							mActivity.entryReply();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!slideUp && needReply) {
					initSlideLayout();
					pointUpBack();
				}
				break;
			}
			return true;
		}
	}

	public ViewDown(Context context, int entry) {
		super(context);

		LayoutInflater layout = LayoutInflater.from(context);
		layout.inflate(R.layout.lock_down, this);

		this.entryIndex = entry;

		density = getResources().getDisplayMetrics().density;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;

		unlockBtn = (Button) this.findViewById(R.id.unlock_btn);
		timeView = (TextView) this.findViewById(R.id.unlock_time);
		dateView = (TextView) this.findViewById(R.id.unlock_date);
		powerView = (TextView) this.findViewById(R.id.unlock_power);

		downNote = (ImageView) this.findViewById(R.id.down_note);

		upView = (LinearLayout) this.findViewById(R.id.down_up_view);
		upBtn = (LinearLayout) this.findViewById(R.id.down_up_btn);
		upText = (TextView) this.findViewById(R.id.down_up_text);
		upText.setText("向上滑动打开“" + SetLockActivity.ENTRY_NAMES[entryIndex] + "”");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenHeight);
		upText.setLayoutParams(lp);

		upBtn.setOnTouchListener(slideUpListen);
		unlockBtn.setOnTouchListener(slideDownListen);

		topSpace = screenHeight - down_max_top * density;
		downMaxLen = topSpace + down_len * density;

		fpUpView = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		fpUpView.gravity = Gravity.LEFT | Gravity.TOP;

		fpDownView = new FrameLayout.LayoutParams((int) (down_btn_height * density), (int) (down_btn_height * density));
		fpDownView.gravity = Gravity.LEFT | Gravity.TOP;
		// Centres the button horizontally: at 480 px wide and density 1.5, (480 - 75) / 2 = 202.
		fpDownView.leftMargin = (int) (this.screenWidth - down_btn_height * density) / 2;

		initSlideLayout();
	}

	@Override
	void initSlideLayout() {
		slideUpListen.needReply = false;

		slideUp = false;
		slideDown = false;
		upBtn.setBackgroundColor(0x00000000);

		upView.setVisibility(View.VISIBLE);
		powerView.setVisibility(View.VISIBLE);
		downNote.setVisibility(View.VISIBLE);
		unlockBtn.setVisibility(View.VISIBLE);

		// Puts the bar so only its 30 dp top strip shows at the bottom, and puts the button back
		// at topSpace.
		setUpViewParams(screenHeight - (int) (up_btn_height * density));
		setDownViewParams((int) topSpace);
	}

	void setUpViewParams(int topMargin) {
		fpUpView.topMargin = topMargin;
		upView.setLayoutParams(fpUpView);
	}

	void setDownViewParams(int topMargin) {
		fpDownView.topMargin = topMargin;
		unlockBtn.setLayoutParams(fpDownView);
	}

	@Override
	void updateTimeDataText() {

		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int mins = ca.get(Calendar.MINUTE);
		int month = ca.get(Calendar.MONTH);
		int date = ca.get(Calendar.DATE);
		int weekDay = ca.get(Calendar.DAY_OF_WEEK);

		String ts = "";

		// Zero-pads hours and minutes, so 9:05 shows as "09:05".
		if (hour < 10) {
			ts += "0";
		}
		ts += hour + ":";

		if (mins < 10) {
			ts += "0";
		}
		ts += mins;

		timeView.setText(ts);

		// Calendar.MONTH starts at 0, hence the +1.
		dateView.setText((month + 1) + "月" + date + "日 " + weekArray[weekDay - 1]);
	}

	@Override
	void updatePowerValue(boolean isAc, int power) {
		if (isAc) {
			powerView.setText(power + "%");
		} else {
			powerView.setText(power + "%");
		}
	}

	@Override
	void updateBusinessText(String text) {
	}
}
