package cn.brarafen.ishow.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's prompt dialog: MyDialog builds its "温馨提示" dialogs through this Builder.
 */
public class UtilesDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
