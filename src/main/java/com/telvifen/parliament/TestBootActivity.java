/*
 * Shows a blank TextView. The first touch or key event starts LockService and closes the activity.
 * isFinish makes later events do nothing.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TestBootActivity extends Activity {

	boolean isFinish;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		setContentView(tv);
		tv.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				replay();
				return false;
			}
		});
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
    	replay();
    	// Returning false without calling super keeps every key, including Back, from reaching
    	// default handling.
    	return false;
    }
    
    /**
     * The flag makes repeated touches or keys start the service and call finish only once.
     */
    void replay(){
    	if(!isFinish){
    		isFinish = true;
    		startService(new Intent(this, LockService.class));
    		finish();
    	}
    }
}
