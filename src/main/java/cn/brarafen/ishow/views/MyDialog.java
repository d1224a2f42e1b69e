/*
 * Static helpers that build and show the app's dialogs, popups and action sheets, each wiring its
 * buttons to a caller-supplied listener or MyAlerOperates callback. The only shared state is the
 * static mDialog: showloadingProcessDialog replaces it, and isShowing and dismissDialog act on
 * whichever loading dialog it holds last. Each showPopup overload dims the host Window while its
 * popup is up, and a dismiss listener restores full opacity. Errors during loading-dialog setup or
 * dismissal are printed and never reach the caller.
 */
package cn.brarafen.ishow.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.widget.ActionSheetDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog.OnSheetItemClickListener;
import cn.brarafen.ishow.widget.ActionSheetDialog.SheetItemColor;
import cn.brarafen.ishow.widget.MyAlertDialog;
import cn.brarafen.ishow.widget.MyAlertDialog.MyAlerOperates;

import net.frakbot.jumpingbeans.JumpingBeans;

public class MyDialog {

	
	/**
	 * Message comes from a string resource and the title is a fixed string; the title argument
	 * actually labels the positive button, and the same listener is attached to both that button
	 * and the cancel button.
	 */
	public static void showAlertDialog(Context mContext,int msgId,int title,DialogInterface.OnClickListener dialogInterface) {
		UtilesDialog.Builder builder = new UtilesDialog.Builder(mContext);
		builder.setMessage(msgId);
		builder.setTitle("温馨提示");
		builder.setPositiveButton(title,
				dialogInterface);
		builder.setNegativeButton(R.string.cancel,
				dialogInterface);
		builder.create().show();
	}
	/**
	 * msg and sureText may each be an Integer, used as a string resource id through its decimal
	 * text, or any other object, shown through toString(). The single button only dismisses the
	 * dialog.
	 */
	public static void showAlertDialog2(Context mContext,Object msg,Object sureText,DialogInterface.OnClickListener dialogInterface) {
		UtilesDialog.Builder builder = new UtilesDialog.Builder(mContext);
		if(msg instanceof Integer) {
			builder.setMessage(Integer.parseInt(msg.toString()));
		}else {
			builder.setMessage(msg.toString());
		}
		builder.setTitle("温馨提示");
		if(sureText instanceof Integer) {
			builder.setPositiveButton(Integer.parseInt(sureText.toString()),
					new CancleListener());
		}else {
			builder.setPositiveButton(sureText.toString(),
					new CancleListener());
		}
		builder.create().show();
	}

