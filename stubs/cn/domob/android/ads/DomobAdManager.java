// Stand-in for the Domob ad SDK's manager: only the error code type that failed ads carry.
package cn.domob.android.ads;

public class DomobAdManager {
	public enum ErrorCode {
	}
}
