/*
 * A single worm crawls across the screen on eight compass bearings. Its cells sit in a ring
 * buffer: the head index advances on each move, and once the buffer is full the tail follows. Each
 * step turns the bearing by a weighted random offset; if that cell hits an obstacle or leaves the
 * screen, fixed turns are tried instead. A touch on a body cell marks the worm wounded, which
 * slows its later moves.
 */
package jalmenex.abramov.game.wormslite;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

public class Worm {
	
	private static final int N = 0;
	private static final int NE = N + 1;
	private static final int E = NE + 1;
	private static final int SE = E + 1;
	private static final int S  = SE + 1;
	private static final int SW = S + 1;
	private static final int W = SW + 1;
	private static final int NW = W + 1;
	private static final int DIRECTIONS = NW + 1;
	
	// Turns tried in order when the randomly chosen step is blocked
	private static final int[] FIXED_OFFSETS = { -2, 2, -4};
	
	private static final int MAX_PROBS = 9;
	private static final int MAX_MOVES_TO_SKIP = 2;

	/**
	 * Both the ring-buffer capacity and the length the worm grows to, chosen at random from 5 to
	 * 9; WormsManager also scores from it.
	 */
	public int maxPoints;
	private int mDotSize;
	private int mRadius;

	private int mCurrentLength;
	/**
	 * Indices into mCells. Both start at -1, so the first move puts the head at 0; while only one
	 * cell exists, the tail equals the head.
	 */
	private int mTailPosition;
	private int mHeadPosition;

	private int mCurrentCompas;
	private PointF[] mOffsets;
	private int[] mProbsForOffset;

	private Point[] mCells;
	
	private Obstacles mObstacles;
	
	private Point mRecycledPoint;
	private boolean mWounded;
	private int mSkipedMoves;
	
	public Worm(Obstacles obstacles) {
		maxPoints = (int) (Math.random() * 5) + 5;
		mDotSize = ResourcesAndMetrics.headImage.getWidth();
		mRadius = mDotSize / 2;
		mCells = new Point[maxPoints];
		for (int i = 0; i < maxPoints; i++) {
			mCells[i] = new Point();
		}
		mCurrentLength = 0;
		mTailPosition = -1;
		mHeadPosition = -1;
		
		mOffsets = new PointF[DIRECTIONS];
		mOffsets[N] = new PointF(0, -1);
		// Diagonal steps use 0.7 per axis; with a 32 px dot a NE step moves (int) 22.4 = 22 px on
		// each axis.
		mOffsets[NE] = new PointF(0.7f, -0.7f);
		mOffsets[E] = new PointF(1, 0);
		mOffsets[SE] = new PointF(0.7f, 0.7f);
		mOffsets[S] = new PointF(0, 1);
		mOffsets[SW] = new PointF(-0.7f, 0.7f);
		mOffsets[W] = new PointF(-1, 0);
		mOffsets[NW] = new PointF(-0.7f, -0.7f);
		
		// Weighted turn offsets relative to the current bearing
		mProbsForOffset = new int[MAX_PROBS];
		// Out of nine slots, going straight has odds 3/9, a 45-degree turn either way 2/9, and a
		// 90-degree turn either way 1/9.
		mProbsForOffset[0] = 0;
		mProbsForOffset[1] = 0;
		mProbsForOffset[2] = 0;
		mProbsForOffset[3] = 1;
		mProbsForOffset[4] = 1;
		mProbsForOffset[5] = 2;
		mProbsForOffset[6] = -1;
		mProbsForOffset[7] = -1;
		mProbsForOffset[8] = -2;

		mObstacles = obstacles;
		mRecycledPoint = new Point();
		mWounded = false;
		mSkipedMoves = 0;
	}

	/**
	 * Returns the shared mRecycledPoint, so each call overwrites the previous result.
	 */
	private Point nextPoint(int prevPosition, int bearing) {
		PointF offset = mOffsets[bearing];

		mRecycledPoint.x = mCells[prevPosition].x + (int) (mDotSize * offset.x);
		mRecycledPoint.y = mCells[prevPosition].y + (int) (mDotSize * offset.y);
						
		return mRecycledPoint;
	}

	private int varyBearing() {
		int newOffset = mProbsForOffset[(int)(Math.random() * MAX_PROBS)];

		return calcBearing(newOffset);
	}

