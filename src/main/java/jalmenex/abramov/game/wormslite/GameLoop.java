package jalmenex.abramov.game.wormslite;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class GameLoop extends Thread {

	/**
	 * volatile so that stopLoop called from another thread is seen by the running loop.
	 */
	private volatile boolean mRunning;
	
	private SurfaceHolder mHolder;
	private GameView mGameView;
	private int mTimePerFrame;
	
	// after this many frames in a row without sleeping, the thread yields
	private static final int NO_DELAYS_PER_YIELD = 8;
	
	public GameLoop(SurfaceHolder holder, GameView gameview, int fps) {
		mHolder = holder;
		mGameView = gameview;
		// fps must be nonzero; integer division, so 30 gives 33 ms per frame.
		mTimePerFrame = (1000 / fps);
}
	
	@Override
	public void run() {
		mRunning = true;
		Canvas c;
		long beforeTime, afterTime, timeDiff, sleepTime, overSleepTime = 0L;
		int noDelays = 0;
		while (mRunning) {
			beforeTime = SystemClock.uptimeMillis();
			c = mHolder.lockCanvas();
			synchronized (mHolder) {
				// game logic
				mGameView.update();
				// rendering
				mGameView.onDraw(c);
			}
			mHolder.unlockCanvasAndPost(c);
			afterTime = SystemClock.uptimeMillis();
			timeDiff = afterTime - beforeTime;
			// Example: a 33 ms budget, a 10 ms frame and 2 ms oversleep last time give a 21 ms
			// sleep.
			sleepTime = mTimePerFrame - timeDiff - overSleepTime;
			if (sleepTime > 0) {
				try {
					// An interrupt only shortens the sleep; the loop ends solely through stopLoop.
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {}
				// time slept beyond the requested amount is subtracted from the next frame
				overSleepTime = (SystemClock.uptimeMillis() - afterTime) - sleepTime;
			} else {
				// the frame took too long, so there is no oversleep to carry over
				overSleepTime = 0L;
				noDelays++;
				if (noDelays >= NO_DELAYS_PER_YIELD) {
					Thread.yield();
					noDelays = 0;
				}
			}
		}
	}
	
	public void stopLoop() {
		mRunning = false;
	}
}
