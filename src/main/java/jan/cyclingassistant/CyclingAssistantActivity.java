/*
 * A cycling toolbox screen. Two swipeable pagers hold a flashlight and an analog clock on the left
 * and a compass and a date card on the right. Shared buttons drive a full-screen panel, a flashing
 * warning overlay, a one-shot or looping sound effect and a drag-to-set volume slider. onCreate
 * wires the views and builds both pagers. onResume starts the clock, compass sensor, sound choice
 * and slider, and onPause switches every active feature off. Timer threads post to Handlers that
 * update the views, and page positions and the sound index persist in one preferences file.
 */
package jan.cyclingassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.DomobUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CyclingAssistantActivity extends Activity 
{	
	
	//{广告变量-
    public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    public static final String InlinePPID = "YOUR_INLINE_PPID";
    //}广告变量-

    /**
     * 		共有属性
     */
    private LinearLayout 	 fullscreenLinearLayout = null;// 全屏显示布局
    /**
     * GONE until openWarning(true) shows it; warningHandler sets it back to GONE on any message
     * other than 1.
     */
    private LinearLayout 	 warningLinearLayout = null;// 警告显示布局
    private View 	 warningView1 = null;// 报警闪烁显示
    private View 	 warningView2 = null;// 报警闪烁显示
    private ImageView screenImageView = null;// 全屏按钮
    private ImageView warningImageView = null;// 警告按钮
    private ImageView autoImageView = null;// 自动按钮
    private ImageView listImageView = null;// 列表按钮
    private ImageView speakerImageView = null;// 喇叭按钮
    private TextView speakerTextView = null;// 音效名字 
    private ImageView seekbarImageView = null;// 滑动条按钮
    private ImageView helpImageView = null;// 帮助按钮
    private ImageView aboutImageView = null;// 关于按钮
    
    /**
     * 		左屏属性
     */
    private ViewPager  viewPagerLeft = null;// 左屏
    private ImageView pageImageViewLeft = null;// 左屏页面提示图标
    // 手电筒
    private RelativeLayout flashlightRelativeLayout = null;// 手电筒整体布局
    private ImageView flashlight_p = null;// 手电开按钮
    private ImageView flashlight = null;// 手电关按钮
    // 时钟
    private ImageView clockShiImageView = null;// 时针
    private ImageView clockFenImageView = null;// 分针
    private ImageView clockMiaoImageView = null;// 秒针
    /**
     * Non-null only while the clock runs; startClockTimer and closeClockTimer create and clear it
     * together with clockTimerTask.
     */
    private Timer clockTimer= null;// 定时器
    private TimerTask clockTimerTask= null;// 定时器任务
    /**
     * These start at -1 so the first comparison in initViewPagerLeft always differs, and all three
     * hands get drawn once even while the clock timer is off.
     */
    int nowHour = -1,nowMinute = -1,nowSecond = -1;// 时钟当前时间 时 分 秒
    /**
     * Rotates one hand per message: 1 is the second hand, 2 the minute hand, 3 the hour hand. A
     * zero-length animation that fills after makes the hand jump to its angle. Any other value,
     * including the 0 sent by closeClockTimer, does nothing.
     */
    Handler clockHandler = new Handler(){//时钟
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 秒钟时间转动  
				// Six degrees per second or minute, so 15 gives 90 degrees.
				int miao = nowSecond*6;
		    	RotateAnimation animationMiao = new RotateAnimation(miao, miao, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		    	animationMiao.setFillAfter(true);
		    	animationMiao.setDuration(0);
		    	clockMiaoImageView.startAnimation(animationMiao);
				break;
			case 2:// 分钟时间转动
				int fen = nowMinute*6;
		    	RotateAnimation animationFen = new RotateAnimation(fen, fen, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		    	animationFen.setFillAfter(true);
		    	animationFen.setDuration(0);
		    	clockFenImageView.startAnimation(animationFen);
				break;
			case 3:// 时钟时间转动  
				// Thirty degrees per hour on a 12-hour dial, plus the minute term, which reduces
				// to half a degree per minute with integer division. At 14:45: 2*30 + 8100/360 =
				// 60 + 22 = 82 degrees.
				int shi = nowHour%12*30+(nowMinute*30*6/360);
		    	RotateAnimation animationShi = new RotateAnimation(shi, shi, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		    	animationShi.setFillAfter(true);
		    	animationShi.setDuration(0);
		    	clockShiImageView.startAnimation(animationShi);
				break;
			default:
				break;
			}
		}
	};
	// 手电筒
	private boolean openFlashlight = false;// 打开手电筒
	private Camera.Parameters parameters;
	/**
	 * Holds the opened camera between switching the torch on and switching it off; null whenever
	 * the torch is off.
	 */
	private Camera cam = null;//打开摄像头开启闪光灯
    /**
     * 		右屏属性
     */
    private ViewPager  viewPagerRight = null;// 右屏
    private ImageView pageImageViewRight = null;// 右屏页面提示
    // 指南针
    private ImageView compassImageView = null;// 指南针图片 
    private TextView compassTextView = null;// 指南针提示文字
    private SensorManager manager;// 指南针方向感应传感
    /**
     * One listener instance is reused, so unregisterSensor can remove exactly what registerSensor
     * added.
     */
    private SensorListener listener = new SensorListener();
    // 日历
    private TextView calendarWeekTextView = null;// 日历星期
    private TextView calendarDayTextView = null;// 日历天
    private TextView calendarMonthTextView = null;// 日历月份和年
    
    /**
     * 		报警属性
     */
    private Timer warningTimer= null;// 报警定时器
    private TimerTask warningTimerTask= null;// 报警定时器任务
    /**
     * Stays 0 or 1, and its parity picks which of the two warning views is shown.
     */
    private int warningTimerId = 0;// 报警闪烁用
    /**
     * Message 1 swaps which of the two views is visible, so repeated ticks make them alternate.
     * Any other message hides both views and removes the whole warning layout.
     */
    Handler warningHandler = new Handler(){// 报警闪烁
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				if(warningTimerId%2 == 0){
					warningView1.setVisibility(View.VISIBLE);
					warningView2.setVisibility(View.INVISIBLE);
				}else{
					warningView1.setVisibility(View.INVISIBLE);
					warningView2.setVisibility(View.VISIBLE);
					}
				warningTimerId++;
				if(warningTimerId>=2) warningTimerId = 0;
			}else {	// 取消报警
				warningView1.setVisibility(View.INVISIBLE);
				warningView2.setVisibility(View.INVISIBLE);
				warningLinearLayout.setVisibility(View.GONE);
			}
			
		}
	};
	
    /**
     * 		扬声器属性
     */
	private int choiceID = 0;// 音效ID
    private MediaPlayer mPlayer = null;// 音效播放器
    /**
     * Default effect until setSpeaker reads the saved choice in onResume.
     */
    int speakerID = R.raw.zixingche;// 音效资源ID
    /* 音量初始化 */
    private AudioManager mgr;
    /**
     * Volumes are steps of the music stream. maxProgress and progress are pixel offsets of the
     * slider thumb, set in setProgerss.
     */
    int maxVolume;
    int volume = 0;
    int maxProgress;
    int progress = 0;
    private boolean isMediaLooping;// 是否循环播放
    
	/**
	 * 	其他属性
	 */
	
    int keyBackTouchCount = 0;// 双击退出程序 标志为
    
    /**
     * Checks for an update, then adds a 320x50 banner to the domobBanner container. The outer
     * adcontainer is made visible only once an ad is actually returned. The other callbacks only
     * log, and the context callback hands the SDK this activity.
     */
    private void loadingDomobBannerAd(){
    	DomobUpdater.checkUpdate(this, PUBLISHER_ID);
		
		// 创建广告view并加入布局
		DomobAdView mAdview320x50 = new DomobAdView(this, PUBLISHER_ID, InlinePPID, "320x50");                                                                                                           
		
		RelativeLayout domobBanner = (RelativeLayout)findViewById(R.id.domobBanner);
		domobBanner.addView(mAdview320x50);
		
		mAdview320x50.setAdEventListener(new DomobAdEventListener() { 
			@Override
			public void onDomobAdReturned(DomobAdView adView) {
				Log.i("DomobSDKDemo", "onDomobAdReturned");

				// 显示广告布局
				RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adcontainer);
				adlayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onDomobAdOverlayPresented(DomobAdView adView) {
				Log.i("DomobSDKDemo", "overlayPresented");
			}
			
			@Override
			public void onDomobAdOverlayDismissed(DomobAdView adView) {
				Log.i("DomobSDKDemo", "Overrided be dismissed");
			}
			
			@Override
			public void onDomobAdClicked(DomobAdView adView) {
				Log.i("DomobSDKDemo", "onDomobAdClicked");
			}
			
			@Override
			public void onDomobAdFailed(DomobAdView adView, DomobAdManager.ErrorCode errorCode) {
				Log.i("DomobSDKDemo", "onDomobAdFailed");
			}
			
			@Override
			public void onDomobLeaveApplication(DomobAdView adView) {
				Log.i("DomobSDKDemo", "onDomobLeaveApplication");
			}

			@Override
			public Context onDomobAdRequiresCurrentContext() {
				//SDK会通过这个函数获取当前上下文:
				return CyclingAssistantActivity.this;
			}
		});
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // 禁止休眠
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        setContentView(R.layout.cyclingassistant);
    	
    	/* 共有按钮 */
    	screenImageView = (ImageView)findViewById(R.id.screenImageView);
    	screenImageView.setOnTouchListener(new ButtonOnTouchListener());
    	warningImageView = (ImageView)findViewById(R.id.warningImageView);
    	warningImageView.setOnTouchListener(new ButtonOnTouchListener());
    	fullscreenLinearLayout = (LinearLayout)findViewById(R.id.fullscreenLinearLayout);
    	fullscreenLinearLayout.setOnClickListener(new ScreenOnClickListener());
    	warningLinearLayout = (LinearLayout)findViewById(R.id.warningLinearLayout);
    	warningLinearLayout.setOnClickListener(new ScreenOnClickListener());
    	warningView1 = findViewById(R.id.warningView1);
    	warningView2 = findViewById(R.id.warningView2);
    	
    	autoImageView = (ImageView)findViewById(R.id.autoImageView);
    	autoImageView.setOnTouchListener(new ButtonOnTouchListener());
    	listImageView = (ImageView)findViewById(R.id.listImageView);
    	listImageView.setOnTouchListener(new ButtonOnTouchListener());
    	speakerImageView = (ImageView)findViewById(R.id.speakerImageView);
    	speakerImageView.setOnTouchListener(new ButtonOnTouchListener());
    	speakerTextView = (TextView)findViewById(R.id.speakerTextView);
    	seekbarImageView = (ImageView)findViewById(R.id.seekbarImageView);
    	seekbarImageView.setOnTouchListener(new SeekBarOnTouchListener());
    	
    	helpImageView = (ImageView)findViewById(R.id.helpImageView);
    	helpImageView.setOnTouchListener(new ButtonOnTouchListener());
    	aboutImageView = (ImageView)findViewById(R.id.aboutImageView);
    	aboutImageView.setOnTouchListener(new ButtonOnTouchListener());
    	
    	
    	// Both pagers must exist before onResume, because openClock and registerSensor read their
    	// current page.
    	initViewPagerLeft();// 初始化左屏
    	initViewPagerRight();// 初始化右屏
    	
    	loadingDomobBannerAd();// 加载广告
    	
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	
	/**
	 *  共有函数
	 */
	
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        openClock(true);
	        // Registers only when the right pager is not on the calendar page.
	        registerSensor();// 方向感应传感注册
	        setSpeaker();
	        setProgerss();
	    }
	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // 对于有效需要主动关闭的功能 关闭方法
	        openScreen(false);
	        openWarning(false);
	        openFlashlight(false);
	        openClock(false);
	        closeSpeaker();
	        // 对于有效后台运行的功能 关闭方法 Handler Timer等
	        unregisterSensor();// 方向感应传感注销
	    }
	 
	
	 
	/**
	 *  左屏函数
	 */
	
	private void initViewPagerLeft(){
		viewPagerLeft = (ViewPager)findViewById(R.id.viewPagerLeft);
		
		// 页面初始化
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_flashlight, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.view_clock, null);
		
		// 手电筒初始化
		flashlightRelativeLayout = (RelativeLayout)view1.findViewById(R.id.flashlightRelativeLayout);
		flashlightRelativeLayout.setOnTouchListener(new ButtonOnTouchListener());
		flashlight_p = (ImageView)view1.findViewById(R.id.flashlight_p);
		flashlight = (ImageView)view1.findViewById(R.id.flashlight);

		// 时钟初始化
		clockShiImageView = (ImageView)view2.findViewById(R.id.clockShiImageView);
		clockFenImageView = (ImageView)view2.findViewById(R.id.clockFenImageView);
		clockMiaoImageView = (ImageView)view2.findViewById(R.id.clockMiaoImageView);
    	 // 获得Calendar对象  
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时  
        int mMinute = c.get(Calendar.MINUTE);// 获取当前分钟  
        int mSecond = c.get(Calendar.SECOND);// 获取当前秒
        // Each hand message is sent only when its value changed; the first run always sends all
        // three because the fields start at -1.
        if(nowHour!= mHour){
			nowHour = mHour;
			clockHandler.sendEmptyMessage(3);
        }
		if(nowMinute!= mMinute){
			nowMinute = mMinute;
			clockHandler.sendEmptyMessage(2);
        }
		if(nowSecond!= mSecond){
			nowSecond = mSecond;
			clockHandler.sendEmptyMessage(1);
        }
	    
	    
	    
		// 页码提示初始化
		pageImageViewLeft = (ImageView)findViewById(R.id.pageImageViewLeft);
		// A saved page index, or 0 when none was saved yet. Only 0 and 1 exist, and the hint image
		// is visible only on the first page.
		int pageID = GetInt_SharedPreferences("leftPageID");
		if(pageID == 0) pageImageViewLeft.setVisibility(View.VISIBLE);// 显示第1个页码提示
		if(pageID == 1) pageImageViewLeft.setVisibility(View.INVISIBLE);// 显示第2个页码提示
		
		
		// 定义一个ArrayList数组 装用于显示的view
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
  
        // 把view列表交给adapter
        MYViewPagerAdapter adapter = new MYViewPagerAdapter();
        adapter.setViews(views);
        
        viewPagerLeft.setAdapter(adapter);// 设置adapter

        // The restore happens before the listener is attached, so it does not re-save the page or
        // toggle the clock here.
        viewPagerLeft.setCurrentItem(pageID);// 设置当前页表
        viewPagerLeft.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	     {
	    	 public void onPageScrollStateChanged(int state) {}
	         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	         {
	        	 // Clears the pressed highlight that ButtonOnTouchListener sets on ACTION_DOWN,
	        	 // which would otherwise stay when a swipe takes over the touch before ACTION_UP.
	        	 flashlightRelativeLayout.setBackgroundColor(0x00ffffff);// 手电的背景取消
	        	 keyBackTouchCount = 0;// 双击退出的标志位
	         }
	         public void onPageSelected(int position) // 页面被选定之后响应该方法
	         {
	       		// 页码提示显示
	        	 if(position == 0){ pageImageViewLeft.setVisibility(View.VISIBLE);// 显示第1个页码提示 
					// The clock runs only while its page is shown. Leaving the flashlight page
					// switches the torch off.
					openClock(false);// 停止时钟
					}
	        	 if(position == 1){ 
	        		pageImageViewLeft.setVisibility(View.INVISIBLE);// 关闭第1个页码提示 
					openFlashlight(false);// 停止手电
					openClock(true);// 启动时钟
					}
	        	 
	        	 /** 保存位置
	        	  * 
	        	  */
	        	PutInt_SharedPreferences("leftPageID", position);
	         }
	     });
		
	}
	
	// 时钟函数
	private void openClock(boolean isEnable){
		// Starting is further limited to when the left pager shows the clock page (any item other
		// than 0). Stopping is unconditional.
		if(isEnable){ 
			if(viewPagerLeft.getCurrentItem() != 0) startClockTimer();
			}else{ closeClockTimer();}
	}
	private void startClockTimer(){
		// A non-null task means a timer is already running, so repeated calls never stack timers.
		if(clockTimerTask == null){
			clockTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					// 获得Calendar对象  
			        Calendar c = Calendar.getInstance();
			        int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时  
			        int mMinute = c.get(Calendar.MINUTE);// 获取当前分钟  
			        int mSecond = c.get(Calendar.SECOND);// 获取当前秒
			        // 更新时间 并通过控制器改变指针
			        		nowHour = mHour;
					        clockHandler.sendEmptyMessage(3);
					        nowMinute = mMinute;
					        clockHandler.sendEmptyMessage(2);
							nowSecond = mSecond;
				        clockHandler.sendEmptyMessage(1);
					
				}
			};

			clockTimer = new Timer();
			// First tick after 200 ms, then every 100 ms, so the second hand lags the real time by
			// at most about a tenth of a second.
			clockTimer.schedule(clockTimerTask, 200, 100);// 定时器开始计时 开始延时时间 重复间隔时间 毫秒
				
		}
	}
	private void closeClockTimer(){
		if(clockTimer != null) {
			clockTimer.cancel();// 定时器取消
			clockTimer = null;
			}
		// Clearing the task lets the next startClockTimer build a fresh Timer, since a cancelled
		// Timer cannot be rescheduled.
		if(clockTimerTask != null) clockTimerTask = null;
		clockHandler.sendEmptyMessage(0);
	}
	
	// 手电筒函数
	private void openFlashlight(boolean isEnable){
		// Mirrors the torch state so the touch listener can toggle it; setOthers resets it to
		// false if switching on fails.
		openFlashlight = isEnable;
		if(isEnable){
			flashlight_p.setVisibility(View.VISIBLE);// 显示开启手电按钮
			flashlight.setVisibility(View.INVISIBLE);// 关闭关闭手电按钮
		}else{
			flashlight_p.setVisibility(View.INVISIBLE);// 关闭开启手电按钮
			flashlight.setVisibility(View.VISIBLE);// 显示关闭手电按钮
			}
		setFlashlightEnabled(isEnable);// 开启或关闭手电筒
		
	}
	private void setFlashlightEnabled(boolean isEnable){
		// setMOTO is always called. The Camera torch path runs only when Build.MANUFACTURER is
		// not exactly "motorola" in lower case.
		setMOTO(isEnable);
		// setMOTO runs on every device. For example, a manufacturer string of "Motorola" with a
		// capital M fails the exact comparison, so that device also takes the Camera path.
		if(!isSpecialPhone()) setOthers(isEnable);
	}
	private Boolean isSpecialPhone(){
		String model = Build.MANUFACTURER;
		if(model.equals("motorola")){
			return true;
		}else
			return false;
	}
	void setMOTO(boolean isEnable){// 摩托单独支持
		FlashlightManager.setFlashlight(isEnable);
	}
	 void setOthers(boolean isEnable) {// 其他手机
		    try {
		    	if(isEnable){
		    		// The camera stays open from switching on until switching off and is released
		    		// in the off branch, or in the catch below when switching on fails.
		    		cam = Camera.open();
		                parameters = cam.getParameters();
		                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		                cam.setParameters(parameters);
	                }else{
	                	// Uses the camera and parameters kept from the last successful switch-on.
	                	// If no camera is open, the exception is caught, and the off branch of the
	                	// catch changes nothing.
	                	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                	cam.setParameters(parameters);
	                	cam.release();
	                	cam = null;
		            }
		              
		    } catch (Exception e) {
		    	if(isEnable){// 打开失败:释放摄像头,按钮回到关闭并提示
		    		if(cam != null) cam.release();
		    		cam = null;
		    		openFlashlight = false;
		    		flashlight_p.setVisibility(View.INVISIBLE);
		    		flashlight.setVisibility(View.VISIBLE);
		    		tost("无法打开闪光灯");
		    	}
		    }
     }
	 
	 
	/**
	 * 右屏函数
	 */
	
	private void initViewPagerRight(){
		viewPagerRight = (ViewPager)findViewById(R.id.viewPagerRight);
		
		// 页面初始化
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_compass, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.view_calendar, null);

		// 指南针初始化
		compassImageView = (ImageView)view1.findViewById(R.id.compassImageView);
		compassTextView = (TextView)view1.findViewById(R.id.compassTextView);
		
		// 日历初始化
		calendarWeekTextView = (TextView)view2.findViewById(R.id.calendarWeekTextView);
		calendarDayTextView = (TextView)view2.findViewById(R.id.calendarDayTextView);
		calendarMonthTextView = (TextView)view2.findViewById(R.id.calendarMonthTextView);
		
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so index 0 is an unused empty entry. MONTH
		// is 0-based and matches Months directly.
		String[] weekDays={"","星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		String[] Months={"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
        // 获得Calendar对象  
        Calendar c = Calendar.getInstance();  
        int mYear = c.get(Calendar.YEAR); // 获取当前年份  
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份  
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码  
        int mWeekDay = c.get(Calendar.DAY_OF_WEEK);
        // The date is filled in only when the pager is built.
        calendarWeekTextView.setText(" "+weekDays[mWeekDay]);
		calendarDayTextView.setText(""+mDay);
		calendarMonthTextView.setText(" "+mYear+"年"+" "+Months[mMonth]);
		
		// 页码提示初始化
		pageImageViewRight = (ImageView)findViewById(R.id.pageImageViewRight);
		// Same restore scheme as the left pager, stored under its own key.
		int pageID = GetInt_SharedPreferences("rightPageID");
		if(pageID == 0) pageImageViewRight.setVisibility(View.VISIBLE);// 显示第1个页码提示
		if(pageID == 1) pageImageViewRight.setVisibility(View.INVISIBLE);// 显示第2个页码提示
		
		// 定义一个ArrayList数组 装用于显示的view
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
  
        // 把view列表交给adapter
        MYViewPagerAdapter adapter = new MYViewPagerAdapter();
        adapter.setViews(views);
        
        viewPagerRight.setAdapter(adapter);// 设置adapter

        viewPagerRight.setCurrentItem(pageID);// 设置当前页表
        viewPagerRight.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	     {
	    	 public void onPageScrollStateChanged(int state) {}
	         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	         {
	        	 keyBackTouchCount = 0;// 双击退出的标志位
	         }
	         public void onPageSelected(int position) // 页面被选定之后响应该方法
	         {
	       		// 页码提示显示
	        	 if(position == 0){
	        		pageImageViewRight.setVisibility(View.VISIBLE);// 显示第1个页码提示 
	        		// The orientation sensor listens only while the compass page is shown.
	        		registerSensor();// 方向感应传感注册
	        		}
	        	 if(position == 1){ 
	        		pageImageViewRight.setVisibility(View.INVISIBLE);// 关闭第1个页码提示 
	        		unregisterSensor();// 方向感应传感注销
	        		}
	     		
	        	/** 保存位置
        		 * 
        		 */
        		PutInt_SharedPreferences("rightPageID", position);
	         }
	     });
		
	}
	
	// 方向感应函数
	private void registerSensor(){
		// Registers unless the calendar page is showing. If registration fails, the compass image
		// is hidden, the text is shown and the pager moves to page 1. Because the page listener is
		// already attached, that move also unregisters and saves page 1, so later resumes skip
		// registration.
		if(viewPagerRight.getCurrentItem() !=1){
	        manager = (SensorManager)getSystemService(Activity.SENSOR_SERVICE);  
	        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);// 方向传感器  
			boolean managerState = manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
			if(!managerState){
				compassImageView.setVisibility(View.GONE);
				compassTextView.setVisibility(View.VISIBLE);
				viewPagerRight.setCurrentItem(1);// 设置当前页表
				}
			}
	}
	private void unregisterSensor(){
        // manager is null until the first registerSensor call, so pausing before any registration
        // is a no-op.
        if(manager != null) manager.unregisterListener(listener);
	}
    /**
     * values[0] is the azimuth in degrees. The image is turned by its negative so the dial rotates
     * against the heading. Each event animates from the last target angle over 5000 ms; heading 90
     * turns the image to -90.
     */
    private final class SensorListener implements SensorEventListener {
    	private float predegree = 0;
        public void onAccuracyChanged(Sensor sensor, int accuracy) {  
        }  
        public void onSensorChanged(SensorEvent event) 
        {  
            float degree = event.values[0];// 传感器数据改变  
            // 创建旋转动画
            RotateAnimation animation = new RotateAnimation(predegree, -degree,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
            // 设置动画持续时间  
            animation.setDuration(5000);  
            // 设置动画结束之后的状态是否是动画的最终状态  
            animation.setFillAfter(true);  
            // 启动动画  
            compassImageView.startAnimation(animation);  
            // Stores the target rather than the on-screen angle, so a new event restarts the
            // animation from where the last one was headed.
            predegree = -degree; 
        } 
   }
	
	
	/**
	 * 	报警函数
	 */
    
    private void setFullScreen(){
    	// 全屏无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void quitFullScreen(){
    	
    	// 取消全屏无标题
    	WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps the other window flags.
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    
	// 全屏函数
    private void openScreen(boolean isEnable){
    	// The full-screen layout covers the screen until it is tapped or back is pressed.
    	if(isEnable){// 全屏开启
    		setFullScreen();
    		fullscreenLinearLayout.setVisibility(View.VISIBLE);
		}else{
			quitFullScreen();
			fullscreenLinearLayout.setVisibility(View.GONE);
			}
    }
    
    // 报警函数
	private void openWarning(boolean isEnable){
		// Stops the clock while flashing. Switching off restarts the clock, which only runs if the
		// left pager is on the clock page.
		if(isEnable){// 报闪灯
			openClock(false);
        	warningLinearLayout.setVisibility(View.VISIBLE);
        	setFullScreen();
			startWarningTimer();
		}else{
			quitFullScreen();
			closeWarningTimer();
			openClock(true);
		}
	}
	private void startWarningTimer(){
		if(warningTimerTask == null){
			warningTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					warningHandler.sendEmptyMessage(1);
				}
			};
			
			warningTimer = new Timer();
			// The first swap comes after 800 ms, then one every 100 ms, so each view shows for 100
			// ms at a time.
			warningTimer.schedule(warningTimerTask, 800, 100);// 定时器开始计时 开始延时时间 重复间隔时间 毫秒			
		}
	}
	private void closeWarningTimer(){
		if(warningTimer != null) {
			warningTimer.cancel();// 定时器取消
			warningTimer = null;
			}
		if(warningTimerTask != null) warningTimerTask = null;
		// Resetting the parity makes the next warning start with view 1. Message 0 hides both
		// views and the layout on the main thread.
		warningTimerId = 0;
		warningHandler.sendEmptyMessage(0);
	}
	
	
	
	/**
	 * 	扬声器函数
	 */
    private List<String> rawItem() {  
        List<String> data = new ArrayList<String>();  
        data.add("自行车");  
        data.add("汽车1");  
        data.add("汽车2");  
        data.add("汽车3");  
        data.add("汽车4");  
        data.add("火车");
        data.add("轮船");
        data.add("冲锋号");
        data.add("警车");
        data.add("救护车");
        data.add("消防车");
        data.add("空袭警报");
        return data;  
    } 
    private List<Integer> rawID() {  
        List<Integer> data = new ArrayList<Integer>();  
        data.add(R.raw.zixingche);  
        data.add(R.raw.qiche1);  
        data.add(R.raw.qiche2);  
        data.add(R.raw.qiche3);  
        data.add(R.raw.qiche4);  
        data.add(R.raw.huoche);
        data.add(R.raw.lunchuan);
        data.add(R.raw.chongfenghao);
        data.add(R.raw.jingche);
        data.add(R.raw.jiuhuche);
        data.add(R.raw.xiaofangche);
        data.add(R.raw.kongxi);
		return data;
    }
	/**
	 * Both lookups use the saved index, so label and sound always agree.
	 */
	private void setSpeaker(){
		speakerTextView.setText(rawItem().get(getChoiceId()));
		speakerID = rawID().get(getChoiceId());
		
	}
    /**
     * Overwrites choiceID with the saved value, discarding any dialog selection not confirmed with
     * the positive button.
     */
    private int getChoiceId(){
		/**
		 * 		读取choiceID值
		 */
    	choiceID = GetInt_SharedPreferences("choiceID");
    	return choiceID;
    }
    private void saveChoiceId(){
    	/**
    	 * 	保存choiceID值
    	 */
    	PutInt_SharedPreferences("choiceID", choiceID);
    }
	/**
	 * Single-choice dialog preset to the saved index. Tapping a row only updates choiceID, and the
	 * positive button saves it and applies it through setSpeaker. Cancelling leaves choiceID
	 * changed, but the next getChoiceId reads it back from storage.
	 */
	private void AlertDialogShow(){
    	String[] items = new String[rawItem().size()];
    	rawItem().toArray(items);
    	new AlertDialog.Builder(this)
    	.setTitle("音效列表")
    	.setIcon(R.drawable.speaker_icon)
    	.setSingleChoiceItems(items, getChoiceId(), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item) { 
	        	//item是选中项的序号，从0开始数  
	    		choiceID = item;
	            }
        })
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
            }  
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) { 
            	saveChoiceId();// 保存数据
            	setSpeaker();
            }  
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() { 
            public void onCancel(DialogInterface dialog) {  
            }  
        }).show();        
    }
	
	/**
	 * Both branches play. isMediaLooping is set first because MediaStart reads it when it creates
	 * the player.
	 */
	private void openLoopSpeaker(boolean isLooping){	
		isMediaLooping = isLooping;
		if(isLooping){
			autoImageView.setImageResource(R.drawable.auto_p);
			speakerImageView.setImageResource(R.drawable.speaker_p);
			MediaStart();
		}else{
			autoImageView.setImageResource(R.drawable.auto);
			speakerImageView.setImageResource(R.drawable.speaker);
			MediaStart();// 单独播放一次音乐
		}
	}
	private void closeSpeaker(){
		autoImageView.setImageResource(R.drawable.auto);
		speakerImageView.setImageResource(R.drawable.speaker);
		isMediaLooping = false;
		MediaStop();
	}
   private void MediaStart(){// 播放音乐
		// Stopping first releases any existing player, so a new one is always created with the
		// current speakerID and looping flag.
		MediaStop();
		if(mPlayer == null){
			mPlayer = MediaPlayer.create(this, speakerID);
			mPlayer.setLooping(isMediaLooping);
		}
		mPlayer.start();
	}
	private void MediaPause(){// 暂停音乐
		if(mPlayer!=null){
			mPlayer.pause();
		}
	}
	private void MediaStop(){// 终止音乐
		if(mPlayer!=null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
	}
     
        private void setProgerss(){
        	// The slider's width is 0 until layout, so the calculation waits for a global layout
        	// pass and then removes itself. Width 300, maxVolume 15, volume 5: maxProgress 270,
        	// progress 270*5/15 = 90.
        	seekbarImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	    public void onGlobalLayout() {
        	    	/* 音量初始化 */
        	    	mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
        	         maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        	         volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
        	    	
        	        seekbarImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        	        maxProgress = seekbarImageView.getWidth() * 9/10;
        	        progress=maxProgress*volume/maxVolume;
        	    	Translate(progress);
        	    }
        	});   
        }
	    /**
	     * Clamps the offset to 0 to maxProgress, then maps it back to a volume step. Offset 135 of
	     * 270 with maxVolume 15 gives 7. It relies on the layout callback in setProgerss having
	     * set mgr and maxProgress.
	     */
	    private void setVolume(int toProgress){
	    	progress = toProgress;
			if(progress<=0) progress = 0;
			if(progress>=maxProgress) progress = maxProgress;
	    	Translate(progress);
	    	volume=maxVolume*progress/maxProgress;
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	    }
	    private void Translate(float toX){
	    	// A view animation with fill-after only moves where the thumb is drawn; its layout
	    	// bounds stay put.
	    	TranslateAnimation animation = new TranslateAnimation(toX, toX, 0, 0);
	    	animation.setFillAfter(true);
	    	seekbarImageView.startAnimation(animation);
	    }  
	     
	/**
	 * 其他函数
	 */
	private void tost(String s){
		Toast toast=Toast.makeText(this, s, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // Gravity居中显示
		toast.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 屏幕配置改变
	        super.onConfigurationChanged(newConfig);
	}
	/**
	 * Back closes the full-screen panel first, then the warning. Otherwise the first press shows a
	 * hint and the second consecutive press finishes the activity. Any other key resets the count.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 响应返回键
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(fullscreenLinearLayout.getVisibility() == View.VISIBLE){
				openScreen(false);
			}else if(warningLinearLayout.getVisibility() == View.VISIBLE){
				openWarning(false);
			}else{
				keyBackTouchCount++;
				if(keyBackTouchCount ==1)
					tost("再按一次返回键退出程序");// 双击退出标志位
	        	if(keyBackTouchCount ==2){
	        		finish();
	        	}
				
			}
			b = true;
		}
		else{
			keyBackTouchCount = 0;// 双击退出标志位
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 数据存储
	 */
    private void PutInt_SharedPreferences(String name,int data){
		// All keys share the "userInfo" file.
		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		userInfo.edit().putInt(name, data).commit();
    }
    
    private int GetInt_SharedPreferences(String name){
		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Any key never saved reads as 0.
		return userInfo.getInt(name, 0);
    }
 	// 响应按钮触摸
	class ButtonOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			keyBackTouchCount = 0;// 双击退出标志位
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(0x96ffffff);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(0x00ffffff);
				if(v == flashlightRelativeLayout){
					openFlashlight = !openFlashlight;
					openFlashlight(openFlashlight);
				}
				if(v == screenImageView){
					openScreen(true);
				}if(v == warningImageView){
					openWarning(true);
				}if(v == autoImageView){
					// The auto button toggles looping: on starts a looping play, and off stops the
					// sound.
					isMediaLooping = !isMediaLooping;
					if(isMediaLooping){
						openLoopSpeaker(true);
					}else {
						closeSpeaker();
					}
				}if(v == listImageView){
					AlertDialogShow();
					// show() returns at once, so the current sound stops while the dialog is open.
					closeSpeaker();
				}if(v == speakerImageView){
					// While looping, the speaker button stops the sound; otherwise it plays the
					// effect once.
					if(isMediaLooping){
						closeSpeaker();
					}else{
						openLoopSpeaker(false);
					}
				}if(v == helpImageView){
					Intent intent = new Intent();
					intent.setClass(CyclingAssistantActivity.this, HelpActivity.class);
					startActivity(intent);
				}if(v == aboutImageView){
					Intent intent = new Intent();
					intent.setClass(CyclingAssistantActivity.this, AboutActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			return true;
		}
		
	}
	

	// 适合全屏显示的布局单击监听
	class ScreenOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Tapping an overlay closes it, the same as the back key does.
			if(v == fullscreenLinearLayout){
				openScreen(false);
			}if(v == warningLinearLayout){
				openWarning(false);
			}
		}
		
	}
	
	
	// 滑动按钮触摸
	class SeekBarOnTouchListener implements View.OnTouchListener{
		/**
		 * Raw screen X from the previous event, so each ACTION_MOVE adds only the movement since
		 * the last event.
		 */
		int lastX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			keyBackTouchCount = 0;// 双击退出标志位
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://按下
				lastX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE://移动
			    //移动中动态设置位置
			    int dx= (int) event.getRawX() - lastX;
			    // From lastX 100 to raw X 130, the offset grows by 30 pixels before setVolume
			    // clamps it.
			    if(v == seekbarImageView) setVolume(progress+dx);
			    lastX = (int) event.getRawX();	
				break;
			default:
				break;
			}
			return true;
		}
		
	}

}
