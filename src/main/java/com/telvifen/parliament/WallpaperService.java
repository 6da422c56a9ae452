/*
 * Runs a live wallpaper whose engine fades a background image into an offscreen bitmap, copies
 * that bitmap to the surface, and can draw a dset animation on top. Each time the wallpaper
 * becomes visible it re-reads its preferences, picks an animation index and an image name, and
 * starts a 5 ms draw loop. If image cycling is on, it also starts a timer that moves to the next
 * image. The bitmaps and canvas are static, so they are shared across engine instances. mainDraw
 * relies on onSurfaceChanged having already created mCanvas and resultBitmap. Touch handling adds
 * a double tap that locks the screen and a fast downward swipe that opens the status bar.
 */
package com.telvifen.parliament;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.util.Random;

public class WallpaperService extends android.service.wallpaper.WallpaperService
{	

	/**
	 * currentAnimIndex is the animation dset was last set up with, and -1 means none; it lets a
	 * fixed choice skip re-initialisation.
	 */
	int currentAnimIndex = -1,deskAnimIndex=-1;
	Dset dset = new Dset();
	/**
	 * resultBitmap is the screen-sized target of mCanvas and acts as a persistent frame buffer;
	 * bgBitmap is the current image scaled to the screen.
	 */
	static Bitmap bgBitmap,resultBitmap;
	/**
	 * Each character is one user image; the fixed prefix plus that character forms its name.
	 */
	String fileList = "";
	final static Random random=new Random();
	static Canvas mCanvas;
	static float density;
	/**
	 * Fade level from 0 to 255; loadBitmap resets it and each frame raises it by 3.
	 */
	int alpha;
	/**
	 * A one-character name is a built-in resource bg<c>.jpg, and any other name is a file under
	 * IMAGE_PATH.
	 */
	String currentName = "";
	/**
	 * Built-in image characters in cycling order.
	 */
	String setName,inList;
	Paint textPaint = new Paint();
	Paint paint = new Paint();
	int screenWidth,screenHeight;
	SharedPreferences prefs;
	public WallpaperService()
	{
	
	}
	
    @Override
    public Engine onCreateEngine()
    {
        return new WallpaperEngine();
    }

    BitmapFactory.Options opts= new BitmapFactory.Options();
    boolean isVisible;
    boolean timeChange,deskAnim,dbHitLock,downOpenBar;
    Rect mainRect;
	int changeIndex;
	
    public class WallpaperEngine extends Engine implements OnSharedPreferenceChangeListener
    {
    	PaintFlagsDrawFilter paintFLag=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    	public WallpaperEngine()
    	{
    		super();
    		textPaint.setColor(Color.rgb(255, 52, 86));
    		textPaint.setTextSize(20);
        	prefs= PreferenceManager.getDefaultSharedPreferences(WallpaperService.this);
    		density = getResources().getDisplayMetrics().density;
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        	opts.inTargetDensity=new TypedValue().density;
        	setTouchEventsEnabled(true);
    	}
       	@Override
    	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
    	{

    	}		
       	
        @Override
        public void onVisibilityChanged(boolean visible)
        {
        	isVisible = visible;    
        	if (visible)
        	{
        		{
                	// Settings are reloaded on every show, because the preference listener does
                	// nothing.
                	inList = prefs.getString("inList", "123456789");
                	timeChange = prefs.getBoolean("timeChange",true);
                	changeIndex = prefs.getInt("changeIndex", 0);
                	deskAnim = prefs.getBoolean("deskAnim",true);
                	dbHitLock = prefs.getBoolean("dbHitLock",false);
                	downOpenBar = prefs.getBoolean("downOpenBar",true);
        			if(deskAnim)
        			{
        				// The last ANIM_NAMES entry means random, and nextInt(length-1) picks
        				// among the others; with 5 names it returns 0 to 3.
        				deskAnimIndex = prefs.getInt("deskAnimIndex", MainActivity.ANIM_NAMES.length-1);
        				boolean reInitAnim = true;
        				if(deskAnimIndex == MainActivity.ANIM_NAMES.length-1)
        				{
        					deskAnimIndex = random.nextInt(MainActivity.ANIM_NAMES.length-1);
        				}
        				else
        				{
        					// Showing the same fixed animation again keeps its running state; a
        					// random pick always re-initialises.
        					if(currentAnimIndex == deskAnimIndex)
        						reInitAnim = false;
        				}
        				currentAnimIndex = deskAnimIndex;
        				if(reInitAnim)
        					dset.init(deskAnimIndex,screenWidth,screenHeight,true);
        			}
        			else
        			{
        				currentAnimIndex = -1;
        				dset.layerList.clear();
        			}
                	fileList = MainActivity.getFileList();
        			{
        				boolean reLoadAble = false;
                    	// The default is "1", the first entry of the default list.
                    	String temp = prefs.getString("setName","123456789".substring(0,1));
        				// The image is reloaded when the chosen set changed or when cycling is
        				// off; while cycling with an unchanged choice, the current cycled image
        				// stays. The currentName check avoids decoding an image that is already
        				// shown.
        				if(!temp.equals(setName))
        				{
        					setName = temp;
        					reLoadAble = true;
        				}
        				else if(!timeChange)
        					reLoadAble=true;
                    	if(reLoadAble && !currentName.equals(setName))
                    	{
                    		currentName=setName;
                    		loadBitmap();
                    	}
        			}
        		}
        		startDraw();
        		if(timeChange)
        			startTimeHandle();      		
        	}
        	else
        	{
        		stopDraw();
        		stopTimeHandle();
        	}
        }


