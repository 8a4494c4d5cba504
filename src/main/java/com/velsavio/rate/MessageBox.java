/*
 * Shows native-driven alert dialogs and opens an app's store page, moving every request onto the
 * main thread. The public calls (showMessageBox, hideMessageBox, closeMessageBox,
 * openAppMarketPage) only package a Message for MyHandler, which then runs showDialog, hideDialog,
 * closeDialog or the market lookup on the main looper. Dialogs are tracked in mDialogs by msgId;
 * button presses and appear/disappear events are reported to native code with the helper reference
 * stored by the latest showMessageBox call. Button positions 0, 1 and 2 map to positive, negative
 * and neutral through int2ButtonValue and back through buttonValue2Int.
 */
package com.velsavio.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.velsavio.framework.Velsavio;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBox implements DialogInterface.OnClickListener{
	
	/**
	 * Handle passed back to every native callback; each showMessageBox overwrites it, so one value
	 * serves all open dialogs.
	 */
	long mMessageBoxHelperObjectReference;
	
	/**
	 * Both statics are reassigned by each constructor, so every instance uses the newest
	 * MessageBox's activity and handler.
	 */
	private static Activity mActivity;
	private static Handler mHandler;
	
	private HashMap<Integer, Dialog> mDialogs;

	/**
	 * Inverse of int2ButtonValue; BUTTON_NEGATIVE gives 1, and any unknown value falls to 0.
	 */
	int buttonValue2Int(int buttonValue){
		switch (buttonValue) {
		
		case DialogInterface.BUTTON_NEUTRAL:
			return 2;
			
		case DialogInterface.BUTTON_NEGATIVE:
			return 1;
			
		case DialogInterface.BUTTON_POSITIVE:
		default:
			return 0;
		}
	}
	
	void closeDialog(int msgId) {
		// WillDisappear fires even for an unknown msgId, while DidDisappear and removal happen
		// only for a tracked dialog.
		ratePopupWillDisappear(mMessageBoxHelperObjectReference);
		if(mDialogs.containsKey(msgId)) {
			Dialog dialog = mDialogs.get(msgId);
			if(dialog != null) {
				dialog.dismiss();
			}
			ratePopupDidDisappear(mMessageBoxHelperObjectReference);
			// Removing the entry means a later show with this msgId builds a new dialog instead of
			// reusing this one.
			mDialogs.remove(msgId);
		}
	}
	
	public void closeMessageBox(int msgId){
		Message msg = new Message();
		msg.what  = HANDLER_CLOSE_DIALOG;
		
		msg.obj = new DialogMessage(msgId);
		mHandler.sendMessage(msg);
	}
	
	MessageBox(){
		mActivity = Velsavio.getActivity();
		mDialogs = new HashMap<Integer, Dialog>();
		// Create a handler, bound to main thread
		mHandler = new MyHandler(this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finds the msgId by identity because this listener is shared by all dialogs; a click from
		// an untracked dialog is ignored.
		for (Map.Entry<Integer, Dialog> entry : mDialogs.entrySet()) {
			if(entry.getValue() == dialog) {
				ratePopupWillDisappear(mMessageBoxHelperObjectReference);
			    // The entry is left in mDialogs here; removal happens only in closeDialog or after
			    // a failed show.
			    handleButtonPressNative(mMessageBoxHelperObjectReference, entry.getKey(), buttonValue2Int(which));
			    break;
			}
		}
	}
	
	/**
	 * Hiding behaves the same as closing, including both native disappear callbacks and removal
	 * from mDialogs.
	 */
	void hideDialog(int msgId) {
		closeDialog(msgId);
	}
	
	public void hideMessageBox(int msgId){
		Message msg = new Message();
		msg.what  = HANDLER_HIDE_DIALOG;
		
		msg.obj = new DialogMessage(msgId);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Ids other than 0 and 2 map to BUTTON_NEGATIVE, so 1 and every out-of-range index become the
	 * negative button.
	 */
	int int2ButtonValue(int buttonId) {
		switch (buttonId) {
		
		case 0:
			return DialogInterface.BUTTON_POSITIVE;
			
		case 2:
			return DialogInterface.BUTTON_NEUTRAL;
			
		case 1:
		default:
			return DialogInterface.BUTTON_NEGATIVE;
		}
	}
	
	/**
	 * Open application market page, preferably at Google Play if the user has one installed.
	 */
	private void openAppMarketPageOnPlayStoreOrBrowser(String pkgName) {
		boolean success = false;
		
		Intent browserintent;
		if ("Amazon".equals(Build.MANUFACTURER)){
			browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + pkgName));
		}
		else{
			browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName + "&hl=en"));
		}
		
		/* Start market web page if there is no Google Play installed */				
		PackageManager pm = mActivity.getPackageManager();
		// Lists the activities able to handle the store intent; this result decides which branch
		// launches it.
		List<ResolveInfo> resolvedList = pm.queryIntentActivities(browserintent, 0);
		
		if ("Amazon".equals(Build.MANUFACTURER) && !resolvedList.isEmpty()) {
			mActivity.startActivity(browserintent);
			success = true;
		} else {
			// Launches only through the Play Store app, pinning its component so another store app
			// cannot take the link; on an Amazon device with no resolver this loop has nothing to
			// check.
			for (ResolveInfo ri : resolvedList) {
			    if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
	
			    	ActivityInfo activityInfo = ri.activityInfo;
			    	final ComponentName cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
			    	
			    	browserintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			    	browserintent.setComponent(cn);
			    	mActivity.startActivity(browserintent);
			    	success = true;
	
			        break;
			    }
			}
		}
	
		// When no store app was launched, the same package page is opened as a web URL instead.
		if (!success) {
			Intent httpIntent;
			
			if ("Amazon".equals(Build.MANUFACTURER))
				httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + pkgName));
			else
				httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
			
			mActivity.startActivity(httpIntent);
		}
	}
	
	/**
	 * Posted so that the lookup and startActivity run on the main thread whatever thread calls
	 * this.
	 */
	public void openAppMarketPage(String pkgName) {
		Message msg = new Message();
		msg.what  = HANDLER_OPEN_MARKET;
		msg.obj = pkgName;
		mHandler.sendMessage(msg);
	}
	
	private native void handleButtonPressNative(long messageBoxHelperObjectReference, int msgId, int index);
	private native void ratePopupDidAppear(long messageBoxHelperObjectReference);
	private native void ratePopupDidDisappear(long messageBoxHelperObjectReference);
	private native void ratePopupWillAppear(long messageBoxHelperObjectReference);
	private native void ratePopupWillDisappear(long messageBoxHelperObjectReference);
	
	/* Handler keys */
	private static final int HANDLER_SHOW_DIALOG = 1;
	private static final int HANDLER_HIDE_DIALOG = 2;
	private static final int HANDLER_CLOSE_DIALOG = 3;
	private static final int HANDLER_OPEN_MARKET = 4;
	
	private class MyHandler extends Handler {
		
		/**
		 * Weak so that queued messages do not keep the MessageBox alive; once it is collected,
		 * messages are logged and dropped.
		 */
		private final WeakReference<MessageBox> _messageBox;
		
		public MyHandler(MessageBox messageBox) {
		    super(Looper.getMainLooper());
		    this._messageBox = new WeakReference<MessageBox>(messageBox);
		}
		
		@Override
		public void handleMessage(Message msg){
			if(_messageBox.get() == null){
				Log.d("MessageBox", "MessageBox: weakReference object is null!");
			}else{
				switch(msg.what){
					case HANDLER_SHOW_DIALOG: {
						DialogMessage dlgMsg = (DialogMessage)msg.obj;
						_messageBox.get().showDialog(dlgMsg.msgId, dlgMsg.title, dlgMsg.message, dlgMsg.cancelable, dlgMsg.buttonTitles);
					} break;
					case HANDLER_HIDE_DIALOG: {
						DialogMessage dlgMsg = (DialogMessage)msg.obj;
						_messageBox.get().hideDialog(dlgMsg.msgId);
					} break;
					case HANDLER_CLOSE_DIALOG: {
						DialogMessage dlgMsg = (DialogMessage)msg.obj;
						_messageBox.get().closeDialog(dlgMsg.msgId);
					} break;
					// The market case calls the outer method directly, but it still runs only
					// after the null check above.
					case HANDLER_OPEN_MARKET:
						openAppMarketPageOnPlayStoreOrBrowser((String)msg.obj);
						break;
					default:
						break;
				}
			}
		}
	}
	
	public void showMessageBox(long messageBoxHelperObjectReference, int msgId, String title, String message, boolean cancelable, String[] buttonTitles){
		// Stored before posting, so native callbacks for this show use the new reference.
		mMessageBoxHelperObjectReference = messageBoxHelperObjectReference;
		DialogMessage dlgMsg = new DialogMessage(msgId);
		dlgMsg.title = title;
		dlgMsg.message = message;
		dlgMsg.cancelable = cancelable;
		dlgMsg.buttonTitles = buttonTitles;
		Message msg = new Message();
		msg.what  = HANDLER_SHOW_DIALOG;
		msg.obj = dlgMsg;
		mHandler.sendMessage(msg);
	}
	
	private void showDialog(int msgId, String title, String message, final boolean cancelable, String[] buttonTitles){

		Dialog dialog;
		
		// A msgId already tracked reuses its dialog, so the title, message and buttons passed now
		// are ignored; only the key listener and cancelable flag are refreshed.
		if(!mDialogs.containsKey(msgId)){
			// With fewer than four titles, indices 0, 1 and 2 become positive, negative and
			// neutral; ["Rate","Later"] makes Rate positive and Later negative.
			if (buttonTitles.length < 4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
					.setTitle(title)
					.setMessage(message);
				for(int i = 0; i < buttonTitles.length; ++i) {
					if(int2ButtonValue(i) == DialogInterface.BUTTON_POSITIVE) {
						builder.setPositiveButton(buttonTitles[i], this);
					} else if(int2ButtonValue(i) == DialogInterface.BUTTON_NEGATIVE) {
						builder.setNegativeButton(buttonTitles[i], this);
					} else if(int2ButtonValue(i) == DialogInterface.BUTTON_NEUTRAL) {
						builder.setNeutralButton(buttonTitles[i], this);
					}
				}
				dialog = builder.create();
			} else {	// Four or more buttons: set them directly on the dialog
				dialog = new AlertDialog.Builder(mActivity).create();
				dialog.setTitle(title);
				AlertDialog alertDialog = (AlertDialog) dialog;
				alertDialog.setMessage(message);
				
				for(int i = 0; i < buttonTitles.length; ++i) {
					alertDialog.setButton(int2ButtonValue(i), buttonTitles[i], this);
				}
			}
			mDialogs.put(msgId, dialog);
		} else {
			dialog = mDialogs.get(msgId);
		}
		
		//add the key-listener into the MessageBox to close it when detecting the "back" button
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only a back key-down on a cancelable dialog closes it, through closeDialog so
				// the native disappear callbacks fire; returning true consumes the key.
				if (cancelable && (keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i("key down", "KEYCODE_BACK");
					for (Map.Entry<Integer, Dialog> entry : mDialogs.entrySet()) {
						if(entry.getValue() == dialog) {
							closeDialog(entry.getKey());
							return true;
						}
					}
				}
				return false;
			} 
		});	
		
		// Applied on every show, so a reused dialog picks up the new cancelable value.
		dialog.setCancelable(cancelable);
		ratePopupWillAppear(mMessageBoxHelperObjectReference);
		// A failed show is logged and the dialog is no longer tracked; DidAppear fires only after
		// a successful show.
		try{
		dialog.show();
		ratePopupDidAppear(mMessageBoxHelperObjectReference);
		}catch(Exception e){
			Log.d("MessageBox","Failed to show dialog!!");
			e.printStackTrace();
			mDialogs.remove(msgId);
		}
	}
	
}
