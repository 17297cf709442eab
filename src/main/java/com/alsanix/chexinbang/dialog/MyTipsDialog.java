/*
 * Shows a centred notice dialog with a title, body text, an icon and one confirm button whose
 * label the caller chooses. All four values and the context arrive only through the six-argument
 * constructor and are written into the views in onCreate, which also sets the window to 90% of the
 * screen width. The back icon only closes the dialog. The confirm button closes it and then tells
 * an optional ClickListener.
 */
package com.alsanix.chexinbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsanix.chexinbang.R;

public class MyTipsDialog extends Dialog {
	private String title,content,buttonContent;
	private int imageId;
	private Context context;
	private ClickListener clickListener;

	public MyTipsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyTipsDialog(Context context, int themeResId,String title,String content,String buttonContent,int imageId) {
		super(context, themeResId);
		this.context = context;
		this.title = title;
		this.content = content;
		this.buttonContent = buttonContent;
		this.imageId = imageId;
	}

	public MyTipsDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_dialog_layout);
		TextView tips_dialog_title = (TextView)findViewById(R.id.tips_dialog_title);
		TextView tips_dialog_content = (TextView)findViewById(R.id.tips_dialog_content);
		ImageView tips_dialog_back = (ImageView)findViewById(R.id.tips_dialog_back);
		ImageView tips_dialog_gantanhao = (ImageView)findViewById(R.id.tips_dialog_gantanhao);
		Button tips_dialog_ensure = (Button)findViewById(R.id.tips_dialog_ensure);
		tips_dialog_title.setText(title);
		tips_dialog_content.setText(content);
		tips_dialog_ensure.setText(buttonContent);
		// imageId is used as a drawable resource id. The other constructors leave both it and the
		// context unset, and onCreate needs the context to size the window.
		tips_dialog_gantanhao.setImageResource(imageId);

		tips_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTipsDialog.this.dismiss();
			}
		});
		tips_dialog_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the callback sees a closed
				// dialog. When no listener is set, this step is simply skipped.
				MyTipsDialog.this.dismiss();
				if(clickListener != null)
					clickListener.onViewClick(v);
			}
		});
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		window.setGravity(Gravity.CENTER);
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		window.setAttributes(p);
	}

	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ClickListener {
		public void onViewClick(View v);

	}
}
