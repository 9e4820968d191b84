/*
 * Runs the action for one extension cell, chosen by the position the adapter bound. The actions
 * are viewing a fixed web page, sending feedback mail through a chooser, and showing the bundled
 * instruction page in a dialog; any other position only logs. Activities are started from the
 * keyboard's context, so every started intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.welrolix.keyboards;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quavatec.android.welrolix.R;

final class ExtensionItemClickListener implements View.OnClickListener
{
	final ExtensionAdapter adapter;
	final int              position;

	ExtensionItemClickListener(ExtensionAdapter extensionadapter, int i){
		adapter = extensionadapter;
		position = i;
	}

	@Override
	public final void onClick(View view){
		switch(position){
			default:
				Log.d("Extension", "");
				break;

			case 0:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.purewater.full"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.owner.context.startActivity(intent);
				break;

			case 1:
				adapter.owner.refreshInputView();
				String subject[] = new String[1];
				subject[0] = "Feedback";
				Intent intent1 = new Intent(Intent.ACTION_SEND);
				intent1.setType("plain/text");
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Recipients come from the owner's feedbackAddresses array, because EXTRA_EMAIL
				// takes a String array.
				intent1.putExtra(Intent.EXTRA_EMAIL, adapter.owner.feedbackAddresses);
				intent1.putExtra(Intent.EXTRA_CC, "CC");
				intent1.putExtra(Intent.EXTRA_SUBJECT, subject[0]);
				intent1.putExtra(Intent.EXTRA_TEXT, "Here input your feedback content");
				try{
					// The chooser is the intent actually started, so it needs its own NEW_TASK
					// flag, because the flag on the inner send intent is not applied to it. Any
					// exception while starting is printed, and the click does nothing more.
					adapter.owner.context.startActivity((Intent.createChooser(intent1, adapter.owner.context.getString(R.string.Feedback))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case 2:
				WebView webView = new WebView(adapter.owner.context);
				webView.loadUrl("file:///android_asset/instruction.html");
				ViewParent viewParnet = webView.getParent();
				if(viewParnet != null && (viewParnet instanceof ViewGroup))
					((ViewGroup) viewParnet).removeView(webView);
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.owner.context);
				builder.setTitle(adapter.owner.context.getString(R.string.instruction_title))
					   .setView(webView)
					   .setIcon(R.drawable.guider_logo)
					   .setPositiveButton(adapter.owner.context.getString(R.string.instruction_button), null);
				AlertDialog alertdialog = builder.create();
				// The dialog is built on the keyboard's context rather than an activity, so it has
				// no activity window to attach to; its window is typed as a system alert instead.
				alertdialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertdialog.show();
				break;
		}
	}
}
