/*
 * Holds game-wide static state: screen size and density read from the display, the preference
 * names, and each sprite pre-rendered into a Bitmap. init must run first, with an Activity,
 * because it fills the screen fields and creates the shared Canvas and Resources that loadBitmap
 * and randomizeBackground reuse. Other classes read the public fields directly; Worm, for example,
 * sizes itself from headImage and keeps its moves inside width and height. Backgrounds are picked
 * at random, either rebuilt as a bitmap or returned as a Drawable.
 */
package jalmenex.abramov.game.wormslite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public final class ResourcesAndMetrics {
	public static int width;
	public static int height;
	public static int density;
	/**
	 * Name of the SharedPreferences file that, with the BEST_SCORE key, stores the best score as
	 * an int.
	 */
	public static final String PREFERENCES_NAME = "WormsPreferences";
	public static final String BEST_SCORE = "bestScore";
	public static Bitmap headImage;
	public static Bitmap bodyImage;
	public static Bitmap obstacleImage;
	public static Bitmap clockIconImage;
	public static Bitmap handIconImage;
	public static Bitmap obstaclesIconImage;
	public static Bitmap pointsIconImage;
	public static Bitmap pauseImage;
	public static Bitmap levelImage;
	public static Bitmap gameOverImage;
	public static Bitmap backgroundImage;
	/**
	 * Each digit array is indexed by the digit it shows, 0 to 9, and is filled by init.
	 */
	public static Bitmap[] redDigitsImages;
	public static Bitmap[] greenDigitsImages;
	public static Bitmap[] orangeDigitsImages;
	
	private static final int[] BACKGROUND_DRAWABLES = 
	{ R.drawable.background1,
	  R.drawable.background2,
	  R.drawable.background3,
	  R.drawable.background4,
	  R.drawable.background5,
	  R.drawable.background6,
	  R.drawable.background7,
	  R.drawable.background8,
	  R.drawable.background9};

	private static final int[] RED_DIGITS = 
	{ R.drawable.red0,
      R.drawable.red1,
      R.drawable.red2,
      R.drawable.red3,
      R.drawable.red4,
      R.drawable.red5,
      R.drawable.red6,
      R.drawable.red7,
      R.drawable.red8,
      R.drawable.red9};
	
	private static final int[] GREEN_DIGITS = 
	{ R.drawable.green0,
      R.drawable.green1,
      R.drawable.green2,
      R.drawable.green3,
      R.drawable.green4,
      R.drawable.green5,
      R.drawable.green6,
      R.drawable.green7,
      R.drawable.green8,
      R.drawable.green9};
	
	private static final int[] ORANGE_DIGITS = 
	{ R.drawable.orange0,
      R.drawable.orange1,
      R.drawable.orange2,
      R.drawable.orange3,
      R.drawable.orange4,
      R.drawable.orange5,
      R.drawable.orange6,
      R.drawable.orange7,
      R.drawable.orange8,
      R.drawable.orange9};
	
	/**
	 * Length of each digit table and array; it must match the ten entries in RED_DIGITS,
	 * GREEN_DIGITS and ORANGE_DIGITS.
	 */
	private static final int MAX_DIGITS = 10;
	
	/**
	 * Backgrounds drop alpha and use 2 bytes per pixel, while sprites keep alpha at 4 bytes per
	 * pixel so they can be drawn over a background.
	 */
	private static final Bitmap.Config OPAQUE_BITMAP_CONFIG = Bitmap.Config.RGB_565;
	private static final Bitmap.Config TRANSPARENT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private static Canvas mCanvas;
	private static Resources mResources;
	
	/**
	 * Rasterizes a drawable at its intrinsic size into a new bitmap with the given config, using
	 * the shared canvas, which is still null before init. The drawable must report a positive
	 * intrinsic width and height, or createBitmap throws.
	 */
	private static Bitmap loadBitmap(Drawable sprite, Bitmap.Config cfg) {
		int width = sprite.getIntrinsicWidth();
		int height = sprite.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, cfg);

		mCanvas.setBitmap(bitmap);
		sprite.setBounds(0, 0, width, height);
		sprite.draw(mCanvas);
		
		return bitmap;
	}
	
	/**
	 * Requires an Activity, because the context is cast to one to reach the window manager; any
	 * other Context throws ClassCastException.
	 */
	public static void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.densityDpi;
		
		mCanvas = new Canvas();
		mResources = context.getResources();

		headImage = loadBitmap(mResources.getDrawable(R.drawable.head), TRANSPARENT_BITMAP_CONFIG);
		bodyImage = loadBitmap(mResources.getDrawable(R.drawable.body), TRANSPARENT_BITMAP_CONFIG);
		obstacleImage = loadBitmap(mResources.getDrawable(R.drawable.obstacle), TRANSPARENT_BITMAP_CONFIG);
		
		clockIconImage = loadBitmap(mResources.getDrawable(R.drawable.clock_icon), TRANSPARENT_BITMAP_CONFIG);
		handIconImage = loadBitmap(mResources.getDrawable(R.drawable.hand_icon), TRANSPARENT_BITMAP_CONFIG);
		obstaclesIconImage = loadBitmap(mResources.getDrawable(R.drawable.obstacles_icon), TRANSPARENT_BITMAP_CONFIG);
		pointsIconImage = loadBitmap(mResources.getDrawable(R.drawable.points_icon), TRANSPARENT_BITMAP_CONFIG);
		
		pauseImage = loadBitmap(mResources.getDrawable(R.drawable.pause), TRANSPARENT_BITMAP_CONFIG);
		levelImage = loadBitmap(mResources.getDrawable(R.drawable.level), TRANSPARENT_BITMAP_CONFIG);
		gameOverImage = loadBitmap(mResources.getDrawable(R.drawable.game_over), TRANSPARENT_BITMAP_CONFIG);
		
		redDigitsImages = new Bitmap[MAX_DIGITS];
		greenDigitsImages = new Bitmap[MAX_DIGITS];
		orangeDigitsImages = new Bitmap[MAX_DIGITS];
		
		for (int i = 0; i < MAX_DIGITS; i ++) {
			redDigitsImages[i] = loadBitmap(mResources.getDrawable(RED_DIGITS[i]), TRANSPARENT_BITMAP_CONFIG);
			greenDigitsImages[i] = loadBitmap(mResources.getDrawable(GREEN_DIGITS[i]), TRANSPARENT_BITMAP_CONFIG);
			orangeDigitsImages[i] = loadBitmap(mResources.getDrawable(ORANGE_DIGITS[i]), TRANSPARENT_BITMAP_CONFIG);
		}
	}
	
	/**
	 * Picks one of the nine backgrounds with equal odds and replaces backgroundImage; init must
	 * have run so that the Resources and the Canvas exist.
	 */
	public static void randomizeBackground() {
		int i = (int) (Math.random() * BACKGROUND_DRAWABLES.length);
		backgroundImage = loadBitmap(mResources.getDrawable(BACKGROUND_DRAWABLES[i]), 
										OPAQUE_BITMAP_CONFIG);
	}
	
	/**
	 * Works without init: it uses the caller's context and returns the drawable itself rather than
	 * a bitmap.
	 */
	public static Drawable getRandomBackgroundDrawable(Context context) {
		int i = (int) (Math.random() * BACKGROUND_DRAWABLES.length);
		return context.getResources().getDrawable(BACKGROUND_DRAWABLES[i]);
	}
}