		@Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,int height)
        {
			// The first call creates the buffer; a later width change re-initialises dset and
			// rebuilds the buffer, while a height-only change keeps the old one.
			screenWidth = width;
			screenHeight = height;
			mainRect = new Rect(0, 0, width, height);
			boolean reCreate = false;
			if(mCanvas==null)
			{
				reCreate = true;
			}
			else if(resultBitmap.getWidth()!=screenWidth)
			{
				dset.init(deskAnimIndex,screenWidth,screenHeight,true);
				resultBitmap.recycle();
				resultBitmap = null;
				reCreate = true;
			}
			if(reCreate)
			{
				// loadBitmap runs first because it scales the image to the new screenWidth and
				// screenHeight.
				loadBitmap();
				mCanvas = new Canvas();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				mCanvas.setBitmap(resultBitmap);
			}
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
            super.onSurfaceCreated(holder);
		}


		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			// Stopping the loop keeps mainDraw from locking a destroyed surface; the cycling timer
			// keeps running.
			stopDraw();
		}

		/**
		 * Kept between events, so at ACTION_DOWN, lenX and lenY measure the distance from the
		 * previous touch-down.
		 */
		int downX,downY;
		static final int MOVE_LEN = 30;
		static final int DOWN_LEN = 100;
		static final int DOWN_TIME_LONG = 200;
		static final int DOWN_TIME_SPACE = 250;
		long downTime;
		boolean movedX,movedY;
		boolean barDowned;
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			int lenX = Math.abs(rawX-downX);
			int lenY = rawY-downY;
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				barDowned = false;
				// a quick second tap in place locks the screen
				if(dbHitLock && !movedX && !movedY && event.getDownTime()-downTime<DOWN_TIME_SPACE
						&& lenX<MOVE_LEN*density && Math.abs(lenY)<MOVE_LEN*density)
				{
					boolean active=LockScreen.isGetAdmin(getApplicationContext());
					if(active)
						LockScreen.lockScreen(getApplicationContext());
				}
				downTime = event.getDownTime();
				movedX=false;
				movedY=false;        			
				downX = rawX;
				downY = rawY;
				break;
			case MotionEvent.ACTION_MOVE:
				if(lenX > MOVE_LEN*density)
					movedX = true;
				if(Math.abs(lenY) > MOVE_LEN*density)
					movedY = true;
				// a fast downward swipe opens the status bar
				if(!barDowned && downOpenBar)
				{
					// lenY is positive downward, so the gesture must go more than 100 dp down
					// within 200 ms without moving sideways; barDowned makes it fire once per
					// gesture.
					if(!movedX && lenY > DOWN_LEN*density && event.getEventTime()-event.getDownTime()<DOWN_TIME_LONG)
					{
						barDowned=true;
						openStatusBar();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				AppReceiver.sendGetAdMessage(getApplicationContext());
				break;
			}
		}

		void openStatusBar()
		{
	        try 
	        {  		
	            // The panel is expanded through reflection, and any exception is swallowed, so a
	            // failure simply leaves the bar closed.
	            Object service  = WallpaperService.this.getSystemService("statusbar");
	            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	            Method expand = statusbarManager.getMethod("expandNotificationsPanel");
	            expand.invoke(service);
	         } 
	        catch (Exception ex) 
	        {  
	        	
	        }

		}
       
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
        	super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        /**
         * Both handlers are bound to the thread that creates the engine, so drawing and switching
         * never overlap.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable()
        {
            public void run()
            {
                mainDraw();
                // Redraws every 5 ms while cycling or animation is on, or the background is still fading in.
                if(timeChange || deskAnim || alpha<255)
            		handler.postDelayed(drawRunnable, 5);
            }
        };

        private final Handler tHandler = new Handler();
        private final Runnable tRunnable = new Runnable()
        {
            public void run()
            {
            	// The runnable re-arms itself after each switch, so cycling continues at the
            	// chosen interval.
            	reLoadBitReply();
            	startTimeHandle();
            }
        };
        
        private void mainDraw ()
        {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try
            {
            	// lockCanvas can return null, and then nothing is drawn or posted.
            	c = holder.lockCanvas();
            	if (c != null && bgBitmap!=null )
                {
            		// fade the background in
            		if(alpha<255)
            		{
            			// Since 255 is a multiple of 3, alpha reaches exactly 255 after 85 frames.
            			alpha+=3;
            			paint.setAlpha(alpha);
            		}
            		// The image is drawn translucently over the buffer's earlier content, so the
            		// old image shows through until the fade ends.
            		mCanvas.drawBitmap(bgBitmap, 0, 0, paint);
                	c.drawBitmap(resultBitmap, 0, 0, null);
                    if(deskAnim)
                    {
                		c.setDrawFilter(paintFLag);
                    	dset.draw(c,deskAnim);
                    }
                }
            }
            finally
            {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }
        void startDraw()
        {
        	// Clearing first prevents repeated visibility events from running two loops at once.
        	stopDraw();
        	handler.postDelayed(drawRunnable, 5);
        }
         
        void stopDraw()
        {
        	handler.removeCallbacks(drawRunnable);
        }
        void startTimeHandle()
        {
        	stopTimeHandle();
            // The interval in seconds is taken from TIME_LONGS by the stored index and converted
            // to milliseconds.
            tHandler.postDelayed(tRunnable,SetDeskActivity.TIME_LONGS[changeIndex]*1000);
        }
         
        void stopTimeHandle()
        {
        	tHandler.removeCallbacks(tRunnable);
        }
        
        // switch to the next wallpaper, cycling through built-in and user images
        void reLoadBitReply()
        {
			// A name one character longer than the prefix is a user image. After the last user
			// image, cycling wraps to the first built-in image, or to the first user image if
			// inList is empty. For example, with fileList "ab", inList "123" and current
			// prefix+"b", the next image is "1".
			if(currentName.length()==("\u4e2a\u6027\u58c1\u7eb8".length()+1))
			{
				int index = fileList.indexOf(currentName.substring("\u4e2a\u6027\u58c1\u7eb8".length()));
				if(index==fileList.length()-1)
				{
					if(inList.length()>0)
						currentName = inList.substring(0, 1);
					else
						currentName="\u4e2a\u6027\u58c1\u7eb8"+fileList.charAt(0);
				}
				else
				{
						currentName="\u4e2a\u6027\u58c1\u7eb8"+fileList.charAt(index+1);
				}
			}
			else
			{
				
				// For a built-in image, the next inList entry follows. After the last one, cycling
				// goes to the first user image, if any. With inList "123", "1" becomes "2" and "3"
				// becomes prefix plus fileList's first character.
				int index = inList.indexOf(currentName);
				if(index==inList.length()-1)
				{
					if(fileList.length()>0)
						currentName="\u4e2a\u6027\u58c1\u7eb8"+fileList.charAt(0);
					else
						currentName=inList.substring(0, 1);					
				}
				else
					currentName=inList.substring(index+1, index+2);
			}
			loadBitmap();
        }
    }

    private void loadBitmap()
    {
		// Resetting alpha restarts the fade, and the old bitmap is recycled before the new one is
		// decoded.
		alpha=0;
		if(bgBitmap!=null)
		{
			bgBitmap.recycle();
			bgBitmap = null;
		}

        // Decode the current image and scale it to the screen
    	bgBitmap = decodeImage(currentName);
		bgBitmap = MainActivity.createMatchBitmap(bgBitmap, screenWidth, screenHeight); 
    }
    
    Bitmap decodeImage(String filename)
    {
        Bitmap bitmap;
    	if(filename.length()==1)
    		bitmap = MainActivity.decodeResource("/res/drawable-hdpi/bg"+filename+".jpg", opts);
    	else
    		bitmap = BitmapFactory.decodeFile(MainActivity.IMAGE_PATH+filename,opts);
    	// If the file or resource cannot be decoded, bg1.jpg is used instead.
    	if(bitmap==null)
    		bitmap = MainActivity.decodeResource("/res/drawable-hdpi/bg1.jpg", opts);    
    	return bitmap;
    }
}
