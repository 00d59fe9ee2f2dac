/*
 * Stand-in for the Daum Ad@m banner view (net.daum.adam.publisher.AdView): shows nothing and calls
 * nothing.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setClientId(String clientId) {
	}

	public void destroy() {
	}
}
