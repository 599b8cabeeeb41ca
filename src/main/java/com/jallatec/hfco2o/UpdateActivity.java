/*
 * Downloads an APK from the "apkUrl" intent extra to external storage as huifencheng.apk and shows
 * the progress. It then opens the system installer, but only if the file has this app's package
 * name and signatures. A button click either skips straight to the finished state when the file
 * exists, or starts `mdownApk` on a background thread. That thread reports DOWN_UPDATE, DOWN_OVER
 * or DOWN_ERROR through `mHandler`. DOWN_OVER starts `down_sleep`, which waits and then installs,
 * and DOWN_ERROR removes the partial file. The download thread writes `progress` and the handler
 * reads it. The back key sets `isCancel`, so a later DOWN_OVER deletes the file instead of
 * installing it.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.DownloadProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.syvavan.aframe.net.HttpChannel;

public class UpdateActivity extends Activity{
	private DownloadProgressBar downloadProgressBar;
	private TextView downloadBtn;
	private Thread downLoadThread;
	/**
	 * A percentage from 0 to 100, written by the download thread and shown by mHandler.
	 */
	private int progress;
	private TextView tv;
	/**
	 * Set by the back key. DOWN_OVER then deletes the file instead of installing it.
	 */
	private boolean isCancel=false;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	private static final String APK_NAME = "huifencheng.apk";
	private String apkUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);
		downloadProgressBar = (DownloadProgressBar) this.findViewById(R.id.downloadprogressbar);
		tv=(TextView) this.findViewById(R.id.update_data);
		tv.setText("");
		downloadBtn = (TextView) this.findViewById(R.id.downloadBtn);
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An existing file skips the download and goes directly to the DOWN_OVER handling.
				if(!fileIsExists())
				{
					// Blocks a second download thread; only DOWN_ERROR makes the button clickable
					// again.
					downloadBtn.setClickable(false);
					downloadProgressBar.playManualProgressAnimation();
				   downloadApk();
				}
				else
				{
				   mHandler.sendEmptyMessage(DOWN_OVER);
				}
				
			}
		});
		downloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener(){
			@Override
			public void onProgressUpdate(float currentPlayTime) {
			}
			@Override
			public void onAnimationStarted(){
				// The progress bar stays disabled while its animation plays and is enabled again
				// when it ends.
				downloadProgressBar.setEnabled(false);
			}
			@Override
			public void onAnimationEnded(){
				downloadProgressBar.setEnabled(true);
			}
			@Override
			public void onAnimationError(){
			}
			@Override
			public void onManualProgressStarted(){
			}
			@Override
			public void onManualProgressEnded(){
			}
			@Override
			public void onAnimationSuccess() {

			}	
			});

	}
	private Runnable mdownApk = new Runnable() {		
		@SuppressWarnings("resource")
		@Override
		public void run() {
			int oldProgress = 0;
			Intent intent = getIntent();
			apkUrl= intent.getStringExtra("apkUrl");
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(HttpChannel.toServer(apkUrl));
			HttpResponse response;
			try {
				response = client.execute(get);
				//得到网络连接信息
				HttpEntity entity = response.getEntity();
                // Content-Length of the response, used below as the divisor for the percentage.
                long length = entity.getContentLength();  
                InputStream is = entity.getContent();
                FileOutputStream fileOutputStream = null;
				if(is!=null)
				{
					File file = new File(
                            Environment.getExternalStorageDirectory(),
                            APK_NAME);
					fileOutputStream = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int readCount = -1;
					int count = 0;
					while((readCount = is.read(buffer)) != -1)
					{
						fileOutputStream.write(buffer,0,readCount);
						count += readCount;
						// For example, 51200 bytes of a 1024000-byte file gives 0.05 × 100 = 5.
						progress = (int)(((float)count/length)*100);
						// oldProgress is not changed in the loop, so from 1% on, every 1024-byte
						// chunk posts DOWN_UPDATE.
						if(progress-oldProgress>=1)
						{
							  mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}				
				}
				fileOutputStream.flush();
				if(fileOutputStream != null)
				{
					fileOutputStream.close();				
				}			 
				 // Sent only after the stream has been fully written and the file closed.
				 mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Protocol errors and I/O errors both end in DOWN_ERROR.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}			   
		}		
	};
	/**
	 * Waits 2 seconds on its own thread before installApk, so the UI thread is never blocked.
	 */
	private Runnable down_sleep = new Runnable(){
		@Override
		public void run() {
			try{
				Thread.sleep(2000);
				installApk();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};	
	/**
	 * Created on the main thread, so these view updates run there even though the messages come
	 * from worker threads.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadProgressBar.setProgress(progress);
				downloadBtn.setText(progress+"%");
				break;
			case DOWN_OVER:
				// Back was pressed and the activity is already finishing, so the finished download
				// is removed.
				if(isCancel)
				{
				  deleteFile();
				}
				else
				{
				  Thread mthread = new Thread(down_sleep);
				  mthread.start();
				}
				break;
			case DOWN_ERROR:
				// 下载失败：删除不完整的安装包，可重新下载
				deleteFile();
				downloadBtn.setClickable(true);
				MyToastUtil.createToastConfig().ToastShow(UpdateActivity.this, getString(R.string.toast_no_network));
				break;
			default:
				break;
		   }
		}
	};

	/**
	 * 判断文件是否存在
	 */
	private boolean fileIsExists() {  
		// Any exception while checking is treated as the file being absent.
		try{  
			File f=new File("/sdcard/huifencheng.apk");  
			if(!f.exists())
			{
				return false;
			}
		}  
		catch (Exception e) {    
			return false;  
		}   
		return true;  
	}
	private void downloadApk() {		
		downLoadThread = new Thread(mdownApk);
		downLoadThread.start();		
	}
	private void installApk() {
		File apk = new File("/sdcard/huifencheng.apk");
		// A package name or signature mismatch deletes the file and closes the screen without
		// installing.
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			finish();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start as its own task while this activity finishes.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(new File("/sdcard/huifencheng.apk")), "application/vnd.android.package-archive");
		UpdateActivity.this.startActivity(i);
		finish();
	}
	/**
	 * 检查安装包与当前应用的包名和签名是否一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// Returns true only if the package names match and both signature arrays are equal element
		// by element. Null or empty archive signatures, or any exception, give false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode){
		// Nothing stops a running download here; when it finishes, isCancel makes its DOWN_OVER
		// delete the file.
		case KeyEvent.KEYCODE_BACK:	
			finish();
			isCancel=true;
			MyToastUtil.createToastConfig().ToastShow(this, "取消下载！");
			break
			;
		default:
			ret = super.onKeyDown(keyCode, event);						
			break;
		}
		return ret;
	}
	/**
	 * Does nothing if the file is absent; otherwise it notifies the media scanner, then deletes
	 * the file.
	 */
	public void deleteFile() {             
        File file = new File("/sdcard/huifencheng.apk");
        if (file.exists()) {        	
        	 System.out.println("文件存在1");
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(file);
            localIntent.setData(localUri);
            sendBroadcast(localIntent);
            file.delete();
        }
    }

}
