/*
 * Shows the about screen: when created, the activity takes the about layout as its content and
 * keeps no state.
 */
package jan.cyclingassistant;

import android.app.Activity;
import android.os.Bundle;

// 关于界面
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
