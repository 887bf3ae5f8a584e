/*
 * Plays one startup video full-screen from the app's resource directory, then closes itself. It
 * calls scpay.processPlayVideoFinish() when the video completes and on each setup failure it
 * checks. onCreate finds the SurfaceView and registers this activity as its holder callback. Once
 * the surface exists, surfaceCreated builds a MediaPlayer bound to it and prepares it
 * asynchronously. onPrepared fits the view to the video's aspect ratio and starts playback, and
 * onCompletion releases the player before finishing.
 */
package com.jaltalin.kdsg;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;

public class PlayVideo extends Activity implements
		SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private MediaPlayer mMediaPlayer 	= null;
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mSurfaceView;
	private int mVideoHeight;
	private int mVideoWidth;
	/**
	 * Per-axis ratios of screen size to video size, recomputed by setPlayVideoWH each time it
	 * finds a known video size.
	 */
	private float mScaleHeight = 1.0f;	//高宽比例
	private float mScaleWidth = 1.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kdsg_play_video);

		mSurfaceView = findViewById(R.id.mSurfaceView);
		// Without the view there is no surface to draw on, so the activity ends and reports
		// playback as finished straight away.
		if (mSurfaceView == null) {
			finish();
			scpay.processPlayVideoFinish();		// 通知视频播放结束
			return;
		}

		startPlayVideo();	// 启动视频
	}

	//屏蔽确定键和方向键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the release of the select and direction keys so they have no
		// effect here; every other key, back included, returns false and gets default handling.
		if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {	//确定
			return true;
		}else if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {	//下
			return true;
		}else if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){	//左
			return true;
		}else if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ){	//右
			return true;
		}else if( keyCode == KeyEvent.KEYCODE_DPAD_UP) {	//上
			return true;
		}else if ((keyCode == KeyEvent.KEYCODE_BACK)) {		//返回
			if( event.getRepeatCount() == 0 ) {
			}
		}
		return false;
	}
	
	public void startPlayVideo(){ 
		if (mSurfaceView == null) {
			finish();
			scpay.processPlayVideoFinish();		// 通知视频播放结束
			return;
		}
		mSurfaceHolder =  mSurfaceView.getHolder();
		if (mSurfaceHolder == null) {
			finish();
			scpay.processPlayVideoFinish();		// 通知视频播放结束
			return;
		}
		// Playback is not started here: the player needs a live surface, so playVideo runs from
		// surfaceCreated once the holder reports one.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private boolean playVideo(){
		// A second surfaceCreated would otherwise replace the field while the old player still
		// held its resources.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();		// 释放旧的播放器
		}
		mMediaPlayer 	= new MediaPlayer();		// 媒体播放器
		if (mMediaPlayer == null) {
			finish();
			scpay.processPlayVideoFinish();		// 通知视频播放结束
			return false;
		}

		try{
			String videoName 	= "common/video/launchvideo.mp4";
			// The resource root is concatenated with the relative path directly, so the root has
			// to end with a path separator.
			String videoPath 	= scpay.scGetResourcesPath() + videoName;
			mMediaPlayer.setDataSource(videoPath);
		}catch(Exception e) {
			finish();
			scpay.processPlayVideoFinish();		// 通知视频播放结束
			return false;
		}

		mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.prepareAsync();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Called here and again from onPrepared, because before preparation the player usually
		// reports a zero size and this call then returns without touching the layout.
		setPlayVideoWH();
		return true;
	}

	/**
	 * Fits the SurfaceView inside the screen with the video's aspect ratio and centers it with
	 * margins. Example: a 640x480 video on a 1920x1080 screen gives a height ratio of 2.25 and a
	 * width ratio of 3. 640*2.25=1440 fits in 1920, so the scale is 2.25, and the view becomes
	 * 1440x1080 with left margin 240 and top margin 0.
	 */
	private void setPlayVideoWH() {
		if (mMediaPlayer != null) {
			DisplayMetrics dm = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    float screenWidth	= dm.widthPixels;
		    float screenHeight	= dm.heightPixels;
			mVideoHeight 		= mMediaPlayer.getVideoHeight();        
		    mVideoWidth 		= mMediaPlayer.getVideoWidth();	

			// Zero means the size is not known yet or there is no video track; returning also
			// keeps the ratios below from dividing by zero.
			if ( mVideoHeight == 0 || mVideoWidth == 0 ) {
				return;
			}
		    
			// The surface buffer keeps the video's own resolution; the enlarged view below
			// stretches it to the chosen scale.
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			mScaleHeight = screenHeight / mVideoHeight;
			mScaleWidth = screenWidth / mVideoWidth;

			float scale		= 0f;
			if (mSurfaceView == null) {
				mSurfaceView = findViewById(R.id.mSurfaceView);
				if (mSurfaceView == null) {
					return;
				}
			}
	
			if( screenWidth >= ( mVideoWidth * mScaleHeight ) ) {
				scale 		= mScaleHeight;
			}else if( screenHeight >= ( mVideoHeight * mScaleWidth )) {
				scale 		= mScaleWidth;
			}

			// scale stays 0 when neither fit test passes, and the layout is then left as it is.
			if( scale != 0f ) {	
				// The cast requires the SurfaceView's parent to be a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
				lp.leftMargin	= (int) (screenWidth - (mVideoWidth * scale)) / 2;
				lp.topMargin 	= (int)(screenHeight - (mVideoHeight * scale)) / 2;
				lp.width 		= (int)(mVideoWidth * scale);
				lp.height 		= (int)(mVideoHeight * scale);
				mSurfaceView.setLayoutParams(lp);	
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mMediaPlayer != null) {
			setPlayVideoWH();
        	mMediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing the field after release makes the null check in onPrepared skip any later call
		// on the freed player.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer 	= null;
		}

		finish();
		scpay.processPlayVideoFinish();		// 通知视频播放结束
	}

	public boolean fileIsExists(String strFile)	{
		File f=new File(strFile);
		if(!f.exists()) {
			return false;
		}
		return true;
	}

	public void printLog(String logstr){
		System.out.println("playVedio--------------------------"+logstr);
	}

}
