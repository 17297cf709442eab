/*
 * Offers an app update in a centred dialog. If the user accepts, it downloads the new APK with
 * xUtils, shows progress, checks the file and passes it to the installer. onCreate sets up the
 * window and finds the views, and the confirm button starts downloadApk. From then on the
 * RequestCallBack drives the views through start, progress, success or failure. A downloaded file
 * is installed only when its package name and signatures match the running app's.
 */
package com.alsanix.chexinbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.updatebean.UpdateApkBean;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ApkUtil;

import java.io.File;
import java.util.Arrays;

public class UpdateApkDialog extends Dialog {

    private LinearLayout llProgressBoard;//显示进度条的model
    private ProgressBar pbProgress;//下载进度条
    private TextView txtCurrentSize, txtMaxSize;//txtCurrentSize 当前下载的文件大小，txtMaxSize文件总大小
    private Button update_dialog_false,update_dialog_true;//取消、更新按钮
    /**
     * Set only by the three-argument constructor. Without it, the message keeps its layout text
     * and the confirm button does nothing.
     */
    private UpdateApkBean updateApkBean;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.update_dialog_false://取消更新按钮
                    // Calls the callback's own onCancelled, which here only defers to the base
                    // class, and then closes the dialog. onStart hides this button, so this path
                    // only runs before a download begins.
                    callBack.onCancelled();
                    dismiss();//移除对话框
                    break;
                case R.id.update_dialog_true://开始下载新版本
                    if(updateApkBean != null)
                        downloadApk();
                    break;
            }
        }
    };
    RequestCallBack<File> callBack = new RequestCallBack<File>() {
        @Override
        public void onStart() {
            super.onStart();
            //显示下载进度，按钮不可点击
            llProgressBoard.setVisibility(View.VISIBLE);
            update_dialog_false.setVisibility(View.GONE);
            // Confirm is made unclickable so a second tap cannot start another download to the
            // same file. onSuccess and onFailure make it clickable again.
            update_dialog_true.setClickable(false);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Byte counts are cast to int for the progress bar. The percentage uses float
            // division: 2,500,000 of 10,000,000 bytes gives 0.25 times 100, shown as 25%.
            pbProgress.setMax((int) total);
            pbProgress.setProgress((int) current);
            String currentSize = Formatter.formatFileSize(getContext(),
                    current);// 格式化当前文件大小
            String maxSize = Formatter.formatFileSize(getContext(), total);// 格式化文件总大小
            txtCurrentSize.setText(currentSize+ "(" + (int)(((float)current)/((float)total)*100) + "%)");
            txtMaxSize.setText(maxSize);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            update_dialog_false.setVisibility(View.VISIBLE);
            update_dialog_true.setClickable(true);
            // The dialog closes before the check and the install, so any message after this point
            // appears as a toast.
            dismiss();

            String apkPath = HttpConst.cachepath + "CheXinBang.apk";
            // A file that fails the check is deleted and reported with the same toast as a failed
            // download.
            if (!isSignedLikeThisApp(apkPath)) {
                new File(apkPath).delete();
                ToastUtil.showGenericToast(getContext(), "下载失败，请稍后重试");
                return;
            }
            //提示安装
            ApkUtil.installApk(getContext(), apkPath);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.showGenericToast(getContext(), "下载失败，请稍后重试");
            // A failure puts the views back to their state before the download, then closes the
            // dialog.
            txtCurrentSize.setText("0M");
            txtMaxSize.setText("0M");
            llProgressBoard.setVisibility(View.GONE);
            update_dialog_false.setVisibility(View.VISIBLE);
            update_dialog_true.setClickable(true);
            dismiss();//移除对话框
        }
    };

    public UpdateApkDialog(Context context) {
        super(context);
    }

    public UpdateApkDialog(Context context, int themeResId, UpdateApkBean updateApkBean) {
        super(context, themeResId);
        this.updateApkBean = updateApkBean;
    }

    protected UpdateApkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER); // 居中
        layoutParams.width = (int)(display.getWidth()*0.8);
        window.setAttributes(layoutParams);

        TextView update_dialog_message = (TextView)findViewById(R.id.update_dialog_message);
        if(updateApkBean != null){
            update_dialog_message.setText("当前版本："+ApkUtil.getVersionName(getContext())+",新版本："+updateApkBean.getVersionNum());
        }
        llProgressBoard = (LinearLayout) findViewById(R.id.pDialogUpgradeApk_llProgressBoard);
        pbProgress = (ProgressBar) findViewById(R.id.pDialogUpgradeApk_pbProgress);
        txtCurrentSize = (TextView) findViewById(R.id.pDialogUpgradeApk_txtCurrentSize);
        txtMaxSize = (TextView) findViewById(R.id.pDialogUpgradeApk_txtMaxSize);
        update_dialog_false = (Button) findViewById(R.id.update_dialog_false);
        update_dialog_true = (Button) findViewById(R.id.update_dialog_true);
        update_dialog_false.setOnClickListener(clickListener);
        update_dialog_true.setOnClickListener(clickListener);
    }

    /**
     * Returns true only if the downloaded file parses as an APK with at least one signature,
     * declares this app's package name, and has a signature array equal, element by element and in
     * order, to the installed app's. An unreadable file gives a null archive and so returns false.
     * If the installed package cannot be found, NameNotFoundException is thrown and the method
     * also returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getContext().getPackageManager();
            String packageName = getContext().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Must run only after onCreate, because the callback writes to the views found there. The URL
     * comes from the bean, which the click handler has already checked for null.
     */
    private void downloadApk(){
        HttpUtils httpUtils = new HttpUtils();
        // Saves to the same path checked in onSuccess. The false flag makes the library overwrite
        // any file already there, and the signature check covers the result.
        httpUtils.download(updateApkBean.getUrl(), HttpConst.cachepath + "CheXinBang.apk", false,callBack);
    }
}
