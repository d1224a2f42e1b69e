/*
 * Shows goods as subject rows in a list, reusing inflated rows through a ViewHolder kept in the
 * view tag. Each row gets a column of images loaded through the application's bitmap utility, with
 * this adapter as the callback, so doLoadedImage resizes every image once its bitmap arrives. Text
 * fields, a source icon, the cost price passed through setMiddleLine and a trailing spacer that is
 * hidden on the last row complete the row. setmDatas only swaps the backing list, so callers
 * refresh the list themselves.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.interfaces.AfinalLoadImageInterface;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(16)
public class SubjectAdapter extends BaseAdapter implements AfinalLoadImageInterface {

    Context c;

    private ArrayList<Goods> mDatas;

    LayoutInflater inflater;

    public SubjectAdapter(Context context, ArrayList<Goods> mDatas) {
        super();
        this.c = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public View doLoadedImage(Bitmap bitmap, View v) {
        ImageView imageView = (ImageView) v;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width over height of the loaded bitmap; dividing the target width by it yields the
        // height.
        float highPoint = Float.parseFloat(bitmap.getWidth() + "")
                / Float.parseFloat(bitmap.getHeight() + "");

        // Scale the image to 7/8 of the screen width, keeping its aspect ratio
        int width = IshowApplication.getPoint().x - (IshowApplication.getPoint().x / 8);
        // For a 1080 screen the width is 1080 - 135 = 945, and an 800 by 600 bitmap then gets 945
        // / 1.333 = 708 pixels of height.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A newly inflated ImageView that is not yet attached may have no layout params, so new
        // ones are created instead of edited.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, (int) (Float.parseFloat(width + "") / highPoint));
        } else {
            lp.width = width;
            lp.height = (int) (Float.parseFloat(width + "") / highPoint);
        }
        v.setLayoutParams(lp);

        return v;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the goods' own id rather than from the position.
        return mDatas.get(position).getId();
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Goods item = mDatas.get(position);
        ViewHolder holder = null;
        if (converView == null) {

            // A new row is inflated and its child views are looked up once; recycled rows reuse
            // the holder stored in the tag.
            converView = LayoutInflater.from(c).inflate(R.layout.item_subject, null);
            holder = new ViewHolder();

            holder.images = (LinearLayout) converView.findViewById(R.id.images);
            holder.name = (TextView) converView.findViewById(R.id.name);
            holder.correct = (TextView) converView.findViewById(R.id.correct);
            holder.price = (TextView) converView.findViewById(R.id.price);
            holder.desc = (TextView) converView.findViewById(R.id.desc);
            holder.tvForGood = (TextView) converView.findViewById(R.id.tvForGood);
            holder.oriPrice = (TextView) converView.findViewById(R.id.ori_price);
            holder.goodFrom = (ImageView) converView.findViewById(R.id.iv_good_from);
            holder.space = (ImageView) converView.findViewById(R.id.space);

            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // Recycled rows still hold the previous item's images, which would pile up without this
        // clearing.
        holder.images.removeAllViews();
        System.out.println("item.subject_img  " + item.subject_img);
        // subject_img takes precedence; without it, only the first entry of the comma-separated
        // img_url is shown.
        if (StringUtils.isEmpty(item.subject_img)) {
            if (!StringUtils.isEmpty(item.img_url)) {
                String[] strs = item.img_url.split(",");

                // Splitting a string made only of commas yields an empty array, which this check
                // skips.
                if (strs.length > 0) {
                    ImageView iv = (ImageView) inflater.inflate(R.layout.image_view, null);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    IshowApplication.getBitmapUtils().displayAndOperate(iv, strs[0], this);
                    holder.images.addView(iv);
                }

            }
        } else {

            String[] strs = item.subject_img.split(",");
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    ImageView iv = (ImageView) inflater.inflate(R.layout.image_view, null);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    System.out.println("image " + i + "  " + strs[i]);
                    IshowApplication.getBitmapUtils().displayAndOperate(iv, strs[i], this);
                    holder.images.addView(iv);

                    // A spacer goes between images but not after the last one; with integer
                    // division its height on a 1080 width is (1080 / 320) * 5 = 15.
                    if (i + 1 < strs.length) {
                        ImageView space = new ImageView(c);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0,
                                (IshowApplication.getPoint().x / 320) * 5);
                        space.setLayoutParams(lp);
                        holder.images.addView(space);
                    }
                }

            }
        }

        holder.name.setText(item.name);

        holder.correct.setText(item.collection_count);
        holder.price.setText(item.price + "");
        holder.desc.setText(item.recommend);

        // Calling equals on the constants keeps a null source from throwing; any unknown source
        // gets the own icon.
        if (Config.TAOBAO.equals(item.getSource()))
            holder.goodFrom.setImageResource(R.drawable.taobao);
        else if (Config.TMALL.equals(item.getSource()))
            holder.goodFrom.setImageResource(R.drawable.tmall);
        else if (Config.JD.equals(item.getSource()))
            holder.goodFrom.setImageResource(R.drawable.jd);
        else
            holder.goodFrom.setImageResource(R.drawable.own);

        if (!StringUtils.isEmpty(item.subject_describe)) {
            // Semicolons in the description become line breaks.
            holder.tvForGood.setText(item.subject_describe.replace(";", "\n"));
        } else {
            holder.tvForGood.setText("");
        }
        holder.oriPrice.setText(item.cost_price + "");
        // setMiddleLine returns the view, which is stored back in the holder.
        holder.oriPrice = ViewUtils.setMiddleLine(holder.oriPrice);

        // Hides the spacer under the final row only.
        holder.space.setVisibility(position + 1 == mDatas.size() ? View.GONE : View.VISIBLE);
        return converView;
    }

    public void setmDatas(ArrayList<Goods> mDatas) {
        this.mDatas = mDatas;
    }

    private static class ViewHolder {

        public ImageView goodFrom;
        public TextView correct;
        public TextView desc;
        public TextView name;
        public TextView price;
        public TextView oriPrice;
        public TextView tvForGood;
        public View space;
        public LinearLayout images;
    }

}
