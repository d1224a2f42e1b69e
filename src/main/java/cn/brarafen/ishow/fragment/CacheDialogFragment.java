// The missing "clear cache" confirmation of SettingActivity: on OK it clears the image caches and
// temporary pictures (CacheUtils.clearCache) and shows the new cache size in the settings row.
package cn.brarafen.ishow.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.util.CacheUtils;

public class CacheDialogFragment extends DialogFragment {

	private TextView textView;

	/**
	 * The settings row that shows the cache size; it is refreshed after clearing.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("清除缓存")
				.setMessage("确定清除缓存吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CacheUtils.clearCache();
						if (textView != null) {
							textView.setText(CacheUtils.getCacheSize(textView.getContext()));
						}
						Toast.makeText(textView != null ? textView.getContext() : getActivity(),
								"缓存已清除", Toast.LENGTH_SHORT).show();
					}
				}).create();
	}
}
