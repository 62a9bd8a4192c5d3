/*
 * Checks the menu's buttons under Robolectric. Each press is caught as the next intent the menu
 * started, and its target is compared by class name. The screen is then built from that same
 * intent. Shared preferences persist within a test, so the scores screen is checked before and
 * after a best score is written.
 */
package jalmenex.abramov.game.wormslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity menu;

	@Before
	public void openMenu() {
		menu = Robolectric.setupActivity(MainActivity.class);
	}

	private Intent press(int button) {
		menu.findViewById(button).performClick();
		// Returns null if the click started nothing, so callers then fail on the null.
		return shadowOf(menu).getNextStartedActivity();
	}

	private <T extends Activity> T open(int button, Class<T> screen) {
		Intent intent = press(button);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume before returning it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void menuHasABackgroundAndPlayOpensTheGame() {
		assertNotNull(menu.findViewById(R.id.root_container).getBackground());
		open(R.id.play_button, GameActivity.class);
	}

	@Test
	public void scoresShowsTheStoredBestScoreOrZero() {
		ScoresActivity scores = open(R.id.scores_button, ScoresActivity.class);
		assertEquals("0", ((TextView) scores.findViewById(R.id.best_score)).getText().toString());
		menu.getSharedPreferences(ResourcesAndMetrics.PREFERENCES_NAME, 0).edit()
				.putInt(ResourcesAndMetrics.BEST_SCORE, 345).commit();
		scores = open(R.id.scores_button, ScoresActivity.class);
		assertEquals("345", ((TextView) scores.findViewById(R.id.best_score)).getText().toString());
	}

	@Test
	public void helpAndCreditsShowTheirTexts() {
		assertEquals(R.drawable.help_text, shownImage(open(R.id.help_button, HelpActivity.class)));
		assertEquals(R.drawable.credits_text, shownImage(open(R.id.credits_button, CreditsActivity.class)));
	}

	// the text image, second in the scrolled column
	private static int shownImage(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// The path is content, then its first child, then that child's first child, then the
		// second child. The help and credits layouts must keep this shape. getCreatedFromResId
		// names the drawable resource the image was loaded from.
		return shadowOf(((ImageView) column.getChildAt(1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void upgradeOpensTheFullEditionInTheStore() {
		Intent intent = press(R.id.upgrade_button);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URI is compared as literal text, so any change to the constant must change it here
		// too.
		assertEquals("market://details?id=jalmenex.abramov.game.worms", intent.getDataString());
	}
}
