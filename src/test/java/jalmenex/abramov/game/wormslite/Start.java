/*
 * The two screens reach PNG in different ways. The menu is walked view by view into a Java2D
 * image. The game draws itself into a BitmapHolder's bitmap through its own loop, and that bitmap
 * is then copied pixel by pixel. Both files are written under target, which must exist or
 * ImageIO.write throws.
 */
package jalmenex.abramov.game.wormslite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=Start`. It opens the menu, presses
 * Play, gives the game a surface for a few seconds and writes both screens as PNGs. Robolectric's
 * default (legacy) canvas paints only plain bitmaps, so the menu's views are composed here, as the
 * host's renderer would: each background, then each text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		View menuView = menu.getWindow().getDecorView();
		BufferedImage menuImage = new BufferedImage(menuView.getWidth(), menuView.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		paint(menuView, menuImage.createGraphics());
		write(menuImage, "target/menu.png");

		menu.findViewById(R.id.play_button).performClick();
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		GameView gameView = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		BitmapHolder holder = new BitmapHolder();
		gameView.surfaceCreated(holder);
		// Robolectric's clock moves along with real time while the game loop runs.
		for (int i = 0; i < 120; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The loop is stopped before the bitmap is read, so no frame is being drawn during the
		// copy.
		gameView.surfaceDestroyed(holder);
		write(image(holder.bitmap), "target/game.png");
	}

	/**
	 * Paints depth-first in child order, so children land over their parents and later siblings
	 * over earlier ones. Only backgrounds whose current state is a BitmapDrawable are drawn,
	 * scaled to the view's bounds; others are skipped.
	 */
	private static void paint(View view, Graphics2D g) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Drawable background = view.getBackground();
		if (background != null && background.getCurrent() instanceof BitmapDrawable)
			g.drawImage(image(((BitmapDrawable) background.getCurrent()).getBitmap()), at[0], at[1],
					view.getWidth(), view.getHeight(), null);
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			g.setColor(new Color(text.getCurrentTextColor(), true));
			// Uses Java2D's default font, not the view's. Text is centred by its measured width,
			// with the baseline half the ascent below the middle: in a 200 px wide view, 80 px of
			// text starts at x + 60.
			int width = g.getFontMetrics().stringWidth(text.getText().toString());
			g.drawString(text.getText().toString(), at[0] + (view.getWidth() - width) / 2,
					at[1] + view.getHeight() / 2 + g.getFontMetrics().getAscent() / 2);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				paint(((ViewGroup) view).getChildAt(i), g);
	}

	private static BufferedImage image(Bitmap bitmap) {
		// Android colour ints and TYPE_INT_ARGB share the same non-premultiplied ARGB layout, so
		// the pixels copy across unchanged.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
		return image;
	}

	private static void write(BufferedImage image, String path) throws Exception {
		ImageIO.write(image, "png", new File(path));
		// ImageIO.write replaces any file already at the path.
		System.out.println("wrote " + path);
	}
}
