/*
 * Turns the device into a light: a camera-flash torch, a full-brightness coloured screen and a
 * blue-and-red strobe, with the battery level shown alongside. onCreate saves the window
 * brightness and registers for battery broadcasts. 50 ms later it opens the camera and turns the
 * flash on if the autoOpenFlash preference allows. The flash is switched through a writable sysfs
 * LED node first, then a vendor-specific LightDroidLED call, then camera parameters, and lightOn
 * tracks the state for toggling. onPause undoes all of this in turn and finishes the activity, so
 * each launch runs a fresh onCreate.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

@SuppressWarnings("deprecation")
public class LightActivity extends Activity{
    /**
     * Opened lazily by getCamera and released in onPause; null whenever it is not open.
     */
    private Camera mCamera;
    private boolean lightOn;
    int alertIndex;
    /**
     * Set only when the flash was lit through LightDroidLED, so turnLightOff switches it off by
     * that same route instead of the camera.
     */
    private boolean motorolaWay = false;
    /**
     * Window brightness captured in onCreate and written back when leaving the screen or police
     * views; a window that never overrode brightness holds -1, meaning follow the system setting.
     */
    float currentLight;
    boolean autoOpenFlash;
    boolean flashAble;
    /**
     * Camera.open throws RuntimeException when the camera is busy or absent. The exception is
     * swallowed and mCamera stays null, so the camera route in turnLightOn and turnLightOff simply
     * does nothing.
     */
    private void getCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
            }
        }
    }
    
    /**
     * The LightDroidLED branch returns early on success so camera parameters are left alone; if it
     * throws, control falls through to the camera route.
     */
    private void turnLightOn() {
        // 检查 /sys/ 下有没有 flashlight 节点。有的话，写之。
        if (LightSysDevicesLED.isSupported()) {
            LightSysDevicesLED.ledOn();
        } else {
            // If Motorola
            if (android.os.Build.MANUFACTURER.toLowerCase().indexOf("motorola") > -1) {
                // Motorola Feature,開啟LED燈
                try {
                    new LightDroidLED().enable(true);
                    motorolaWay = true;
                    return;
                } catch (Exception e) {
                }
            }

            // 走正规途径，获取camera实例，设置camera的参数来打开camera
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                // 是否支持闪光灯
                if (parameters != null) {
                    List<String> flashModes = parameters.getSupportedFlashModes();
                    if (flashModes != null) {
                        String flashMode = parameters.getFlashMode();
                        // Parameters are only written when the flash is not already in torch mode;
                        // a device whose flash modes lack torch gets FLASH_MODE_ON instead.
                        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                            // Torch mode

                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                mCamera.setParameters(parameters);
                            }

                            // On mode
                            else {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                mCamera.setParameters(parameters);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Mirrors turnLightOn's choice of route: the sysfs node if writable, LightDroidLED if it was
     * used to switch on, otherwise FLASH_MODE_OFF when supported and not already set.
     */
    private void turnLightOff() {
        if (LightSysDevicesLED.isSupported()) {
            LightSysDevicesLED.ledOff();
        } else {
            if (motorolaWay) {
                // Motorola feature,關閉LED燈
                try {
                    new LightDroidLED().enable(false);
                    motorolaWay = true;
                } catch (Exception e) {
                }
            } else {
                // Normal way
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    if (parameters != null) {
                        List<String> flashModes = parameters.getSupportedFlashModes();
                        String flashMode = parameters.getFlashMode();

                        // Check if camera flash exists
                        if (flashModes != null) {
                            // Turn off the flash
                            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                                // 是否支持关闭闪光灯
                                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    mCamera.setParameters(parameters);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private void disablePhoneSleep() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Order matters: the flash is switched off through toggleLight while the camera is still open,
     * and only then is the camera released. Brightness is restored only when a screen or police
     * view is showing, because only those raised it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        // 关闭闪光灯
        if (lightOn) {
            toggleLight();
        }
        // 释放Camera资源
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if(screenView.getVisibility() == View.VISIBLE || policeView.getVisibility() == View.VISIBLE) {
            setLightValue();
        }
        // Paired with the registration in onCreate. Because this method always finishes the
        // activity, the next launch registers the receiver again.
        unregisterReceiver(mBatInfoReceiver);
        // Stops the strobe and any still-pending camera open, so neither runs after the camera is
        // released.
        alertHandle.removeCallbacks(alertRunable);
        getHandle.removeCallbacks(getRunable);
        finish();
        overridePendingTransition(0, R.anim.view_fade_out);
    }
    
    @Override
    public void onDestroy() {
        AppReceiver.sendGetAdMessage(this);
        super.onDestroy();
    }
    
    private Handler getHandle = new Handler();
    
    Runnable getRunable = new Runnable() {
        @Override
        public void run() {
            getCamera();
            if (autoOpenFlash) {
                toggleLight();
            }
        }

    };
    
    int colors[] = {Color.WHITE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.YELLOW};
    TextView batteryView,flashBtn,screenBackBtn,policeBackBtn;
    TextView screenBtn,policeBtn;
    LinearLayout screenView,policeView;
    gridViewOnClickListener clickListen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light);
        disablePhoneSleep();
        // Defaults to true, so without a stored choice the flash lights as soon as the screen
        // opens.
        autoOpenFlash = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("autoOpenFlash", true);
        // flashAble reflects only the declared system feature; toggleLight refuses to act when it
        // is false.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashAble = false;
        }else {
            flashAble = true;
        }
        batteryView = (TextView) findViewById(R.id.text_light_battery);
        flashBtn = (TextView) findViewById(R.id.btn_flash_light);
        screenBtn = (TextView) findViewById(R.id.btn_screen_light);
        policeBtn = (TextView) findViewById(R.id.btn_police_light);
        screenView = (LinearLayout) findViewById(R.id.screen_light_view);
        policeView = (LinearLayout) findViewById(R.id.police_light_view);
        screenBackBtn = (TextView) screenView.findViewById(R.id.btn_back_screen_light);
        policeBackBtn = (TextView) policeView.findViewById(R.id.btn_back_police_light);
        clickListen = new gridViewOnClickListener();
        flashBtn.setOnClickListener(clickListen);
        screenBtn.setOnClickListener(clickListen);
        policeBtn.setOnClickListener(clickListen);
        screenView.setOnClickListener(clickListen);
        policeView.setOnClickListener(clickListen);
        
        screenBackBtn.setOnClickListener(clickListen);
        policeBackBtn.setOnClickListener(clickListen);
        // Must run before any setMaxLight call, so the saved value is the original brightness
        // rather than full brightness.
        getLightValue();
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        getHandle.postDelayed(getRunable, 50);
    }
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {   
                // level and scale default to 0 and 100, so a broadcast without them shows 0%.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100); 
                int plug = intent.getIntExtra("plugged", 0);//0:Using Battery
                onBatteryInfoReceiver(level, scale, plug);
            }  
        }
    };
    void onBatteryInfoReceiver(int level, int scale,int type){
        // Integer percentage, truncated: level 45 of scale 50 gives 90, and level 1 of scale 3
        // gives 33.
        int result = (level * 100)/scale;
        // Any plug type other than AC and USB, wireless included, shows as running on battery.
        if(type == BatteryManager.BATTERY_PLUGGED_AC || type == BatteryManager.BATTERY_PLUGGED_USB) {
            batteryView.setText("充电:"+result+"%");
        } else {
            batteryView.setText("电量:"+result+"%");
        }
    }
    /**
     * When flashAble is false, the message replaces the battery text until the next battery
     * broadcast rewrites it, and lightOn is left unchanged. Otherwise lightOn flips whichever
     * route turnLightOn or turnLightOff took, including when no camera was opened.
     */
    private void toggleLight() {
        if(!flashAble) {
            batteryView.setText("闪光灯无法使用");
        }else if (lightOn) {
            // 关闭闪光灯
            turnLightOff();
            lightOn = false;
            updateFlashBtn();
            
        } else {
            turnLightOn();
            // 打开闪光灯
            lightOn = true;
            updateFlashBtn();
        }
    }
    void updateFlashBtn() {
        if(lightOn) {
            flashBtn.setBackgroundResource(R.drawable.light_flash_btn_press);
        } else {
            flashBtn.setBackgroundResource(R.drawable.light_flash_btn_select);
        }
    }
    int colorIndex;
    /**
     * Advances before painting, so starting from 0 the first tap shows cyan and the sequence wraps
     * from yellow back to white.
     */
    void updateLightView() {
        colorIndex ++;
        if(colorIndex == colors.length) {
            colorIndex = 0;
        }
        screenView.setBackgroundColor(colors[colorIndex]);
    }
    void setMaxLight() {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1f is full brightness for this window only; the system brightness setting is not
        // changed.
        layout.screenBrightness = 1f;
        getWindow().setAttributes(layout);
    }
    void setLightValue(){
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = currentLight;
        getWindow().setAttributes(layout);
    }
    void getLightValue(){
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        currentLight = layout.screenBrightness;
    }
    class gridViewOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_flash_light:
                    toggleLight();
                    break;
                case R.id.btn_screen_light:
                    // The flash is switched off first so the screen is the only light while this
                    // view is up.
                    if(lightOn) {
                        toggleLight();
                    }
                    setMaxLight();
                    screenView.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_police_light:
                    if(lightOn) {
                        toggleLight();
                    }
                    setMaxLight();
                    policeView.setVisibility(View.VISIBLE);
                    // Starts the strobe after 50 ms; it keeps rescheduling itself until the back
                    // button or onPause removes it.
                    alertHandle.postDelayed(alertRunable, 50);
                    break;
                case R.id.screen_light_view:
                    updateLightView();
                    break;
                
                case R.id.btn_back_screen_light:
                    setLightValue();
                    screenView.setVisibility(View.GONE);
                    break;
                case R.id.btn_back_police_light:
                    setLightValue();
                    policeView.setVisibility(View.GONE);
                    alertHandle.removeCallbacks(alertRunable);
                    break;
            }
        }
    }
    private Handler alertHandle = new Handler();
    /**
     * Runs a 12-step cycle. Indices 0 to 5 blink blue and black three times, then 6 to 11 blink
     * red and black three times. Each step lasts 50 ms except 5 and 11, which hold black for 150
     * ms, so one cycle takes 10*50+2*150 = 800 ms. The index is never reset when the strobe stops,
     * so a restart resumes mid-cycle.
     */
    Runnable alertRunable = new Runnable() {
        @Override
        public void run() {
            alertIndex ++;
            // Incremented before the check and wrapped at 12, so the index stays within 0..11 and
            // each value matches exactly one branch below.
            if(alertIndex == 12) alertIndex = 0;
            if(alertIndex == 0)
            {
                policeView.setBackgroundColor(Color.BLUE);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 1)
            {
                policeView.setBackgroundColor(Color.BLACK);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 2)
            {
                policeView.setBackgroundColor(Color.BLUE);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 3)
            {
                policeView.setBackgroundColor(Color.BLACK);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 4)
            {
                policeView.setBackgroundColor(Color.BLUE);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 5)
            {
                policeView.setBackgroundColor(Color.BLACK);alertHandle.postDelayed(this, 150);
            }
            else if (alertIndex == 6)
            {
                policeView.setBackgroundColor(Color.RED);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 7)
            {
                policeView.setBackgroundColor(Color.BLACK);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 8)
            {
                policeView.setBackgroundColor(Color.RED);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 9)
            {
                policeView.setBackgroundColor(Color.BLACK);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 10)
            {
                policeView.setBackgroundColor(Color.RED);
                alertHandle.postDelayed(this, 50);
            }
            else if (alertIndex == 11)
            {
                policeView.setBackgroundColor(Color.BLACK);alertHandle.postDelayed(this, 150);
            }
        }
    };
}
