/*
 * Lets the user edit a piece of text, preview it in one of nine swatch colours, and hand the text
 * and colour back to the screen that started it. init takes the starting text from the launching
 * intent's "words" extra, puts it in both the EditText and the preview, and routes the nine
 * swatches and the show button to onClick. onClick keeps two fields in step, a colour resource id
 * and a six-digit hex string, and recolours the preview. The title bar's right button returns the
 * current text and both colour fields as a RESULT_OK Bundle. Analytics page tracking is paired
 * between onResume and onPause.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

public class WordsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_layout;
	private TextView title;
	private TextView title_righttextview;
	private LinearLayout title_rightlayout;
	private EditText words;
	private View words_colors_1,words_colors_2,words_colors_3,words_colors_4,words_colors_5;
	private View words_colors_6,words_colors_7,words_colors_8,words_colors_9;
	private TextView wordsShow;
	private Button show;
	/**
	 * Holds a colour resource id, not an ARGB value. It must go through getResources().getColor
	 * before it reaches a view. The default pairs with the "000000" default of textColor16.
	 */
	private int textColor = R.color.black;
	/**
	 * Hex form of the same colour, without a leading '#'. Every swatch case sets this and
	 * textColor together, so the caller gets two matching forms.
	 */
	private String textColor16="000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.words);
		init();
	}
	
	private void init(){
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("编辑文字");
		title_righttextview = (TextView) findViewById(R.id.title_righttextview);
		title_righttextview.setText("完成");
		title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		// The text is read from the EditText when this button is tapped, not from the preview.
		// Edits that were never previewed with show are still returned.
		title_rightlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回文字与颜色值
				Intent i = new Intent();
				Bundle b=new Bundle();
				b.putString("textWords",words.getText().toString());
				b.putString("textColor16",textColor16);
				b.putInt("textColor",textColor);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		
		words= (EditText) findViewById(R.id.words);
		// Assumes the activity was started with extras. If getExtras() is null this line throws
		// NullPointerException. A missing "words" key gives null, which TextView shows as empty
		// text.
		words.setText(getIntent().getExtras().getString("words"));
		
		words_colors_1 =findViewById(R.id.words_colors_1);
		words_colors_1.setOnClickListener(this);
		words_colors_2 =findViewById(R.id.words_colors_2);
		words_colors_2.setOnClickListener(this);
		words_colors_3 =findViewById(R.id.words_colors_3);
		words_colors_3.setOnClickListener(this);
		words_colors_4 =findViewById(R.id.words_colors_4);
		words_colors_4.setOnClickListener(this);
		words_colors_5 =findViewById(R.id.words_colors_5);
		words_colors_5.setOnClickListener(this);
		words_colors_6 =findViewById(R.id.words_colors_6);
		words_colors_6.setOnClickListener(this);
		words_colors_7 =findViewById(R.id.words_colors_7);
		words_colors_7.setOnClickListener(this);
		words_colors_8 =findViewById(R.id.words_colors_8);
		words_colors_8.setOnClickListener(this);
		words_colors_9 =findViewById(R.id.words_colors_9);
		words_colors_9.setOnClickListener(this);
		
		wordsShow = (TextView) findViewById(R.id.wordsShow);
		wordsShow.setText(getIntent().getExtras().getString("words"));
		show = (Button) findViewById(R.id.show);
		show.setOnClickListener(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("编辑文字");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("编辑文字");
	}
    
	/**
	 * Each swatch case recolours the preview at once but leaves its text alone. Only the show case
	 * copies new text into the preview.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.words_colors_1:
			textColor=R.color.words_colors_1;
			textColor16="fcb73e";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_2:
			textColor=R.color.words_colors_2;
			textColor16="82b800";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_3:
			textColor=R.color.words_colors_3;
			textColor16="69aee7";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_4:
			textColor=R.color.words_colors_4;
			textColor16="856dcf";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_5:
			textColor=R.color.words_colors_5;
			textColor16="c96cc5";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_6:
			textColor=R.color.words_colors_6;
			textColor16="d91c42";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_7:
			textColor=R.color.words_colors_7;
			textColor16="fefefe";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_8:
			textColor=R.color.words_colors_8;
			textColor16="b5b5b5";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		case R.id.words_colors_9:
			textColor=R.color.words_colors_9;
			textColor16="1a1a1a";
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		// Also reapplies the colour, so the preview is correct even when no swatch was tapped and
		// the default black is still selected.
		case R.id.show:
			wordsShow.setText(words.getText().toString());
			wordsShow.setTextColor(getResources().getColor(textColor));
			break;
		}
	}
}
