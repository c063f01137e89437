// Stand-in for the Domob ad SDK's banner view, which no registry serves: it loads no ad and
// shows nothing; once attached to a window it tells its listener that an ad has returned.
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

public class DomobAdView extends View {
	private DomobAdEventListener listener;

	public DomobAdView(Context context, String publisherId, String placementId, String size) {
		super(context);
	}

	public void setAdEventListener(DomobAdEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) listener.onDomobAdReturned(this);
	}
}
