// Stand-in for JumpingBeans: appendJumpingDots() adds "..." to the TextView (not animated);
// stopJumping() takes them off again.
package net.frakbot.jumpingbeans;

import android.widget.TextView;

/**
 * Unlike the library, this keeps no spans: stopJumping cuts any trailing "..." then in the text,
 * whoever added it.
 */
public class JumpingBeans {

	private static final String DOTS = "...";

	private final TextView textView;

	private JumpingBeans(TextView textView) {
		this.textView = textView;
	}

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	public void stopJumping() {
		CharSequence text = textView.getText();
		if (text != null && text.toString().endsWith(DOTS))
			textView.setText(text.subSequence(0, text.length() - DOTS.length()));
	}

	public static class Builder {
		private final TextView textView;
		private boolean dots;

		Builder(TextView textView) {
			this.textView = textView;
		}

		public Builder appendJumpingDots() {
			dots = true;
			return this;
		}

		public JumpingBeans build() {
			if (dots)
				textView.append(DOTS);
			return new JumpingBeans(textView);
		}
	}
}
