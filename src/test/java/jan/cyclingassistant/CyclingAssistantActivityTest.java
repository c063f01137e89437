/*
 * Drives CyclingAssistantActivity under Robolectric and checks it through its views, window flags,
 * toasts, shadows of the camera, sensors and media players, and private fields read by reflection.
 * Each test builds the activity with start and acts through helpers that send touch or key events
 * and then run the main looper, so posted work has finished before any assertion. setUp records
 * every MediaPlayer the activity creates. Clock checks wait half a second of real time, run the
 * looper, and compare the seconds hand's animation objects.
 */
package jan.cyclingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CyclingAssistantActivityTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Kept so tests can drive later lifecycle steps, such as pause and destroy, on the same
	 * activity.
	 */
	private ActivityController<CyclingAssistantActivity> controller;
	private CyclingAssistantActivity activity;

	@Before
	public void setUp() {
		// Every media source reports a 300 ms duration, so the shadow player has media info for
		// each raw sound the activity loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Players are appended in creation order, so lastPlayer returns the one made by the most
		// recent action.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private void start() {
		// setup runs create, start, postCreate, resume and visible, so the activity is fully
		// shown; idle then runs work posted during those steps.
		controller = Robolectric.buildActivity(CyclingAssistantActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so handler messages and posted runnables
		// settle before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private CharSequence text(int id) {
		return this.<TextView>view(id).getText();
	}

	private ViewPager pager(int id) {
		return view(id);
	}

	private void touch(int id, int action, float x) {
		// The event lies at (x, 0) with both event times at zero; idle afterwards lets any
		// reaction posted to the looper run.
		view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
		idle();
	}

	private void tap(int id) {
		// A tap is a down and an up at the same point, with no move in between.
		touch(id, MotionEvent.ACTION_DOWN, 0);
		touch(id, MotionEvent.ACTION_UP, 0);
	}

	private void key(int keyCode) {
		// Only the down half of a key press is dispatched.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
	}

	private int imageRes(int id) {
		// Reads the drawable's source resource id from its shadow, so tests can compare it with
		// R.drawable constants after the activity swaps images.
		return shadowOf(this.<ImageView>view(id).getDrawable()).getCreatedFromResId();
	}

	private MediaPlayer lastPlayer() {
		// Throws if no player exists yet; each test calls it after an action that plays sound.
		return players.get(players.size() - 1);
	}

	private float[] rotation(int id) {
		Animation a = view(id).getAnimation();
		// Expects the view's animation to be a rotation and reads its start and end angles from
		// private fields.
		return new float[] {ReflectionHelpers.getField(a, "mFromDegrees"), ReflectionHelpers.getField(a, "mToDegrees")};
	}

	private boolean fullScreen() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private boolean clockTicks() throws InterruptedException {
		// The clock counts as ticking when, after half a second and a looper run, the seconds hand
		// holds a different animation object than before.
		Animation before = view(R.id.clockMiaoImageView).getAnimation();
		Thread.sleep(500);
		idle();
		return before != view(R.id.clockMiaoImageView).getAnimation();
	}

	private ShadowSensorManager sensors() {
		return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
	}

	@Test
	public void startOpensMainScreenWithAd() {
		start();
		// From the tests below, the left pager shows the flashlight page and then the clock page,
		// and the right pager shows the compass page and then the calendar page.
		assertEquals(2, pager(R.id.viewPagerLeft).getAdapter().getCount());
		assertEquals(2, pager(R.id.viewPagerRight).getAdapter().getCount());
		// Before any choice, the speaker label shows the default sound, which plays
		// R.raw.zixingche.
		assertEquals("自行车", text(R.id.speakerTextView));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(View.VISIBLE, view(R.id.adcontainer).getVisibility());
	}

	@Test
	public void flashlightTurnsOnByTapAndOffByTapPageOrPause() {
		start();
		// Each round lights the torch and then turns it off a different way: by a second tap, by
		// moving the left pager to page 1, or by pausing the activity.
		for (int off = 0; off < 3; off++) {
			tap(R.id.flashlightRelativeLayout);
			assertEquals(View.VISIBLE, view(R.id.flashlight_p).getVisibility());
			// The camera comes from the activity's private field cam; the same object must then
			// report flash off and be released.
			Camera cam = ReflectionHelpers.getField(activity, "cam");
			assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
			if (off == 0) tap(R.id.flashlightRelativeLayout);
			if (off == 1) pager(R.id.viewPagerLeft).setCurrentItem(1);
			if (off == 2) controller.pause();
			assertEquals(View.INVISIBLE, view(R.id.flashlight_p).getVisibility());
			assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
			assertTrue(shadowOf(cam).isReleased());
			// Going back to page 0 brings the flashlight page into view again for the next round.
			pager(R.id.viewPagerLeft).setCurrentItem(0);
		}
	}

	@Test
	public void motorolaTorchGoesThroughFlashlightManagerNotCamera() {
		// With this manufacturer string, the torch must light without opening a camera, so cam
		// stays null while the lit image shows.
		ShadowBuild.setManufacturer("motorola");
		start();
		tap(R.id.flashlightRelativeLayout);
		assertEquals(View.VISIBLE, view(R.id.flashlight_p).getVisibility());
		assertNull(ReflectionHelpers.getField(activity, "cam"));
	}

	@Test
	public void clockShowsTimeAndTicksOnlyOnItsPage() throws InterruptedException {
		// Times are taken before and after start, so the hands may match either one if a second
		// boundary passes during start.
		Calendar before = Calendar.getInstance();
		start();
		Calendar after = Calendar.getInstance();
		float[] hands = {rotation(R.id.clockShiImageView)[1], rotation(R.id.clockFenImageView)[1],
				rotation(R.id.clockMiaoImageView)[1]};
		assertTrue(Arrays.equals(hands, angles(before)) || Arrays.equals(hands, angles(after)));
		// On page 0 the clock is off screen, so the hands must not move; they tick on page 1 and
		// stop again back on page 0.
		assertFalse(clockTicks());
		pager(R.id.viewPagerLeft).setCurrentItem(1);
		assertTrue(clockTicks());
		pager(R.id.viewPagerLeft).setCurrentItem(0);
		// Drains anything queued while the clock page was still showing before checking that
		// ticking has stopped.
		idle();
		assertFalse(clockTicks());
	}

	private static float[] angles(Calendar c) {
		int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE), s = c.get(Calendar.SECOND);
		// These are the end angles: the hour hand turns 30 degrees per hour plus m/2, and the
		// minute and second hands turn 6 degrees per unit; 14:35:20 gives 2*30+35/2=77, 210 and
		// 120, with the integer division dropping the half degree.
		return new float[] {h % 12 * 30 + m / 2, m * 6, s * 6};
	}

	@Test
	public void pagesAreRestoredWithTheirMarksAtNextStart() {
		start();
		// Both pagers are moved to page 1 and the activity is fully torn down; a fresh start must
		// reopen on those pages.
		pager(R.id.viewPagerLeft).setCurrentItem(1);
		pager(R.id.viewPagerRight).setCurrentItem(1);
		controller.pause().stop().destroy();
		start();
		assertEquals(1, pager(R.id.viewPagerLeft).getCurrentItem());
		assertEquals(1, pager(R.id.viewPagerRight).getCurrentItem());
		assertEquals(View.INVISIBLE, view(R.id.pageImageViewLeft).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.pageImageViewRight).getVisibility());
	}

	@Test
	public void compassTurnsAgainstReadingsWhileItsPageShows() {
		start();
		ShadowSensorManager sensors = sensors();
		// The compass page shows first, so start registers exactly one sensor listener.
		assertEquals(1, sensors.getListeners().size());
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// A heading of 90 turns the dial from 0 to -90; the next heading of 30 starts at the last
		// end angle of -90 and ends at -30, so each turn runs from the previous negated heading to
		// the new one.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {90, 0, 0}).build());
		assertTrue(Arrays.equals(new float[] {0, -90}, rotation(R.id.compassImageView)));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {30, 0, 0}).build());
		assertTrue(Arrays.equals(new float[] {-90, -30}, rotation(R.id.compassImageView)));
		// Leaving the compass page must unregister the listener.
		pager(R.id.viewPagerRight).setCurrentItem(1);
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void compassWithoutSensorShowsTextAndCalendar() {
		// Makes every listener registration fail before start, as on a phone without the sensor;
		// the activity must then hide the dial, show the text and open the right pager on its
		// calendar page.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.setForceListenersToFail(true);
		start();
		assertEquals(View.GONE, view(R.id.compassImageView).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.compassTextView).getVisibility());
		assertEquals(1, pager(R.id.viewPagerRight).getCurrentItem());
	}

	@Test
	public void calendarShowsToday() {
		start();
		Calendar c = Calendar.getInstance();
		// Week and month names use the Chinese locale with a leading space, and the day has no
		// padding, for example 5 rather than 05.
		assertEquals(" " + new SimpleDateFormat("EEEE", Locale.CHINA).format(c.getTime()), text(R.id.calendarWeekTextView));
		assertEquals("" + c.get(Calendar.DAY_OF_MONTH), text(R.id.calendarDayTextView));
		assertEquals(" " + c.get(Calendar.YEAR) + "年 " + new SimpleDateFormat("MMMM", Locale.CHINA).format(c.getTime()),
				text(R.id.calendarMonthTextView));
	}

	@Test
	public void fullScreenLayerClosesByTapOrBack() {
		start();
		// Each round opens the full-screen layer with a tap and closes it, first by clicking the
		// layer and then by the back key; closing must clear the window's full-screen flag.
		for (int close = 0; close < 2; close++) {
			tap(R.id.screenImageView);
			assertEquals(View.VISIBLE, view(R.id.fullscreenLinearLayout).getVisibility());
			assertTrue(fullScreen());
			if (close == 0) view(R.id.fullscreenLinearLayout).performClick();
			else key(KeyEvent.KEYCODE_BACK);
			assertEquals(View.GONE, view(R.id.fullscreenLinearLayout).getVisibility());
			assertFalse(fullScreen());
		}
		// Back closed the layer instead of counting toward exit, so the activity must not be
		// finishing.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void warningFlashesWithClockPausedUntilTapped() throws InterruptedException {
		start();
		// The clock page is shown first so that the clock can be seen to pause while the warning
		// layer is open and to tick again once it closes.
		pager(R.id.viewPagerLeft).setCurrentItem(1);
		tap(R.id.warningImageView);
		assertEquals(View.VISIBLE, view(R.id.warningLinearLayout).getVisibility());
		assertTrue(fullScreen());
		assertFalse(clockTicks());
		Thread.sleep(500);
		idle();
		// After half a second the two warning views must differ in visibility, which shows that
		// the flashing alternates them.
		assertNotEquals(view(R.id.warningView1).getVisibility(), view(R.id.warningView2).getVisibility());
		view(R.id.warningLinearLayout).performClick();
		idle();
		assertEquals(View.GONE, view(R.id.warningLinearLayout).getVisibility());
		// Closing leaves both warning views invisible, whatever phase the flashing was in.
		assertEquals(View.INVISIBLE, view(R.id.warningView1).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.warningView2).getVisibility());
		assertTrue(clockTicks());
	}

	@Test
	public void warningTicksSwapTheTwoViews() {
		start();
		for (int tick = 0; tick < 3; tick++) {
			// Sends the handler's message 1 directly, without opening the layer; tick 0 shows view
			// 1, tick 1 shows view 2, and tick 2 shows view 1 again.
			activity.warningHandler.sendEmptyMessage(1);
			idle();
			assertEquals(tick % 2 == 0 ? View.VISIBLE : View.INVISIBLE, view(R.id.warningView1).getVisibility());
			assertEquals(tick % 2 == 0 ? View.INVISIBLE : View.VISIBLE, view(R.id.warningView2).getVisibility());
		}
	}

	@Test
	public void warningLayerClosesOnBackBeforeCounting() {
		start();
		tap(R.id.warningImageView);
		// Back while the warning layer is open must close it and show no toast, so it does not
		// count as the first of the two exit presses.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, view(R.id.warningLinearLayout).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void hornPlaysOnceOrLoopsUntilStopped() {
		start();
		tap(R.id.speakerImageView);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lastPlayer()).getState());
		assertFalse(lastPlayer().isLooping());
		// After one speaker tap plays the sound once, the auto button starts a new looping player
		// and switches both buttons to their pressed images; a speaker tap then ends that player
		// and restores both images.
		tap(R.id.autoImageView);
		MediaPlayer looping = lastPlayer();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(looping).getState());
		assertTrue(looping.isLooping());
		assertEquals(R.drawable.auto_p, imageRes(R.id.autoImageView));
		assertEquals(R.drawable.speaker_p, imageRes(R.id.speakerImageView));
		tap(R.id.speakerImageView);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(looping).getState());
		assertEquals(R.drawable.auto, imageRes(R.id.autoImageView));
		assertEquals(R.drawable.speaker, imageRes(R.id.speakerImageView));
	}

	@Test
	public void soundListOkSavesTheChoice() {
		start();
		tap(R.id.speakerImageView);
		// Opening the list must release the sound that is still playing.
		tap(R.id.listImageView);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("音效列表", shadowOf(dialog).getTitle());
		assertEquals(12, dialog.getListView().getCount());
		// Item 3, counted from 0, is expected to be named 汽车3 and to play R.raw.qiche3.
		shadowOf(dialog).clickOnItem(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("汽车3", text(R.id.speakerTextView));
		tap(R.id.speakerImageView);
		assertEquals(R.raw.qiche3, shadowOf(lastPlayer()).getSourceResId());
		// The choice must survive a full teardown, and the reopened list must have the saved
		// position checked.
		controller.pause().stop().destroy();
		start();
		assertEquals("汽车3", text(R.id.speakerTextView));
		tap(R.id.listImageView);
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void soundListCancelKeepsTheOldChoice() {
		start();
		tap(R.id.listImageView);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling after checking item 5 must keep the default name and sound.
		shadowOf(dialog).clickOnItem(5);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("自行车", text(R.id.speakerTextView));
		tap(R.id.speakerImageView);
		assertEquals(R.raw.zixingche, shadowOf(lastPlayer()).getSourceResId());
	}

	private float sliderAt() {
		// The slider's position is the start x of its current translate animation, read from a
		// private field.
		return ReflectionHelpers.getField(view(R.id.seekbarImageView).getAnimation(), "mFromXValue");
	}

	private AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	private int drag(int dx) {
		// Presses at x=100, moves by dx, and returns the music volume the activity set in
		// response.
		touch(R.id.seekbarImageView, MotionEvent.ACTION_DOWN, 100);
		touch(R.id.seekbarImageView, MotionEvent.ACTION_MOVE, 100 + dx);
		return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void volumeSliderStartsAtVolumeAndDragSetsIt() {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		start();
		int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The slider range is nine tenths of the view width and maps linearly to volume with
		// integer division: for a width of 400 and a maximum of 15, maxProgress is 360, volume 5
		// puts the slider at 120, and dragging 50 to 170 gives 15*170/360=7.
		int maxProgress = view(R.id.seekbarImageView).getWidth() * 9 / 10;
		int at = maxProgress * 5 / max;
		assertEquals(at, sliderAt(), 0);
		assertEquals(max * (at + 50) / maxProgress, drag(50));
		assertEquals(at + 50, sliderAt(), 0);
	}

	@Test
	public void volumeSliderIsHeldBetweenZeroAndMaximum() {
		start();
		int maxProgress = view(R.id.seekbarImageView).getWidth() * 9 / 10;
		// Drags far past either end are clamped: the volume reaches the stream maximum with the
		// slider at maxProgress, and zero with the slider at 0.
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), drag(10000));
		assertEquals(maxProgress, sliderAt(), 0);
		assertEquals(0, drag(-10000));
		assertEquals(0, sliderAt(), 0);
	}

	@Test
	public void helpButtonOpensHelpScreen() {
		assertOpens(R.id.helpImageView, HelpActivity.class, "连按两次返回键退出程序");
	}

	@Test
	public void aboutButtonOpensAboutScreen() {
		assertOpens(R.id.aboutImageView, AboutActivity.class, "骑行助手");
	}

	/**
	 * The opened screen is built from the captured intent, and the words are looked for in the
	 * first child of the layout root, which must be a ViewGroup whose first child is a TextView.
	 */
	private void assertOpens(int button, Class<? extends Activity> screen, String words) {
		start();
		tap(button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		ViewGroup content = opened.findViewById(android.R.id.content);
		TextView shown = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(shown.getText().toString().contains(words));
	}

	@Test
	public void backTwiceExitsAndOtherKeysRestartTheCount() {
		start();
		// The first back shows a hint toast; a key in between resets the count, so the next back
		// counts as the first again and only the one after it finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		key(KeyEvent.KEYCODE_VOLUME_UP);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsClockCompassAndSound() throws InterruptedException {
		start();
		// With the clock page shown and the horn looping, pausing must stop the clock, unregister
		// the compass listener and release the player.
		pager(R.id.viewPagerLeft).setCurrentItem(1);
		tap(R.id.autoImageView);
		controller.pause();
		idle();
		assertFalse(clockTicks());
		assertTrue(sensors().getListeners().isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
	}
}
