// Stands in for the app's missing vertical text view: draws its text top to bottom, starting a
// new column to the left when a column is full, as Chinese is written vertically.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TextViewVertical extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	/**
	 * The size is in pixels.
	 */
	public void setTextSize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = paint.getTextSize();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float x = getWidth() - getPaddingRight() - size;
		float y = getPaddingTop() - fm.ascent;
		float bottom = getHeight() - getPaddingBottom();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A line break, or a full column, moves to the next column on the left.
			if (c == '\n' || (y + fm.descent > bottom && y > getPaddingTop() - fm.ascent)) {
				x -= size;
				y = getPaddingTop() - fm.ascent;
				if (c == '\n') {
					continue;
				}
			}
			canvas.drawText(String.valueOf(c), x, y, paint);
			y += lineHeight;
		}
	}
}
