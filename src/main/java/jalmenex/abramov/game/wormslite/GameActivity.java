/*
 * Hosts the game view as the whole screen, keeps the display on, and starts a game as soon as the
 * activity is created. It pauses the game whenever the activity is paused. The back key pauses a
 * running game and opens a quit confirmation; once the game is over, back gets the default
 * handling. The search key is swallowed.
 */
package jalmenex.abramov.game.wormslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class GameActivity extends Activity {

	private static final int QUIT_DIALOG_ID = 1;
	
	private GameView mGameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag and the mask are the same value, so only keep-screen-on is changed and the
		// display does not dim while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mGameView = new GameView(this);
		setContentView(mGameView);
		// Game state is reset here; the drawing thread only starts later in
		// GameView.surfaceCreated, so its first frame already has a level to draw.
		mGameView.startGame();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the pause flag is set here; the loop thread itself is stopped when the surface is
		// destroyed.
		mGameView.pauseGame();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mGameView.isGameOver())
				return super.onKeyDown(keyCode, event);
			mGameView.pauseGame();
			// Choosing No only cancels the dialog, so the game stays paused until the menu key
			// resumes it.
			showDialog(QUIT_DIALOG_ID);
			return true;
		case KeyEvent.KEYCODE_MENU:
			// menu key restarts a finished game or toggles pause
			if (mGameView.isGameOver()) {
				mGameView.startGame();
			} else if (mGameView.isPaused()) {
				mGameView.resumeGame();
			} else {
				mGameView.pauseGame();
			}
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			// Consumed so that the search key does nothing during play.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case QUIT_DIALOG_ID:
			builder.setTitle(R.string.quitgame_dialog_title)
			.setMessage(R.string.quitgame_dialog_message)
			.setCancelable(false)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					GameActivity.this.finish();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			alert = builder.create();
			break;
		default:
			// Any other id yields no dialog.
			alert = null;
		}
		return alert;
	}
}
