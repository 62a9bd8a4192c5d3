/*
 * Static helpers that draw an integer as digit bitmaps next to an icon, each with its own anchor.
 * Obstacles are drawn left-aligned from the top, time right-aligned from the top, score centered
 * from the top, touches left-aligned above a bottom line, and the level as a centered label over
 * centered digits. Every call fills one shared digits buffer through getDigits and then reads it
 * back, so init must run first. Icons sit a fifth of their width away from the digits and are
 * vertically centered on the average digit height.
 */
package jalmenex.abramov.game.wormslite;

import android.graphics.Canvas;

public final class NumberToImage {
	
	/**
	 * Ten slots hold any positive int; the largest, 2147483647, has ten digits.
	 */
	private static final int MAX_DIGITS = 10;	
	private static int[] digits;
	
	public static void init() {
		digits = new int[MAX_DIGITS];
	}
	
	// fills digits with the decimal digits of number, least significant first;
	// non-positive numbers are shown as a single 0
	private static int getDigits(int number) {
		if (number > 0) {
			int i = 0;
			while (number != 0) {
				// E.g. 305 gives digits {5, 0, 3} and returns 3.
				digits[i++] = number % 10;
				number /= 10;
			}
			return i;
		} else {
			digits[0] = 0;
			return 1;
		}
	}
	
	public static void drawObstacles(Canvas c, int number, int x, int y) {
		final int iconX = x;
		int iconY = y;
		int height = 0;
		int digitsCount = getDigits(number);
		// Digits start after the icon plus a gap of a fifth of its width; e.g. a 40 px icon puts
		// them at x + 48.
		x += ResourcesAndMetrics.obstaclesIconImage.getWidth() 
			+ ResourcesAndMetrics.obstaclesIconImage.getWidth() / 5;
		// Walks from the highest index so the most significant digit is drawn first.
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			c.drawBitmap(ResourcesAndMetrics.redDigitsImages[digit], x, y, null);
			x += ResourcesAndMetrics.redDigitsImages[digit].getWidth();
			height += ResourcesAndMetrics.redDigitsImages[digit].getHeight();
		}
		// Half the average digit height minus half the icon height; e.g. 30 px digits and a 20 px
		// icon give iconY = y + 5.
		iconY += height / digitsCount / 2 - ResourcesAndMetrics.obstaclesIconImage.getHeight() / 2;
		c.drawBitmap(ResourcesAndMetrics.obstaclesIconImage, iconX, iconY, null);
	}
	
	public static void drawTime(Canvas c, int number, int x, int y) {
		int height = 0;
		int digitsCount = getDigits(number);
		// Least significant digit first, each placed to the left of the previous one, so the
		// number ends exactly at x.
		for (int i = 0; i < digitsCount; i++) {
			final int digit = digits[i];
			x -= ResourcesAndMetrics.redDigitsImages[digit].getWidth();
			c.drawBitmap(ResourcesAndMetrics.redDigitsImages[digit], x, y, null);
			height += ResourcesAndMetrics.redDigitsImages[digit].getHeight();					
		}
		// The clock goes left of the digits with the same one-fifth gap.
		x -= ResourcesAndMetrics.clockIconImage.getWidth() 
			+ ResourcesAndMetrics.clockIconImage.getWidth() / 5;
		y += height / digitsCount / 2 - ResourcesAndMetrics.clockIconImage.getHeight() / 2;
		c.drawBitmap(ResourcesAndMetrics.clockIconImage, x, y, null);
	}
	
	public static void drawScore(Canvas c, int number, int x, int y) {
		int digitsCount = getDigits(number);		
		int width = 0;
		int height = 0;		
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			width += ResourcesAndMetrics.greenDigitsImages[digit].getWidth();
			height += ResourcesAndMetrics.greenDigitsImages[digit].getHeight();					
		}
		// Shifts left by half of icon plus gap plus digits, so the whole group is centered on x.
		x -= (width + ResourcesAndMetrics.pointsIconImage.getWidth() + ResourcesAndMetrics.pointsIconImage.getWidth() / 5) / 2;
		final int iconY = y + height / digitsCount / 2 - ResourcesAndMetrics.pointsIconImage.getHeight() / 2;
		c.drawBitmap(ResourcesAndMetrics.pointsIconImage, x, iconY, null);
		x += ResourcesAndMetrics.pointsIconImage.getWidth() + ResourcesAndMetrics.pointsIconImage.getWidth() / 5;
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			c.drawBitmap(ResourcesAndMetrics.greenDigitsImages[digit], x, y, null);
			x += ResourcesAndMetrics.greenDigitsImages[digit].getWidth();					
		}
	}
	
	public static void drawTouches(Canvas c, int number, int x, int y) {
		final int iconX = x;
		int iconY = y;
		int height = 0;
		int digitsCount = getDigits(number); 
		x += ResourcesAndMetrics.handIconImage.getWidth() 
			+ ResourcesAndMetrics.handIconImage.getWidth() / 5;
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			final int digitHeight = ResourcesAndMetrics.greenDigitsImages[digit].getHeight();
			// Here y is a bottom line: each digit is raised by its own height so its bottom sits
			// on y.
			c.drawBitmap(ResourcesAndMetrics.greenDigitsImages[digit], x, y - digitHeight, null);
			x += ResourcesAndMetrics.greenDigitsImages[digit].getWidth();					
			height += digitHeight;
		}
		// The icon is centered on the digit row that sits above y.
		iconY -= height / digitsCount / 2 + ResourcesAndMetrics.handIconImage.getHeight() / 2;
		c.drawBitmap(ResourcesAndMetrics.handIconImage, iconX, iconY, null);
	}
	
	public static void drawLevelInfo(Canvas c, int level, int x, int y) {
		int width = 0;
		int height = 0;
		int digitsCount = getDigits(level);
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			width += ResourcesAndMetrics.orangeDigitsImages[digit].getWidth();
			height += ResourcesAndMetrics.orangeDigitsImages[digit].getHeight();
		}
		final int levelWidth = ResourcesAndMetrics.levelImage.getWidth();
		final int levelHeight = ResourcesAndMetrics.levelImage.getHeight();
		final int digitsHeight = height / digitsCount;
		// The label sits above the digits, and the stack of label height plus digit height is
		// centered on y.
		y -= (digitsHeight + levelHeight) / 2;
		c.drawBitmap(ResourcesAndMetrics.levelImage, x - levelWidth / 2, y, null);
		// The digits are centered horizontally under the label.
		x -= width / 2;
		y += levelHeight;
		for (int i = digitsCount - 1; i >= 0; i--) {
			final int digit = digits[i];
			c.drawBitmap(ResourcesAndMetrics.orangeDigitsImages[digit], x, y, null);
			x += ResourcesAndMetrics.orangeDigitsImages[digit].getWidth();
		}
	}	
}
