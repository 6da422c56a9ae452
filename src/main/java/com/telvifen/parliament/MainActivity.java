package com.telvifen.parliament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MainActivity extends Activity {
	/**
	 * Dset's five animations in its order, then "random" last: the screens treat the last index
	 * as "pick one of the others".
	 */
	static final String[] ANIM_NAMES = {"心形", "萤火虫", "泡泡", "星星", "光晕", "随机"};
	// 用户壁纸目录，文件名为"个性壁纸"加一个字符
	static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/parliament/";
	static final String USER_IMAGE = "个性壁纸";

	gridViewOnClickListener clickListen = new gridViewOnClickListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.set_item1).setOnClickListener(clickListen);
		findViewById(R.id.set_item2).setOnClickListener(clickListen);
		findViewById(R.id.set_item3).setOnClickListener(clickListen);
		findViewById(R.id.set_item4).setOnClickListener(clickListen);
		findViewById(R.id.game_in).setOnClickListener(clickListen);

		// 默认开启锁屏
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lockOpen", true)) {
			startService(new Intent(getApplicationContext(), LockService.class));
		}
	}

	/**
	 * The one-character suffixes of the user images in IMAGE_PATH, in name order, joined into one
	 * string; empty when there are none.
	 */
	static String getFileList() {
		String[] names = new File(IMAGE_PATH).list();
		if (names == null)
			return "";
		Arrays.sort(names);
		String list = "";
		for (String name : names) {
			if (name.length() == USER_IMAGE.length() + 1 && name.startsWith(USER_IMAGE))
				list += name.charAt(USER_IMAGE.length());
		}
		return list;
	}

	/**
	 * Scales the image to fill width x height; the source is recycled when a new bitmap is made.
	 */
	static Bitmap createMatchBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (result != bitmap)
			bitmap.recycle();
		return result;
	}

	/** Decodes an image on the class path, e.g. "/res/drawable-hdpi/bg1.jpg", and closes its stream. */
	public static Bitmap decodeResource(String path, BitmapFactory.Options opts) {
		try (InputStream in = MainActivity.class.getResourceAsStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}

	class gridViewOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_item1:
				startActivity(new Intent(getApplicationContext(), SetLockActivity.class));
				break;
			case R.id.set_item2:
				startActivity(new Intent(getApplicationContext(), SetDeskActivity.class));
				break;
			case R.id.set_item3:
				startActivity(new Intent(getApplicationContext(), SetLightActivity.class));
				break;
			case R.id.set_item4:
				startActivity(new Intent(getApplicationContext(), PreviewActivity.class));
				break;
			case R.id.game_in:
				startActivity(new Intent(getApplicationContext(), GameActivity.class));
				break;
			}
		}
	}
}
