// Stands in for the app's missing rounded-corner image view of the story cover.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn clipped to a rectangle with rounded corners (10dp).
 */
public class RoundImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundImageView(Context context) {
		this(context, null);
	}
	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
