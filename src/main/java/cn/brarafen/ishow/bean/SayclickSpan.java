/*
 * A clickable text span whose color and click action depend on a key string passed at
 * construction. updateDrawState removes the underline and picks a color resource by that key.
 * onClick routes "from", "to" and "say" to the matching SayInterface callback. Any other key gets
 * the default grey and clicks do nothing.
 */
package cn.brarafen.ishow.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;

/**
 * @Description: 讨论内容的ClickSpan
 *
 */

public class SayclickSpan extends ClickableSpan {
	private String content;
	private Context context;
	private TextView textview;
	SayInterface sayInterface;
	public final static String OVERDUL_DESC = "overdul_desc";
	public final static String OVERDUL_TIME = "overdul_time";

	public SayclickSpan(SayInterface sayInterface, String content,
			Context context, TextView textview) {
		super();
		this.content = content;
		this.context = context;
		this.textview = textview;
		this.sayInterface = sayInterface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call first applies the standard link styling, so the color chosen below
		// overrides the default link color.
		super.updateDrawState(ds);

		// 设置超链接取消下划线
		ds.setUnderlineText(false);
		// content.equals throws a NullPointerException on a null key, so the constructor must
		// receive a non-null content string.
		if (content.equals(OVERDUL_DESC)) {
			ds.setColor(ContextCompat.getColor(context, R.color.c626262));
		} else if (content.equals(OVERDUL_TIME)) {
			ds.setColor(ContextCompat.getColor(context, R.color.f46f74));
		}else if (content.equals("total_num")) {
			ds.setColor(ContextCompat.getColor(context, R.color.c3cc3b8));
		}else if (content.equals("one_price")) {
			ds.setColor(ContextCompat.getColor(context, R.color.c959595));
		}else if (content.equals("from")) {
			ds.setColor(ContextCompat.getColor(context, R.color.c9f5a38));
		}else if (content.equals("to")) {
			ds.setColor(ContextCompat.getColor(context, R.color.c9f5a38));
		}else {
			ds.setColor(ContextCompat.getColor(context, R.color.c959595));
		}
	}

	@Override
	public void onClick(View widget) {

		// Keys that only choose a color, such as OVERDUL_DESC or "total_num", match no branch here
		// and the click is ignored.
		if (content.equals("from")) {
			sayInterface.fromClick(textview);
		}else if (content.equals("to")) {
			sayInterface.toClick(textview);
		}else if (content.equals("say")) {
			sayInterface.sayClick(textview);
		}

	}

	/**
	 * Each callback receives the TextView given to the span's constructor, not the widget argument
	 * that onClick gets.
	 */
	public interface SayInterface {
		void fromClick(TextView textview);
		void toClick(TextView textview);
		void sayClick(TextView textview);
	}

}
