/*
 * Lets the game view draw without a real surface. Every lockCanvas wraps the one shared bitmap,
 * and every unlockCanvasAndPost only increments a frame counter. A test can therefore read back
 * the last frame's pixels and see whether a drawing thread is still posting.
 */
package jalmenex.abramov.game.wormslite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's part of a surface: a SurfaceHolder whose canvas draws on an off-screen bitmap of the
 * display's size, counting the frames posted to it.
 */
class BitmapHolder implements SurfaceHolder {
	/**
	 * The size is read when the holder is built, so ResourcesAndMetrics must already hold positive
	 * sizes; otherwise createBitmap throws.
	 */
	final Bitmap bitmap = Bitmap.createBitmap(ResourcesAndMetrics.width, ResourcesAndMetrics.height,
			Bitmap.Config.ARGB_8888);
	/**
	 * This is volatile because the loop thread writes it while the test thread reads it.
	 */
	volatile int frames;

	public Canvas lockCanvas() {
		// There is no double buffering: each lock is a new Canvas over the same bitmap, which
		// keeps whatever was drawn last.
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty) {
		// The dirty rectangle is ignored, so callers always get the whole bitmap.
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * The rest do nothing and no callback ever fires, so tests call surfaceCreated and
	 * surfaceDestroyed themselves.
	 */
	public void addCallback(Callback callback) {}
	public void removeCallback(Callback callback) {}
	public boolean isCreating() { return false; }
	public void setType(int type) {}
	public void setFixedSize(int width, int height) {}
	public void setSizeFromLayout() {}
	public void setFormat(int format) {}
	public void setKeepScreenOn(boolean screenOn) {}
	public Surface getSurface() { return null; }
}
