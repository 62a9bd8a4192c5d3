/*
 * Shows the credits screen: an activity whose only work is to inflate the credits layout when it
 * is created.
 */
package jalmenex.abramov.game.wormslite;

import android.app.Activity;
import android.os.Bundle;

public class CreditsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
	}
}
