/*
 * Stand-in for the ad network's banner view, whose library is not served here: a plain grey strip
 * marked "Ad" that takes the banner's place, so that the screens' code runs. It loads no ads.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		// The common banner size, 320 by 50 dp.
		float density = context.getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * density));
		setMinHeight((int) (50 * density));
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
