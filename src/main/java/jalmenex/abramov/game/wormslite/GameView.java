/*
 * Holds all game state and is driven from two threads that share the surface holder as a lock. The
 * GameLoop thread, started in surfaceCreated, calls update and then onDraw each frame while
 * holding it. Touch events from the UI thread take the same lock before changing state. Three
 * flags (paused, game over, new-level banner) freeze both updates and touches. Each level builds a
 * fresh Obstacles and WormsManager, gives a touch budget and carries the score over. At game over
 * the best score is kept in SharedPreferences.
 */
package jalmenex.abramov.game.wormslite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final int MAX_LEVELS = 10;
	/**
	 * The touch budget is mLevel plus this value, e.g. 101 touches on level 1 and 110 on level 10.
	 */
	private static final int MIN_TOUCHES_PER_LEVEL = 100;
	/**
	 * Milliseconds that the level banner stays on screen, with updates and touches frozen during
	 * it.
	 */
	private static final int SHOW_LEVEL_INFO_DURATION = 3000;
	
	private GameLoop mGameLoop; // a reference to the game loop thread
	private boolean mGamePaused; // game's current state
	private boolean mGameOver;
	private boolean mNewLevel;
	private Obstacles mObstacles;
	private SharedPreferences mPreferences;
	private WormsManager mWormsManager;
	private int mTouchesPerLevel;
	private int mLevel;
	private int mElapsedTimeInSecs;
	private long mLastUpdateTime;
	private long mShowLevelInfoTime;
	private int mYSpace; // margin between the screen edges and the counters
	
	// this is an implementation of SurfaceHolder.Callback.surfaceChanged()
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
		
	// this is an implementation of SurfaceHolder.Callback.surfaceCreated()
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 30 frames per second gives GameLoop 1000 / 30 = 33 ms per frame. A new thread is made on
		// each surface creation because a Thread cannot be started twice.
		mGameLoop = new GameLoop(holder, this, 30);
		mGameLoop.start();
	}

	// this is an implementation of SurfaceHolder.Callback.surfaceDestroyed()
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// stopLoop only clears the running flag; the join below waits for the current frame to
		// finish, so nothing draws after the surface is gone.
		mGameLoop.stopLoop();
		while (retry) {
			try {
				mGameLoop.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		mGameLoop = null;
	}	
	
	public GameView(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		// Must run before the next line reads obstaclesIconImage.
		ResourcesAndMetrics.init(context);
		NumberToImage.init();
		// E.g. a 40 px wide icon gives an 8 px margin.
		mYSpace = ResourcesAndMetrics.obstaclesIconImage.getWidth() / 5;		
		mPreferences = context.getSharedPreferences(ResourcesAndMetrics.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The full background is drawn first each frame and covers the previous frame.
		canvas.drawBitmap(ResourcesAndMetrics.backgroundImage, 0, 0, null);
		mWormsManager.draw(canvas);
		mObstacles.draw(canvas);
		// Counters are anchored top-left, top-center, top-right (drawTime right-aligns at x) and
		// bottom-left (drawTouches aligns the digits' bottoms to y).
		NumberToImage.drawObstacles(canvas, mObstacles.size, 0, mYSpace);
		NumberToImage.drawScore(canvas, mWormsManager.score, ResourcesAndMetrics.width / 2, mYSpace);
		NumberToImage.drawTime(canvas, mElapsedTimeInSecs, ResourcesAndMetrics.width, mYSpace);
		NumberToImage.drawTouches(canvas, mTouchesPerLevel, 0, ResourcesAndMetrics.height - mYSpace);
		// Only one overlay is drawn: game over wins over pause, and pause wins over the level
		// banner.
		if (mGameOver)
			canvas.drawBitmap(ResourcesAndMetrics.gameOverImage,
					(ResourcesAndMetrics.width - ResourcesAndMetrics.gameOverImage.getWidth()) / 2,
					(ResourcesAndMetrics.height - ResourcesAndMetrics.gameOverImage.getHeight()) / 2, null);
		else if (mGamePaused)
			canvas.drawBitmap(ResourcesAndMetrics.pauseImage,
					(ResourcesAndMetrics.width - ResourcesAndMetrics.pauseImage.getWidth()) / 2,
					(ResourcesAndMetrics.height - ResourcesAndMetrics.pauseImage.getHeight()) / 2, null);
		else if (mNewLevel)
			if (SystemClock.uptimeMillis() < mShowLevelInfoTime + SHOW_LEVEL_INFO_DURATION)
				NumberToImage.drawLevelInfo(canvas, mLevel, ResourcesAndMetrics.width / 2, ResourcesAndMetrics.height / 2);
			else
				mNewLevel = false;
	}
	
	public void update() {
		if (mGamePaused || mGameOver || mNewLevel)
			return;
		mWormsManager.update();
		long now = SystemClock.uptimeMillis();
		// Counts at most one second per frame. The next second starts from now, so a late frame is
		// not made up.
		if (now > mLastUpdateTime + 1000) {
			mLastUpdateTime = now;
			mElapsedTimeInSecs++;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGamePaused || mGameOver || mNewLevel)
			return true;
		// Only finger-down counts; moves and ups are still consumed but change nothing.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		// The loop updates and draws while holding the holder, so the touch waits for the frame.
		synchronized (getHolder()) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Every touch costs one from the budget, whatever it hits.
			mTouchesPerLevel--;
			if (mWormsManager.isHeadTouched(x, y)) {
				if (mWormsManager.wormsLeft == 0) {
					if (mLevel < MAX_LEVELS)
						nextLevel();
					else
						gameOver();
				}
			} else if (!mWormsManager.isBodyTouched(x, y)) {
				// A touch on neither a head nor a body places an obstacle, subject to
				// Obstacles.add's bounds and overlap checks.
				mObstacles.add(x, y);
			}
			// Checked after nextLevel refills the budget, so a last touch that clears a level does
			// not end the game.
			if (mTouchesPerLevel == 0)
				gameOver();
		}
		return true;
	}
	
	public void startGame() {
		mLastUpdateTime = SystemClock.uptimeMillis();
		mElapsedTimeInSecs = 0;
		mGamePaused = mGameOver = mNewLevel = false;
		// Level 0 makes nextLevel move to level 1 and skip the score carry-over.
		mLevel = 0;
		nextLevel();
	}

	private void nextLevel() {
		int score = 0;
		if (mLevel != 0)
			// carry the score over, minus the placed obstacles and the elapsed seconds
			score = mWormsManager.score - mObstacles.size - mElapsedTimeInSecs;
		ResourcesAndMetrics.randomizeBackground();
		mShowLevelInfoTime = SystemClock.uptimeMillis();
		// Starts the banner, which freezes update and touches for SHOW_LEVEL_INFO_DURATION ms.
		mNewLevel = true;
		mObstacles = new Obstacles();
		// The worms manager gets this level's obstacles, so both see the same boxes.
		mWormsManager = new WormsManager(mObstacles, ++mLevel);
		mWormsManager.score = score;
		mTouchesPerLevel = mLevel + MIN_TOUCHES_PER_LEVEL;
		mElapsedTimeInSecs = 0;
	}
	
	public void pauseGame() {
		mGamePaused = true;
	}
	
	public boolean isPaused() {
		return mGamePaused;
	}
	
	public void resumeGame() {
		mGamePaused = false;
		// Restarts the one-second counter so time spent paused is not counted.
		mLastUpdateTime = SystemClock.uptimeMillis();
	}
	
	private void gameOver() {
		saveScore();
		mGameOver = true;
	}
	
	public boolean isGameOver() {
		return mGameOver;
	}
	
	private void saveScore() {
		// Defaults to 0 when nothing is stored; only a strictly higher score is written, and
		// commit writes it synchronously.
		final int currentBestScore = mPreferences.getInt(ResourcesAndMetrics.BEST_SCORE, 0);
		if (mWormsManager.score > currentBestScore) {
			final SharedPreferences.Editor prefsEditor = mPreferences.edit();
			prefsEditor.putInt(ResourcesAndMetrics.BEST_SCORE, mWormsManager.score);
			prefsEditor.commit();
		}
	}
}
