/*
 * Keeps square boxes, each as wide as the obstacle image, in a fixed-size array with size as the
 * public count. add places a box with its top-left corner at the given point only if it fits on
 * screen and overlaps no box already placed. hits checks whether a square dot overlaps any box.
 * One scratch Rect is reused for these checks, while each stored box gets its own Rect.
 */
package jalmenex.abramov.game.wormslite;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class Obstacles {

	private static final int MAX_SIZE = 512;
	private int mBoxSize;
	private Rect[] mBoxes;
	private Rect mRecycledRect;
	
	public int size;
	
	public Obstacles() {
		mBoxes = new Rect[MAX_SIZE];
		mRecycledRect = new Rect();
		size = 0;
		// boxes as large as the density-scaled obstacle image
		mBoxSize = ResourcesAndMetrics.obstacleImage.getWidth();
	}
	
	public void add(int x, int y) {
		// E.g. a 480 px wide screen with 32 px boxes accepts x up to 447.
		if (mBoxSize + x >= ResourcesAndMetrics.width
				|| mBoxSize + y >= ResourcesAndMetrics.height)
			return;
		boolean stop = false;
		mRecycledRect.left = x;
		mRecycledRect.top = y;
		mRecycledRect.right = mBoxSize + x;
		mRecycledRect.bottom = mBoxSize + y;
		for (int i = 0; i < size; i++) {		
			Rect box = mBoxes[i];
			// Rect.intersects needs real overlap, so boxes that only share an edge are both kept.
			if (Rect.intersects(box, mRecycledRect)) {
				stop = true;
				break;
			}
		}
		if (!stop) {
			// A new Rect is needed because mRecycledRect is overwritten on the next call.
			mBoxes[size] = new Rect(x, y, x + mBoxSize, y + mBoxSize);
			size++;
		}
	}

	public void draw(Canvas c) {
		for (int i = 0; i < size; i++) {
			Rect box = mBoxes[i];
			c.drawBitmap(ResourcesAndMetrics.obstacleImage, box.left, box.top, null);
		}
	}
	
	public boolean hits(Point p, int dotSize) {
		// p is the dot's top-left corner, and the dot spans dotSize pixels each way.
		boolean stop = false;
		mRecycledRect.left = p.x;
		mRecycledRect.top = p.y;
		mRecycledRect.right = p.x + dotSize;
		mRecycledRect.bottom = p.y + dotSize;
		for (int i = 0; i < size; i++) {		
				Rect box = mBoxes[i];
				if (Rect.intersects(box, mRecycledRect)) {
					stop = true;
					break;
				}
			}
		return stop;
	}
}
