/*
 * Binds product comments to rows with a white-bordered avatar, name, content, time and a star
 * rating. The views are kept in instance fields that each convert call overwrites.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GoodComment;

import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;

public class GoodCommentAdapter extends CommonAdapter<GoodComment> {

	private TextView tvName, tvTime, tvComment;
	private CircleImageView ivHead;
	private RatingBar ratingBar;
	private Context context;

	public GoodCommentAdapter(Context context,  ArrayList<GoodComment> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context=context;

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder helper, GoodComment item, int position, ArrayList<GoodComment> mDatas) {
		ivHead = (CircleImageView) helper.getView(R.id.iv_head);
		ivHead.setBorderColor(ContextCompat.getColor(context,R.color.white));
		tvName = (TextView) helper.getView(R.id.name);
		tvTime = (TextView) helper.getView(R.id.time);
		tvComment = (TextView) helper.getView(R.id.comment);
		ratingBar = (RatingBar) helper.getView(R.id.ratingBar);
		IshowApplication.getBitmapUtils().displayHead(ivHead, item.getHead());
		tvName.setText(item.getName());
		tvComment.setText(item.getContent());
		// Time becomes text through concatenation. The score is set as raw progress on the rating
		// bar, so what it shows depends on the bar's max and step in the layout.
		tvTime.setText(item.getTime()+"");
		ratingBar.setProgress(item.getScore());
	}

}
