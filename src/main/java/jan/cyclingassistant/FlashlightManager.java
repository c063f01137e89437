/*
 * Switches the torch through reflection: it fetches the system service registered as "hardware",
 * wraps its binder in the hardware interface, and calls that interface's flashlight setter with
 * the requested state.
 */
package jan.cyclingassistant;

import android.os.IBinder;
import android.util.Log;

// 摩托手机的手电筒: 通过系统隐藏的 hardware 服务开关闪光灯, 没有该服务的手机上什么也不做
public class FlashlightManager {
	public static void setFlashlight(boolean isEnable) {
		try {
			IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
					.getMethod("getService", String.class).invoke(null, "hardware");
			Object hardware = Class.forName("android.os.IHardwareService$Stub")
					.getMethod("asInterface", IBinder.class).invoke(null, binder);
			hardware.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(hardware, isEnable);
		} catch (Exception e) {
			Log.i("FlashlightManager", "no hardware service: " + e);
		}
	}
}
