/*
 * Shows the camera preview on this surface and records short MPEG-4 clips from it. The camera
 * lives from surfaceCreated to surfaceDestroyed; record() must come in between, lending the camera
 * to a new MediaRecorder, and a main-thread timer counts seconds until stop() or the ten-second
 * limit. stop() tears down the recorder and takes the camera back, and it also runs when the
 * surface goes away.
 */
package com.alsanix.chexinbang.ui.view.recordview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

/**
 * 摄像头预览 + 小视频录制：record()开始录制到缓存目录下的新文件，每秒计时一次，
 * 到最长录制时间（10秒）自动停止并回调OnRecordFinishListener
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int RECORD_MAX_TIME = 10;//最长录制时间，秒

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mVecordFile;//录制的视频文件
    private int mTimeCount;//已录制秒数
    private OnRecordFinishListener mOnRecordFinishListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Rotates the preview by 90 degrees; the recording gets the same turn through
            // setOrientationHint(90).
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder is stopped before the camera is released, since it may still be using it.
        stop();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开始录制
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        mOnRecordFinishListener = onRecordFinishListener;
        mTimeCount = 0;
        try {
            // Each call makes a new, uniquely named file in the cache dir; the previous file is
            // left in place.
            mVecordFile = File.createTempFile("recording", ".mp4", getContext().getCacheDir());
            mMediaRecorder = new MediaRecorder();
            if (mCamera != null) {
                // The camera must be unlocked before MediaRecorder can use it; stop() locks it
                // again.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // output file, then prepare and start.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the half-built recorder is released and no timer is posted.
            stop();
            return;
        }
        mHandler.postDelayed(mTimer, 1000);
    }

    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            // Ticks come once per second, so the tenth tick, about ten seconds after start, stops
            // recording and tells the listener.
            if (mTimeCount >= RECORD_MAX_TIME) {
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 停止录制（已录制秒数保留到下次record）
     */
    public void stop() {
        // Removing the timer first keeps a pending tick from firing after the recorder is gone.
        mHandler.removeCallbacks(mTimer);
        if (mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws when nothing valid has been recorded yet, such as
                // right after start; catching it lets release still run.
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmVecordFile() {
        return mVecordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