	/**
	 * Wraps the bearing plus the offset into 0..7. Offsets range from -4 to 2, so one add or
	 * subtract is enough: 7 + 2 = 9 becomes 1, and 0 - 2 becomes 6.
	 */
	private int calcBearing(int offset) {
		int turn = mCurrentCompas + offset;

		if (turn >= DIRECTIONS)
			turn -= DIRECTIONS;
		else if (turn < 0)
			turn += DIRECTIONS;

		return turn;
	}

	private boolean isOnScreen(int x, int y) {
		boolean result = true;

		if (x < 0)
			result = false;
		else if (x + mDotSize > ResourcesAndMetrics.width)
			result = false;
		else if (y < 0)
			result = false;
		else if (y + mDotSize > ResourcesAndMetrics.height)
			result = false;

		return result;
	}

	private void newHead(int prevPosition) {
		int newBearing = varyBearing();
		Point newPoint = nextPoint(prevPosition, newBearing);

		if (mObstacles.hits(newPoint, mDotSize) || !isOnScreen(newPoint.x, newPoint.y)) {
			// Tries turning left 90 degrees, then right 90, then reversing; if all three are
			// blocked, the reversal is kept anyway.
			for (int i = 0; i < FIXED_OFFSETS.length; i ++) {
				newBearing = calcBearing(FIXED_OFFSETS[i]);
				newPoint = nextPoint(prevPosition, newBearing);
				if (!mObstacles.hits(newPoint, mDotSize) && isOnScreen(newPoint.x, newPoint.y))
					break;
			}
		}
		
		mCells[mHeadPosition].x = newPoint.x; 
		mCells[mHeadPosition].y = newPoint.y;
		mCurrentCompas = newBearing;
	}

	public void move() {
		// A wounded worm skips two calls and moves on the third, so it crawls at a third of its
		// speed.
		if (mWounded && mSkipedMoves < MAX_MOVES_TO_SKIP) {
			mSkipedMoves ++;
		} else {
			mSkipedMoves = 0;
			int prevPosition = mHeadPosition;
			mHeadPosition = (mHeadPosition + 1) % maxPoints;

			if (mCurrentLength == 0) {
				mTailPosition = mHeadPosition;
				mCurrentCompas = (int) (Math.random() * DIRECTIONS);
				// The spawn point is a random coordinate minus one dot, clamped to 0: with width
				// 480, a 32 px dot and a random value of 0.5, x = 240 - 32 = 208.
				int startX = (int) (Math.random() * ResourcesAndMetrics.width) - mDotSize;
				int startY = (int) (Math.random() * ResourcesAndMetrics.height) - mDotSize;				
				mCells[mHeadPosition].x = startX < 0 ? 0 : startX; 
				mCells[mHeadPosition].y = startY < 0 ? 0 : startY;
				mCurrentLength ++;
			} else if (mCurrentLength == maxPoints) {
				// When the buffer is full, the new head index equals the old tail, so the tail
				// advances first and the oldest cell is overwritten.
				mTailPosition = (mTailPosition + 1) % maxPoints;
				newHead(prevPosition);
			} else {
				newHead(prevPosition);
				mCurrentLength ++;
			}
		}
	}

	public void draw(Canvas c) {
		if (mCurrentLength > 0) {
			for (int i = mTailPosition; i != mHeadPosition; i = (i + 1) % maxPoints) {
				c.drawBitmap(ResourcesAndMetrics.bodyImage, mCells[i].x, mCells[i].y, null);
			}
			c.drawBitmap(ResourcesAndMetrics.headImage, mCells[mHeadPosition].x, mCells[mHeadPosition].y, null);
		}
	}
	
	public boolean isHeadTouched(int x, int y) {
		boolean result;
		if (mCurrentLength > 0) {
			// A touch counts if it lies within one dot size of the head centre on both axes, which
			// is a square twice the dot wide.
			if ((Math.abs(mCells[mHeadPosition].x + mRadius - x) <= mDotSize) && 
					(Math.abs(mCells[mHeadPosition].y + mRadius - y) <= mDotSize)) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	public boolean isBodyTouched(int x, int y) {
		boolean result = false;
		// Before the first move, the tail and the head are both -1, so the loop does not run; the
		// head cell is never tested here.
		for (int i = mTailPosition; i != mHeadPosition; i = (i + 1) % maxPoints) {
			if ((Math.abs(mCells[i].x + mRadius - x) <= mDotSize) && 
					(Math.abs(mCells[i].y + mRadius - y) <= mDotSize)) {
				result = true;
				mWounded = true;
				break;
			}
		}
		
		return result;
	}
}
