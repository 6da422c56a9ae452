package com.telvifen.parliament;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

public class PreviewActivity extends Activity {
	DeskBgView bgView;
	Bitmap bgBitmap;
	SharedPreferences prefs;
	String inList, fileList;
	// 当前图片在内置列表加用户文件列表中的位置
	int index;
	String currentName;
	gridViewOnClickListener clickListen = new gridViewOnClickListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		inList = prefs.getString("inList", "123456789");
		fileList = MainActivity.getFileList();

		bgView = (DeskBgView) findViewById(R.id.desk_bg);
		bgView.init();
		findViewById(R.id.btn_pre).setOnClickListener(clickListen);
		findViewById(R.id.btn_setdesk).setOnClickListener(clickListen);
		findViewById(R.id.btn_next).setOnClickListener(clickListen);
		showImage();
	}

	/**
	 * Same order as WallpaperService.reLoadBitReply: the bundled names of inList, then the user
	 * files as USER_IMAGE plus their character.
	 */
	void showImage() {
		if (index < inList.length())
			currentName = inList.substring(index, index + 1);
		else
			currentName = MainActivity.USER_IMAGE + fileList.charAt(index - inList.length());
		if (bgBitmap != null)
			bgBitmap.recycle();
		bgBitmap = MainActivity.createMatchBitmap(decodeImage(currentName), bgView.screenWidth, bgView.screenHeight);
		bgView.setBgBitmap(bgBitmap);
	}

	// 与WallpaperService.decodeImage相同：一个字符为内置bgN，否则为IMAGE_PATH下的用户文件，解析失败用bg1
	Bitmap decodeImage(String name) {
		Bitmap bitmap = name.length() == 1
				? MainActivity.decodeResource("/res/drawable-hdpi/bg" + name + ".jpg", null)
				: BitmapFactory.decodeFile(MainActivity.IMAGE_PATH + name);
		if (bitmap == null)
			bitmap = MainActivity.decodeResource("/res/drawable-hdpi/bg1.jpg", null);
		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		bgView.setAnimAble(prefs.getBoolean("deskAnim", true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		bgView.setAnimAble(false);
	}

	class gridViewOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int count = inList.length() + fileList.length();
			switch (v.getId()) {
			case R.id.btn_pre:
				index = (index + count - 1) % count;
				showImage();
				break;
			case R.id.btn_next:
				index = (index + 1) % count;
				showImage();
				break;
			case R.id.btn_setdesk:
				prefs.edit().putString("setName", currentName).commit();
				Toast.makeText(PreviewActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
