/*
 * A hold-to-record screen for a short video. Pressing the shoot button starts recording with a
 * finish listener, and releasing it after a count above 3 stops the recorder and returns the file
 * path under "videoPath" with RESULT_OK. If the recorder finishes on its own while the count is
 * below 10, the same return happens from the listener. A release at a count of 3 or less deletes
 * the file, stops recording and keeps the screen open. The success flag stops the release handler
 * from returning a second time after the listener already has.
 */
package com.alsanix.chexinbang.ui.activity.carfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.view.recordview.MovieRecorderView;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.record_layout)
public class RecordActivity extends BasicActivity {

    @ViewInject(R.id.movieRecorderView)
    private MovieRecorderView movieRecorderView;
    @ViewInject(R.id.shoot_button)
    private Button shoot_button;
    /**
     * Set before each return so that only the first of the listener and the release handler
     * finishes the screen.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shoot_button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shoot_button.setBackgroundResource(R.mipmap.bg_movie_add_shoot_select);
                    movieRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {//少于10秒
                            if (movieRecorderView.getTimeCount() < 10) {
                                success = true;
                                finishActivity();
                            }
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    shoot_button.setBackgroundResource(R.mipmap.bg_movie_add_shoot);
                    // A count of 3 or less is too short, so exactly 3 deletes the recording.
                    if (movieRecorderView.getTimeCount() > 3) {//大于3秒
                        if (!success) {
                            success = true;
                            finishActivity();
                        }
                    } else {
                        // Cleared so that a later press can return normally.
                        success = false;
                        if (movieRecorderView.getmVecordFile() != null)
                            movieRecorderView.getmVecordFile().delete();//删除视频文件
                        movieRecorderView.stop();
                        ToastUtil.showGenericToast(me, "视频录制时间太短");
                    }
                }
                // Every touch is consumed; the down event must be consumed for the up event to
                // reach this listener.
                return true;
            }
        });
    }

    private void finishActivity() {
        // Recording is stopped before the file path is read and returned.
        movieRecorderView.stop();
        Intent intent = new Intent();
        intent.putExtra("videoPath", movieRecorderView.getmVecordFile().toString());
        // The path goes back to the caller's onActivityResult, which the publish screen handles
        // under request code 2.
        ActivityUtil.goBack(me, RESULT_OK, intent);
    }
}
