// Stand-in for Cordova's DroidGap: an Activity that shows pages in a WebView.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class DroidGap extends Activity {

	public WebView appView;

	public void init() {
		appView = new WebView(this);
		setContentView(appView);
	}

	/**
	 * Needs init() first here; Cordova's loadUrl calls init itself.
	 */
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	public Context getContext() {
		return this;
	}
}
