/*
 * Runs the main menu. On creation it lays out the menu, gives the root view whatever drawable
 * ResourcesAndMetrics.getRandomBackgroundDrawable returns, and routes all five buttons to one
 * click handler. That handler starts the game, help, scores or credits screen by explicit intent,
 * or asks the system to view the full edition's store page.
 */
package jalmenex.abramov.game.wormslite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity implements View.OnClickListener {

	// the full edition's page in the app store
	private static final String UPGRADE_URI = "market://details?id=jalmenex.abramov.game.worms";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The drawable is fetched anew on every creation, so a recreated menu can show a different
		// background.
		findViewById(R.id.root_container).setBackgroundDrawable(
				ResourcesAndMetrics.getRandomBackgroundDrawable(this));
		findViewById(R.id.play_button).setOnClickListener(this);
		findViewById(R.id.help_button).setOnClickListener(this);
		findViewById(R.id.scores_button).setOnClickListener(this);
		findViewById(R.id.credits_button).setOnClickListener(this);
		findViewById(R.id.upgrade_button).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id that is not listed matches no case and does
		// nothing.
		switch (v.getId()) {
		case R.id.play_button:
			startActivity(new Intent(this, GameActivity.class));
			break;
		case R.id.help_button:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.scores_button:
			startActivity(new Intent(this, ScoresActivity.class));
			break;
		case R.id.credits_button:
			startActivity(new Intent(this, CreditsActivity.class));
			break;
		case R.id.upgrade_button:
			// This is an implicit intent: startActivity throws ActivityNotFoundException when no
			// installed app handles the URI's scheme.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UPGRADE_URI)));
			break;
		}
	}
}
