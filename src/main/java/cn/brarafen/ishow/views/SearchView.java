/*
 * Frame layout that, once its children are inflated, links the keyboard search action of its child
 * EditText to a search() method found by reflection on the class of the Context it was built with.
 */
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

/**搜索栏视图
 * @see R.layout
 */
public class SearchView extends FrameLayout {

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public SearchView(Context context) {
		super(context);
		c = context;
	}
	/**
	 * Context from construction; getMethod finds only public methods on its runtime class, so the
	 * host class must declare search() as public.
	 */
	private Context c;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here, not in the constructors, because children from XML exist only once
		// inflation finishes; without that child no listener is set.
		EditText editText = (EditText) findViewById(R.id.search);
		
		if(editText!=null) {
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean result = false;
					// Only the search action is consumed, and it returns true even if the
					// reflective call fails; every other action returns false for default
					// handling.
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {
						result = true;
						try {
							// calls the static no-arg search() of the hosting context's class
							c.getClass().getMethod("search").invoke(null);
						} catch (Exception e) {
							// A missing, non-public or non-static search(), or one that throws, is
							// only printed.
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}
					}
					return result;
				}
			});
		}
	}
}
