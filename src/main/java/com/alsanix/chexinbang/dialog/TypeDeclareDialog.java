/*
 * Shows a centred dialog with one block of text about a package type and a back icon that closes
 * it. The three-argument constructor sets the text and the context. onCreate puts the text into
 * the view and sets the window width to 90% of the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alsanix.chexinbang.R;

/**
 * 套餐类型申明dialog
 */
public class TypeDeclareDialog extends Dialog {

	private Context context;
	/**
	 * Starts as an empty string, so the view shows nothing when a constructor that takes no text
	 * is used.
	 */
	private String content = "";

	public TypeDeclareDialog(Context context) {
		super(context);
	}

	public TypeDeclareDialog(Context context, int themeResId,String content) {
		super(context, themeResId);
		this.content = content;
		this.context = context;
	}

	public TypeDeclareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_declare_dialog_layout);
		TextView type_declare_dialog_content = (TextView)findViewById(R.id.type_declare_dialog_content);
		type_declare_dialog_content.setText(content);
		ImageView type_declare_dialog_back = (ImageView)findViewById(R.id.type_declare_dialog_back);
		type_declare_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeDeclareDialog.this.dismiss();
			}
		});
		// Uses the stored context, which only the three-argument constructor sets. A
		// 720-pixel-wide screen, for example, gives a 648-pixel-wide dialog.
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		window.setGravity(Gravity.CENTER);
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		window.setAttributes(p);
	}


}
