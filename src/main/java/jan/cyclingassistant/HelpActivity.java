/*
 * Shows the help screen: when created, the activity takes the help layout as its content and keeps
 * no state.
 */
package jan.cyclingassistant;

import android.app.Activity;
import android.os.Bundle;

// 帮助界面
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