	/**
	 * Positive-button handler for showAlertDialog2 that just closes the dialog, skipping a null
	 * one.
	 */
	private static class CancleListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(dialog != null) {
				dialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Latest loading dialog from showloadingProcessDialog; it is replaced on each new call but
	 * never set back to null.
	 */
	public static Dialog mDialog;
	/**
	 * False until a loading dialog has been created; after that it reports the state of the latest
	 * one, even after dismissDialog.
	 */
	public static boolean isShowing(){
		return mDialog == null ? false : mDialog.isShowing();
	}
	public static void showloadingProcessDialog(Context mContext,Object msg,boolean isCanceled,OnCancelListener listener) {
		try {
			OnKeyListener onKeyListener = new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Search and home presses are consumed so the dialog ignores them; any other
                    // key, back included, returns false and keeps its usual handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                    	return true;
                    }
                    return false;
                }
            }; 
            // A null context skips everything: no dialog appears and mDialog keeps its previous
            // value.
            if(mContext != null){
    			// The earlier dialog is closed before its reference is overwritten, so it is not
    			// left on screen with nothing able to dismiss it.
    			if (mDialog!=null&&mDialog.isShowing()) {
    				mDialog.dismiss();
				}
    			mDialog = new AlertDialog.Builder(mContext).create();
            	mDialog.setOnKeyListener(onKeyListener);
    			mDialog.setOnCancelListener(listener);
    			// One-slot array lets the dismiss listener, created now, see the JumpingBeans
    			// assigned at the end; if setup fails before then the slot stays null, which the
    			// listener checks.
    			final JumpingBeans[] ownBeans = new JumpingBeans[1];
    			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        			
        			@Override
        			public void onDismiss(DialogInterface dialog) {
        				if(ownBeans[0]!=null){
        					ownBeans[0].stopJumping();
        					}
        			}
        		});
    			// Outside touches never close it; isCanceled decides whether back cancels it,
    			// which is when the OnCancelListener runs.
    			mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(isCanceled);
                mDialog.show();
                // show() comes first because an AlertDialog installs its own layout when first
                // shown, which would replace a view set earlier.
                mDialog.setContentView(R.layout.loading_process_dialog_anim06);
                TextView textView = (TextView) mDialog.findViewById(R.id.textView1);
                // A String is shown as is; anything else is read as a string resource id through
                // its text. A null or non-numeric msg throws here, after the dialog is already
                // visible, and the catch below swallows it.
                if(msg instanceof String) {
                	textView.setText(msg.toString());
                }else {
                	textView.setText(Integer.parseInt(msg.toString()));
                }
                // Kept with this dialog so its dismiss listener stops only its own animated dots.
                ownBeans[0] = JumpingBeans.with(textView).appendJumpingDots().build();
            }
		} catch (Exception e) {
			// Any Exception or Error during setup is only printed, so callers never see a failure.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses the latest loading dialog if one was ever created; the reference is kept
	 * afterwards.
	 */
	public static void dismissDialog(){
		try {
				if (mDialog!=null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * Builds a full-width, content-height popup, dims the host window to 0.4 alpha, shows it at
	 * the bottom of parentView's window and returns it.
	 */
	public static PopupWindow showPopup(View popupView,final View parentView,final Window window){
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Together these let the soft keyboard open for fields inside the focusable popup and
        // resize the layout rather than cover it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();  
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Restores full opacity however the popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      	  @Override  
      	  public void onDismiss() {  
      	    WindowManager.LayoutParams lp=window.getAttributes();  
      	    lp.alpha=1f;  
      	    window.setAttributes(lp);  
      	  }
      	}); 
        WindowManager.LayoutParams lp=window.getAttributes();  
	    lp.alpha=0.4f;  
	    window.setAttributes(lp);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        
        return popupWindow;
	}
	
	
	/**
	 * 
	 * @param popupView 弹出PopupWindow的view 并不加入到parentview中，只是单纯的展开
	 * @param window 
	 */
	public static PopupWindow showPopup(View popupView,Window window){
		// Same setup as the three-argument version, but the popup is returned unshown while the
		// window is already dimmed; the caller must show it and later dismiss it, since only
		// dismissal restores opacity. The final copy lets the listener capture the window.
		final Window windows = window;
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();  
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      	  @Override  
      	  public void onDismiss() {  
      	    WindowManager.LayoutParams lp=windows.getAttributes();  
      	    lp.alpha=1f;  
      		windows.setAttributes(lp);  
      	  }
      	}); 
        WindowManager.LayoutParams lp=windows.getAttributes();  
	    lp.alpha=0.4f;  
	    windows.setAttributes(lp);
        return popupWindow;
	}
	/**
	 * As the two-argument version, except animStyle is applied only when positive; 0 or less keeps
	 * PopupWindow's default animation.
	 */
	public static PopupWindow showPopup(View popupView,Window window,int animStyle){
		final Window windows = window;
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();  
        if(animStyle>0)
            popupWindow.setAnimationStyle(animStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      	  @Override  
      	  public void onDismiss() {  
      	    WindowManager.LayoutParams lp=windows.getAttributes();  
      	    lp.alpha=1f;  
      		windows.setAttributes(lp);  
      	  }
      	}); 
        WindowManager.LayoutParams lp=windows.getAttributes();  
	    lp.alpha=0.4f;  
	    windows.setAttributes(lp);
        return popupWindow;
	}

	/**
	 * As the two-argument version, but with caller-chosen size and dim level: alpha 0.4f matches
	 * the other overloads, 1f leaves the window undimmed. Dismissal always restores 1.
	 */
	public static PopupWindow showPopup(View popupView,Window window,int width,int height,float alpha){
		final Window windows = window;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();  
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      	  @Override  
      	  public void onDismiss() {  
      	    WindowManager.LayoutParams lp=windows.getAttributes();  
      	    lp.alpha=1f;  
      		windows.setAttributes(lp);  
      	  }
      	}); 
        WindowManager.LayoutParams lp=windows.getAttributes();  
	    lp.alpha= alpha;  
	    windows.setAttributes(lp);
        return popupWindow;
	}
	
	/**
	 * Shows a confirm dialog: the negative button calls myAlerOperates.cancle(), the positive one
	 * makeSure().
	 */
	public static void showSureDialog(Context context,final MyAlerOperates myAlerOperates,String msg){
		MyAlertDialog dialog = new MyAlertDialog(context).builder().setMsg(msg).
	        setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					myAlerOperates.cancle();
				}
			});
		dialog.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAlerOperates.makeSure();
				
			}
		});
		dialog.show();
	}
	/**
	 * Same wiring as showSureDialog, but the dialog is returned unshown so the caller decides when
	 * to show it.
	 */
	public static MyAlertDialog getSureDialog(Context context,final MyAlerOperates myAlerOperates,String msg){
		MyAlertDialog dialog = new MyAlertDialog(context).builder().setMsg(msg).
	        setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					myAlerOperates.cancle();
				}
			});
		dialog.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAlerOperates.makeSure();
				
			}
		});
		return dialog;
	}
	/**
	 * @param context
	 * @param myAlerOperates
	 * @param msg
	 * @param id
	 */
	public static void showSureDialog(Context context,final MyAlerOperates myAlerOperates,String msg,final int id){
		// Negative handler does nothing itself; the positive one passes id to makeSure(int), so
		// one MyAlerOperates can tell which item was confirmed.
		MyAlertDialog dialog = new MyAlertDialog(context).builder().setMsg(msg).
	        setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlerOperates.makeSure(id);
				
			}
		});
		dialog.show();
	}
	
	/**
	 * @param context
	 * @param myAlerOperates
	 * @param msg 提示信息
	 * @param hint 输入提示
	 */
	public static MyAlertDialog showInputSureDialog(Context context,final MyAlerOperates myAlerOperates,String msg,String hint){
		// dialog is final so the positive handler can read getResult() when pressed and pass that
		// input text to makeSure.
		final MyAlertDialog dialog = new MyAlertDialog(context).builder().setMsg(msg).setEditTextShow().
	        setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlerOperates.makeSure(dialog.getResult());
				
			}
		}).setHint(hint);
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * One blue item per string, paired with the listener at the same index; listeners needs at
	 * least strs.length entries or the loop throws ArrayIndexOutOfBoundsException, and an empty
	 * strs shows a sheet with no items.
	 */
	public static void showMutilChoosePopup(Context context,String[] strs,OnSheetItemClickListener[] listeners){
		ActionSheetDialog dia = new ActionSheetDialog(context).builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true);
		for(int i = 0;i<strs.length;i++){
			dia.addSheetItem(strs[i], SheetItemColor.Blue, listeners[i]);
		}
		dia.show();
		
	}
}
