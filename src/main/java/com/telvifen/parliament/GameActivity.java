/*
 * Shows a menu of three mini-games with each game's stored best score, and lets the user either
 * start a game or place a launcher shortcut to it. Scores are read from the default
 * SharedPreferences under the keys gamescore1 to gamescore3 in onResume, so a record saved while a
 * game ran appears on return. One listener handles all six buttons by view id. Start buttons
 * launch AntActivity, MouseActivity or PlaneActivity directly, and send buttons call
 * sendIconToDesk with index 0, 1 or 2.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.z.game.AntActivity;
import com.z.game.MouseActivity;
import com.z.game.PlaneActivity;

public class GameActivity extends Activity{
    /**
     * Indexed in the same 0..2 order as gamenames and the cases in sendIconToDesk, so the three
     * must stay aligned when a game is added or reordered.
     */
    static final int[] gameicons = {
        R.drawable.game_icon1, R.drawable.game_icon2,
        R.drawable.game_icon3
    };
    static final String[] gamenames = {
        "捏蚂蚁","打地鼠","打飞机"
    };
    gridViewOnClickListener clickListen;
    TextView scoreText1,scoreText2,scoreText3;
    TextView startBtn1,startBtn2,startBtn3;
    TextView sendBtn1,sendBtn2,sendBtn3;
    SharedPreferences prefs;
    int gamescore1,gamescore2,gamescore3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        scoreText1 = (TextView) findViewById(R.id.game_score1);
        scoreText2 = (TextView) findViewById(R.id.game_score2);
        scoreText3 = (TextView) findViewById(R.id.game_score3);
        startBtn1 = (TextView) findViewById(R.id.btn_start_game1);
        startBtn2 = (TextView) findViewById(R.id.btn_start_game2);
        startBtn3 = (TextView) findViewById(R.id.btn_start_game3);
        sendBtn1 = (TextView) findViewById(R.id.btn_send_desk1);
        sendBtn2 = (TextView) findViewById(R.id.btn_send_desk2);
        sendBtn3 = (TextView) findViewById(R.id.btn_send_desk3);
        clickListen = new gridViewOnClickListener();
        startBtn1.setOnClickListener(clickListen);
        startBtn2.setOnClickListener(clickListen);
        startBtn3.setOnClickListener(clickListen);
        sendBtn1.setOnClickListener(clickListen);
        sendBtn2.setOnClickListener(clickListen);
        sendBtn3.setOnClickListener(clickListen);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the labels refresh each time the
        // user comes back from a game; a key that was never stored shows 0.
        updateScoreView();
    }
    void updateScoreView() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gamescore1 = prefs.getInt("gamescore1",0);
        gamescore2 = prefs.getInt("gamescore2",0);
        gamescore3 = prefs.getInt("gamescore3",0);
        scoreText1.setText("最高纪录："+gamescore1);
        scoreText2.setText("最高纪录："+gamescore2);
        scoreText3.setText("最高纪录："+gamescore3);
    }
    /**
     * what must be 0, 1 or 2. It picks the target activity and the matching name and icon. Any
     * other value leaves the launch intent without a target class and then indexes past both
     * arrays.
     */
    void sendIconToDesk(int what) {
        Intent intent = new Intent();
        switch (what) {
            case 0:
                intent.setClass(GameActivity.this, AntActivity.class);
                break;
            case 1:
                intent.setClass(GameActivity.this, MouseActivity.class);
                break;
            case 2:
                intent.setClass(GameActivity.this, PlaneActivity.class);
                break;
        }
        // The shortcut is requested by broadcasting the launcher's install action, with the name,
        // icon resource and launch intent as extras; "duplicate" false asks the launcher not to
        // add a second copy.
        Intent shortcutintent = new Intent(  
                "com.android.launcher.action.INSTALL_SHORTCUT");  
        // 不允许重复创建  
        shortcutintent.putExtra("duplicate", false);  
        // 需要显示的名称  
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gamenames[what]);  
        // 快捷图片  
        Parcelable icon = Intent.ShortcutIconResource.fromContext(  
                GameActivity.this, gameicons[what]);  
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
        // 点击快捷图片，运行的程序主入口  
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
        // 发送广播  
        sendBroadcast(shortcutintent);
    }
    /**
     * Shared by all six buttons; clicks on any other view id fall through the switch and do
     * nothing.
     */
    class gridViewOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_start_game1:
                    startActivity(new Intent(getApplicationContext(), AntActivity.class)); 
                    break;
                case R.id.btn_send_desk1:
                    sendIconToDesk(0);
                    break;
                case R.id.btn_start_game2:
                    startActivity(new Intent(getApplicationContext(), MouseActivity.class)); 
                    break;
                case R.id.btn_send_desk2:
                    sendIconToDesk(1);
                    break;
                case R.id.btn_start_game3:
                    startActivity(new Intent(getApplicationContext(), PlaneActivity.class)); 
                    break;
                case R.id.btn_send_desk3:
                    sendIconToDesk(2);
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
