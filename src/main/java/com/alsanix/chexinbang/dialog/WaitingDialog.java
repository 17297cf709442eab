/*
 * Wraps a plain Dialog styled with R.style.dialog that shows a loading layout with a caller-given
 * message. The constructor inflates the layout and sets the text once, and disMiss, cancle and
 * show only pass through to that dialog.
 */
package com.alsanix.chexinbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsanix.chexinbang.R;

/**
 * 正在加载
 */
public class WaitingDialog {

	private Dialog dialog;

	public WaitingDialog(Context context, String message) {
		dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog_layout, null);
		TextView tv_loading_message = (TextView) view
				.findViewById(R.id.tv_loading_message);
		tv_loading_message.setText(message);
		dialog.setContentView(view);
	}

	/**
	 * 关闭
	 */
	public void disMiss() {
		dialog.dismiss();
	}

	/**
	 * 设置是否可取消
	 * @param cancle
	 */
	public void cancle(boolean cancle) {
		dialog.setCancelable(cancle);
	}

	/**
	 * 显示
	 */
	public void show() {
		dialog.show();
	}
}
