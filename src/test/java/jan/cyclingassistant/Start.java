package jan.cyclingassistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

// The app's start here, not a test of the suite: runs CyclingAssistantActivity under Robolectric,
// which stands in for the phone, and prints what its main screen shows (README: mvn -q test -Dtest=Start).
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// The host's media: every sound resource plays for 300 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		CyclingAssistantActivity activity = Robolectric.buildActivity(CyclingAssistantActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("音效: " + text(activity, R.id.speakerTextView));
		System.out.println("日历: " + text(activity, R.id.calendarWeekTextView) + " | "
				+ text(activity, R.id.calendarDayTextView) + " | " + text(activity, R.id.calendarMonthTextView));
		System.out.println("左屏页: " + ((ViewPager) activity.findViewById(R.id.viewPagerLeft)).getCurrentItem()
				+ ", 右屏页: " + ((ViewPager) activity.findViewById(R.id.viewPagerRight)).getCurrentItem());
		System.out.println("广告显示: " + (activity.findViewById(R.id.adcontainer).getVisibility() == View.VISIBLE));
	}

	private static CharSequence text(CyclingAssistantActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
