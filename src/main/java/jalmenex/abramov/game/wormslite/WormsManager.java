/*
 * Owns a fixed array of worms and moves and draws them each frame. A head touch removes a worm by
 * nulling its slot, adds ten times its maxPoints and decrements wormsLeft. A body touch adds
 * maxPoints and wounds that worm. One touch can hit several worms, and each hit is counted.
 */
package jalmenex.abramov.game.wormslite;

import android.graphics.Canvas;

public class WormsManager {
	public int wormsLeft;
	public int score;

	private Worm[] mWorms;
	private int mSize;
	
	public WormsManager(Obstacles obstacles, int quantity) {
		mSize = quantity;
		wormsLeft = quantity;
		score = 0;
		mWorms = new Worm[quantity];
		for (int i = 0; i < quantity; i ++) {
			mWorms[i] = new Worm(obstacles);
		}
	}
	
	public void draw(Canvas canvas) {
		for (int i = 0; i < mSize; i ++) {
			Worm worm = mWorms[i];
			if (worm != null) {
				worm.draw(canvas);
			}
		}
	}
	
	public void update() {
		for (int i = 0; i < mSize; i ++) {
			Worm worm = mWorms[i];
			if (worm != null) {
				worm.move();
			}
		}
	}
	
	public boolean isHeadTouched(int x, int y) {
		boolean result = false;
		for (int i = 0; i < mSize; i ++) {
			Worm worm = mWorms[i];
			if (worm != null) {
				if (worm.isHeadTouched(x, y)) {
					mWorms[i] = null;
					result = true;
					score += worm.maxPoints * 10;
					wormsLeft --;
				}
			}
		}
		
		return result;
	}
	
	public boolean isBodyTouched(int x, int y) {
		boolean result = false;
		for (int i = 0; i < mSize; i ++) {
			Worm worm = mWorms[i];
			if (worm != null) {
				if (worm.isBodyTouched(x, y)) {
					result = true;
					score += worm.maxPoints;
				}
			}
		}
		
		return result;
	}
}
