// Stands in for the app's missing image view with a radius chosen per corner.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn clipped to a rectangle whose four corners each have their own radius.
 */
public class SelectableRoundedImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	/** x and y radius of the left-top, right-top, right-bottom and left-bottom corners, in px. */
	private final float[] radii = new float[8];

	public SelectableRoundedImageView(Context context) {
		super(context);
	}
	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the corner radii in dp.
	 */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		float density = getResources().getDisplayMetrics().density;
		radii[0] = radii[1] = leftTop * density;
		radii[2] = radii[3] = rightTop * density;
		radii[4] = radii[5] = rightBottom * density;
		radii[6] = radii[7] = leftBottom * density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radii, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
