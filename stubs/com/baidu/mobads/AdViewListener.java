/*
 * Stand-in for the ad network's banner listener, whose library is not served here: the callbacks
 * that the screens override. The stand-in AdView never calls them, as it loads no ads.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onVideoStart();

	void onVideoFinish();

	void onVideoError();

	void onVideoClickReplay();

	void onVideoClickClose();

	void onVideoClickAd();

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
