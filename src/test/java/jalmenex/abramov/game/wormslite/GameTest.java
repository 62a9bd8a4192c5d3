/*
 * Drives a real game screen under Robolectric. Each test opens GameActivity from the intent the
 * menu's Play button sends. It then steps GameView directly by calling update and onDraw and by
 * dispatching taps and keys. Private view state (level, touches, seconds, worms, obstacles) is
 * read by reflection. Taps are aimed by helpers that search the screen for ground clear of every
 * worm cell. Time moves through SystemClock.sleep, which under Robolectric advances its clock. A
 * real loop thread runs only where a BitmapHolder is handed to surfaceCreated.
 */
package jalmenex.abramov.game.wormslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screen's jobs, through GameActivity as the menu opens it. The worms are found from
 * their own state, since where they start and turn is random.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static final int DOT = 20; // Worm's dot and Obstacles' box at medium density

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private GameView view;
	private Canvas canvas;
	private SharedPreferences preferences;

	@Before
	public void play() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		menu.findViewById(R.id.play_button).performClick();
		// The game is built from the intent the menu actually started, and setup carries it
		// through create, start and resume.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		game = controller.get();
		// This needs GameView to be the first child of the content root.
		view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// A canvas over a spare bitmap that gives onDraw somewhere to draw.
		canvas = new BitmapHolder().lockCanvas();
		preferences = game.getSharedPreferences(ResourcesAndMetrics.PREFERENCES_NAME, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int level() {
		return get(view, "mLevel");
	}

	private int touches() {
		return get(view, "mTouchesPerLevel");
	}

	private int seconds() {
		return get(view, "mElapsedTimeInSecs");
	}

	private WormsManager worms() {
		return get(view, "mWormsManager");
	}

	private Obstacles obstacles() {
		return get(view, "mObstacles");
	}

	private static List<Worm> live(WormsManager manager) {
		List<Worm> live = new ArrayList<>();
		// The array keeps null in slots that hold no worm, so only the non-null entries are
		// collected.
		for (Worm worm : (Worm[]) get(manager, "mWorms"))
			if (worm != null)
				live.add(worm);
		return live;
	}

	// the worm's dots from tail to head (top-left corners)
	private static List<Point> cells(Worm worm) {
		List<Point> cells = new ArrayList<>();
		Point[] all = get(worm, "mCells");
		// mCells is a ring of maxPoints slots. The walk starts at mTailPosition and covers
		// mCurrentLength slots, wrapping by modulo: with maxPoints 10, tail 8 and length 4 it
		// reads slots 8, 9, 0, 1. Each Point is copied, so later updates don't change the returned
		// list.
		for (int i = 0, at = get(worm, "mTailPosition"); i < (int) get(worm, "mCurrentLength"); i++, at = (at + 1) % worm.maxPoints)
			cells.add(new Point(all[at]));
		return cells;
	}

	private static Point head(Worm worm) {
		List<Point> cells = cells(worm);
		// The head is the last cell, so the worm needs at least one cell or get throws.
		return cells.get(cells.size() - 1);
	}

	// Lets the level banner run out, as the loop's drawing does, and moves the worms once.
	private void passBanner() {
		SystemClock.sleep(3001);
		// Drawing comes before update, in the same order as a frame of the loop.
		view.onDraw(canvas);
		view.update();
	}

	private void tap(int x, int y) {
		// Both events carry down and event times of 0 and meta state 0; a full down and up pair
		// reaches the view as one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tapCentre(Point dot) {
		// Aims at the middle of the DOT square whose top-left is dot: (40, 60) becomes (50, 70).
		tap(dot.x + DOT / 2, dot.y + DOT / 2);
	}

	private void press(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Idling the main looper runs whatever the key handlers posted, such as showing a dialog,
		// before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// far enough from every dot that neither a tap nor a box there touches a worm
	private boolean isFree(int x, int y) {
		for (Worm worm : live(worms()))
			for (Point cell : cells(worm))
				if (Math.abs(cell.x + DOT / 2 - x) <= 2 * DOT && Math.abs(cell.y + DOT / 2 - y) <= 2 * DOT)
					return false;
		return true;
	}

	private Point freeGround() {
		// Scans rows from 3*DOT downward and columns in DOT steps up to 2*DOT short of the right
		// edge. The row loop has no end test and returns at the first free point.
		for (int y = 3 * DOT; ; y += DOT)
			for (int x = DOT; x < ResourcesAndMetrics.width - 2 * DOT; x += DOT)
				if (isFree(x, y))
					return new Point(x, y);
	}

	private void runOutOfTouches() {
		Point ground = freeGround();
		// Every remaining touch goes to the same spot. After the first tap, each tap overlaps the
		// new box and places nothing, but still costs a touch.
		for (int i = touches(); i > 0; i--)
			tap(ground.x, ground.y);
	}

	@Test
	public void levelOneStartsAndTheLoopRunsTheGame() throws Exception {
		assertEquals(1, level());
		assertEquals(1, worms().wormsLeft);
		assertEquals(101, touches());
		assertEquals(0, worms().score);
		assertEquals(0, seconds());
		assertEquals(0, obstacles().size);
		tap(100, 100);
		// A tap during the level banner is ignored and costs no touch.
		assertEquals("taps wait for the banner", 101, touches());

		BitmapHolder holder = new BitmapHolder();
		// This starts the view's loop thread. Each round of the wait gives the thread 20 ms of
		// real time and advances Robolectric's clock by 100 ms, for at most 200 rounds.
		view.surfaceCreated(holder);
		Worm worm = live(worms()).get(0);
		for (int i = 0; i < 200 && seconds() < 2; i++) {
			Thread.sleep(20);
			SystemClock.sleep(100);
		}
		view.surfaceDestroyed(holder);
		assertTrue("the clock ticks", seconds() >= 2);
		assertTrue("the worm crawls", cells(worm).size() > 1);
		int frames = holder.frames;
		// Once surfaceDestroyed has returned, the frame count must stay the same over 100 ms of
		// real time.
		Thread.sleep(100);
		assertEquals("the loop has stopped", frames, holder.frames);

		// Every colour in the last frame is collected. The top-left pixel of the background and of
		// each icon must appear somewhere, a loose sign that each one was drawn.
		int[] pixels = new int[ResourcesAndMetrics.width * ResourcesAndMetrics.height];
		holder.bitmap.getPixels(pixels, 0, ResourcesAndMetrics.width, 0, 0, ResourcesAndMetrics.width, ResourcesAndMetrics.height);
		Set<Integer> shown = new HashSet<>();
		for (int pixel : pixels)
			shown.add(pixel);
		for (Bitmap drawn : new Bitmap[] { ResourcesAndMetrics.backgroundImage, ResourcesAndMetrics.headImage,
				ResourcesAndMetrics.obstaclesIconImage, ResourcesAndMetrics.pointsIconImage,
				ResourcesAndMetrics.clockIconImage, ResourcesAndMetrics.handIconImage })
			assertTrue(shown.contains(drawn.getPixel(0, 0)));
	}

	@Test
	public void headTapScoresAndClearingALevelStartsTheNext() {
		passBanner();
		Point ground = freeGround();
		// One obstacle is placed first, so the score shows its cost.
		tap(ground.x, ground.y);
		Worm worm = live(worms()).get(0);
		// The only worm loses to a head tap, and that ends level 1.
		tapCentre(head(worm));
		assertEquals(2, level());
		assertEquals(2, worms().wormsLeft);
		assertEquals(102, touches());
		assertEquals(0, obstacles().size);
		// ten times its points, less one obstacle and one second
		assertEquals(10 * worm.maxPoints - 1 - 1, worms().score);
	}

	@Test
	public void clearingLevelTenEndsTheGameAndStoresTheBestScore() {
		for (int level = 1; level <= 10; level++) {
			assertEquals(level, level());
			passBanner();
			WormsManager manager = worms();
			// Each level is cleared by head taps on whichever worm comes first in the array until
			// none is left.
			while (manager.wormsLeft > 0) {
				Worm worm = live(manager).get(0);
				tapCentre(head(worm));
				assertFalse(live(manager).contains(worm));
			}
		}
		// There is no eleventh level: the game is over and the score has been stored under
		// BEST_SCORE, which a new ScoresActivity shows.
		assertTrue(view.isGameOver());
		int score = worms().score;
		assertTrue(score > 0);
		assertEquals(score, preferences.getInt(ResourcesAndMetrics.BEST_SCORE, 0));
		ScoresActivity scores = Robolectric.setupActivity(ScoresActivity.class);
		assertEquals("" + score, ((TextView) scores.findViewById(R.id.best_score)).getText().toString());
	}

	@Test
	public void bodyTapScoresAndSlowsTheWorm() {
		passBanner();
		Worm worm = live(worms()).get(0);
		Point body = null;
		// Steps the game until some cell lies more than one DOT from the head on an axis, so a tap
		// there cannot reach the head. The test fails after 100 updates without one.
		for (int i = 0; body == null; i++) {
			assertTrue(i < 100);
			view.update();
			Point head = head(worm);
			for (Point cell : cells(worm))
				if (Math.abs(cell.x - head.x) > DOT || Math.abs(cell.y - head.y) > DOT)
					body = cell;
		}
		tapCentre(body);
		// A body tap scores maxPoints but leaves the worm alive.
		assertEquals(worm.maxPoints, worms().score);
		assertEquals(1, worms().wormsLeft);
		int before = get(worm, "mHeadPosition");
		for (int i = 0; i < 3; i++)
			view.update();
		// mHeadPosition indexes the same ring as mCells, so one step moves it by one slot, with
		// wraparound.
		assertEquals("one move in three ticks", (before + 1) % worm.maxPoints, (int) get(worm, "mHeadPosition"));
	}

	@Test
	public void groundTapPlacesAnObstacleUnlessItOverlapsOrReachesAnEdge() {
		passBanner();
		Point ground = freeGround();
		tap(ground.x, ground.y);
		assertEquals(1, obstacles().size);
		// This tap sits one pixel short of a DOT down and right, so its box would overlap the
		// first one and nothing is placed.
		tap(ground.x + DOT - 1, ground.y + DOT - 1);
		int right = ResourcesAndMetrics.width - DOT, bottom = ResourcesAndMetrics.height - DOT;
		int y = 0, x = 0;
		// Walks down the right edge, and then along the bottom, to spots clear of worms, so only
		// the edge rule can refuse these taps.
		while (!isFree(right, y))
			y += DOT;
		while (!isFree(x, bottom))
			x += DOT;
		tap(right, y);
		tap(x, bottom);
		assertEquals(1, obstacles().size);
		// Four taps place one box, and each tap costs a touch whether it places anything or not:
		// 101 - 4 = 97.
		assertEquals(97, touches());
	}

	@Test
	public void aTapWaitsForTheFrameBeingDrawn() throws Exception {
		passBanner();
		Point ground = freeGround();
		CountDownLatch drawing = new CountDownLatch(1);
		int[] touchesInFrame = new int[1];
		Thread frame = new Thread(() -> {
			synchronized (view.getHolder()) { // as GameLoop holds it through update and onDraw
				drawing.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				touchesInFrame[0] = touches();
			}
		});
		frame.start();
		// Waits until the other thread holds the holder's lock, so the tap below arrives in the
		// middle of the frame.
		drawing.await();
		tap(ground.x, ground.y);
		frame.join();
		// The frame saw 101 touches for its whole 300 ms. The tap was held on the same lock and
		// spent its touch only after the frame released it.
		assertEquals(101, touchesInFrame[0]);
		assertEquals(100, touches());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void onADenseScreenBoxesAndDotsAreAsLargeAsTheirImages() {
		passBanner();
		int size = ResourcesAndMetrics.obstacleImage.getWidth();
		// At xhdpi the obstacle image is 2*DOT = 40 px, twice the medium-density box.
		assertEquals(2 * DOT, size);
		Point head = head(live(worms()).get(0));
		// Puts the box in the half of the screen away from the head on each axis.
		int x = head.x < ResourcesAndMetrics.width / 2 ? ResourcesAndMetrics.width - 4 * size : 2 * size;
		int y = head.y < ResourcesAndMetrics.height / 2 ? ResourcesAndMetrics.height - 4 * size : 2 * size;
		tap(x, y);
		// The far corner of an image-sized box still overlaps it, so a second box is refused.
		tap(x + size - 1, y + size - 1);
		assertEquals(1, obstacles().size);
		tap(head.x + size - 1, head.y + size - 1); // the far corner of the head's image
		assertEquals(2, level());
	}

	private boolean isLegal(Point dot) {
		// Treats dot as a DOT square. Rect.intersects ignores squares that only share an edge, and
		// only the first size entries of mBoxes are counted.
		Rect box = new Rect(dot.x, dot.y, dot.x + DOT, dot.y + DOT);
		Rect[] boxes = get(obstacles(), "mBoxes");
		for (int i = 0; i < obstacles().size; i++)
			if (Rect.intersects(boxes[i], box))
				return false;
		return dot.x >= 0 && dot.y >= 0 && box.right <= ResourcesAndMetrics.width && box.bottom <= ResourcesAndMetrics.height;
	}

	@Test
	public void wormsTurnAwayFromObstaclesAndEdges() {
		passBanner();
		// Covers the screen with boxes on a 50 px grid wherever no worm is near.
		for (int y = 2 * DOT; y < ResourcesAndMetrics.height - 2 * DOT; y += 50)
			for (int x = DOT; x < ResourcesAndMetrics.width - 2 * DOT; x += 50)
				if (isFree(x, y))
					tap(x, y);
		assertTrue(obstacles().size > 20);
		Worm worm = live(worms()).get(0);
		for (int i = 0; i < 500; i++) {
			List<Point> cells = cells(worm);
			// stepping back onto the dot behind the head is always a way, while that dot is free
			boolean wayBack = cells.size() > 1 && isLegal(cells.get(cells.size() - 2));
			// Over 500 steps the head must land on a legal square whenever the square behind it
			// was free before the move.
			view.update();
			if (wayBack)
				assertTrue("step " + i + " to " + head(worm), isLegal(head(worm)));
		}
	}

	@Test
	public void theLastTouchEndsTheGameAndALowerScoreIsNotStored() {
		// The game can't beat 5 here: nothing is hit, and the boxes and seconds only lower the
		// score.
		preferences.edit().putInt(ResourcesAndMetrics.BEST_SCORE, 5).commit();
		passBanner();
		Point ground = freeGround();
		// 100 of the 101 touches leave the game running; the 101st ends it.
		for (int i = 0; i < 100; i++)
			tap(ground.x, ground.y);
		assertFalse(view.isGameOver());
		tap(ground.x, ground.y);
		assertTrue(view.isGameOver());
		assertEquals(5, preferences.getInt(ResourcesAndMetrics.BEST_SCORE, 0));
	}

	@Test
	public void menuPausesResumesAndRestartsAfterGameOver() {
		passBanner();
		Worm worm = live(worms()).get(0);
		Point head = head(worm);
		press(KeyEvent.KEYCODE_MENU);
		assertTrue(view.isPaused());
		// Five seconds pass while paused. The update and the tap that follow must not move the
		// worm, spend a touch or advance the clock past the one second counted before the pause.
		SystemClock.sleep(5000);
		view.update();
		Point ground = freeGround();
		tap(ground.x, ground.y);
		assertEquals(head, head(worm));
		assertEquals(101, touches());
		assertEquals(1, seconds());

		press(KeyEvent.KEYCODE_MENU);
		assertFalse(view.isPaused());
		view.update();
		assertNotEquals(head, head(worm));
		assertEquals("paused time is not counted", 1, seconds());

		runOutOfTouches();
		assertTrue(view.isGameOver());
		// Menu after game over starts a new game at level 1 with full touches and zero score,
		// instead of pausing.
		press(KeyEvent.KEYCODE_MENU);
		assertFalse(view.isGameOver());
		assertEquals(1, level());
		assertEquals(101, touches());
		assertEquals(0, worms().score);
	}

	@Test
	public void backAsksToQuit() {
		passBanner();
		// Back pauses the game and shows a quit dialog. Its negative button dismisses it and keeps
		// the pause, and its positive button finishes the activity.
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(view.isPaused());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(view.isPaused());
		assertFalse(game.isFinishing());

		press(KeyEvent.KEYCODE_BACK);
		// A second Back shows the same dialog object again.
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void leavingPausesAndBackAfterGameOverClosesAtOnce() {
		passBanner();
		// Pausing and resuming the activity leaves the game paused, so Menu is needed to resume it
		// before the touches can run out.
		controller.pause().resume();
		assertTrue(view.isPaused());
		press(KeyEvent.KEYCODE_MENU);
		runOutOfTouches();
		// After game over, Back finishes the activity at once and no dialog is ever made.
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(game.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
