/*
 * Fills each note row with an icon and a category label picked from the note's type code 1 to 5,
 * followed by the note's detail text and its amount.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Note;

import java.util.ArrayList;

public class NotesAdapter extends CommonAdapter<Note> {
	
	Context c;

	public NotesAdapter(Context context, ArrayList<Note> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		c = context;
	}

	@Override
	public void convert(ViewHolder helper, Note item, int position,ArrayList<Note> mDatas) {
		int drawCode = -1;
		String name = "";
		
		// A type outside 1 to 5 keeps drawCode at -1 and name empty, so the row text begins with a
		// lone space before the detail.
		switch (item.type) {
		case 1:
			drawCode = R.drawable.little_dhtq;
			name = "订婚提亲";
			break;
		case 2:
			drawCode = R.drawable.little_zxmr;
			name = "造型美容";
			break;
		case 3:
			drawCode = R.drawable.little_hslf;
			name = "婚纱礼服";
			break;
		case 4:
			drawCode = R.drawable.little_hlcb;
			name = "婚礼筹备";
			break;
		case 5:
			drawCode = R.drawable.little_hlyp;
			name = "婚礼用品";
			break;
		default:
			break;
		}
		((ImageView)helper.getView(R.id.image)).setImageResource(drawCode);
		((TextView)helper.getView(R.id.name)).setText(name + " " + item.detail);
		((TextView)helper.getView(R.id.price)).setText(item.money + "");
	}

}
