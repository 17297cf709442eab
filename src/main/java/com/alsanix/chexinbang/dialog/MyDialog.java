/*
 * Shows a centred confirmation dialog with one message and two buttons, handing each button press
 * to a caller-supplied ClickListener. The caller builds it with the theme-and-message constructor,
 * registers a listener through setOnClickListener, then shows it. onCreate fills in the text and
 * sizes the window to 80% of the screen width.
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
import android.widget.TextView;

import com.alsanix.chexinbang.R;

public class MyDialog extends Dialog {
	private String mess;
	private Context context;
	private TextView message;
	private Button btn_false, btn_true;
	private ClickListener clickListener;

	public MyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyDialog(Context context, int theme,String message) {
		super(context, theme);
		this.mess=message;
		// Only this constructor stores the message and the context. onCreate reads the context to
		// reach the window manager, and the other constructors leave it null.
		this.context=context;
	}

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		message = (TextView) findViewById(R.id.dialog_title);
		btn_true = (Button) findViewById(R.id.dialog_true);
		btn_false = (Button) findViewById(R.id.dialog_false);
		message.setText(mess);
		// Neither button dismisses the dialog itself, and both call the listener with no check. A
		// listener therefore has to be set before the user can tap either button.
		btn_true.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickListener.onPosiClick(arg0);
			}
		});

		btn_false.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickListener.onNagaClick(arg0);
			}
		});
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		window.setGravity(Gravity.CENTER);
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		window.setAttributes(p);

	}

	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ClickListener {
		public void onPosiClick(View v);

		public void onNagaClick(View v);
	}
}
