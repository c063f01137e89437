// Stand-in for the Domob ad SDK's listener interface: the seven callbacks the app implements.
package cn.domob.android.ads;

import android.content.Context;

public interface DomobAdEventListener {
	void onDomobAdReturned(DomobAdView adView);

	void onDomobAdOverlayPresented(DomobAdView adView);

	void onDomobAdOverlayDismissed(DomobAdView adView);

	void onDomobAdClicked(DomobAdView adView);

	void onDomobAdFailed(DomobAdView adView, DomobAdManager.ErrorCode errorCode);

	void onDomobLeaveApplication(DomobAdView adView);

	Context onDomobAdRequiresCurrentContext();
}
