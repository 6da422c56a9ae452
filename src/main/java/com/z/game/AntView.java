package com.z.game;
import android.content.Context; import android.util.AttributeSet; import android.view.View;
public class AntView extends View { public AntView(Context c, AttributeSet a) { super(c, a); } }
