/*
 * Splash screen that waits about three seconds, asks the server for the latest version code, then
 * moves on to MainActivity. A background thread sleeps, then posts message 0 to myHandler, which
 * calls versionCheck on the main thread. A server refusal, a parse error, a network failure, an
 * up-to-date version or unmounted external storage each end in gotoActivity(false); only a newer
 * server version with external storage mounted calls gotoActivity(true), which passes the
 * canUpdata flag on. The back key is swallowed for the whole splash.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class SplshActivity extends BaseActivity {
    private int time;
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch the UI and start requests.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 0 is handled; any other message is passed straight to the superclass.
                case 0:
                    versionCheck();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.splsh_layout);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Delay in milliseconds before the version check is triggered.
        time = 3000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored and the message is still sent, possibly
                    // early.
                    Thread.sleep(time);
                } catch (Exception e) {
                }
                Message msg = new Message();
                msg.what = 0;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode  == KeyEvent.KEYCODE_BACK){
            // Returning true consumes Back so the splash cannot be dismissed.
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    protected boolean firstsInstall() {
        // Reads the flag from the private preferences file tfp, defaulting to true when it was
        // never stored.
        SharedPreferences pre = getSharedPreferences("tfp", MODE_PRIVATE);
        return pre.getBoolean("isFirstIn", true);
    }

    public void gotoActivity(boolean canUpdata) {
        // With true, MainActivity gets the canUpdata extra and this activity finishes; with false
        // the navigation is left to skipActivity.
        if (canUpdata) {
            Intent i = new Intent(aty, MainActivity.class);
            i.putExtra("canUpdata", canUpdata);
            startActivity(i);
            finish();
        } else {
            skipActivity(aty, MainActivity.class);
        }
    }

    /**
     * 版本更新检查
     */
    private void versionCheck() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/checkVersion.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        System.out.println("检查版本更新返回的结果是什么呢>>>"+response.toString());
                        try {
                            JSONObject jsonStr = new JSONObject(response);
                            boolean result = jsonStr.getBoolean("result");
                            String msg = jsonStr.getString("msg");
                            if (!result) {
                                MyToastUtil.createToastConfig().ToastShow(aty, msg);
                                gotoActivity(false);
                            } else {
                                JSONObject jsonobj = jsonStr.getJSONObject("map");
                                int versionCode = Integer.parseInt(jsonobj.getString("version"));
                                // getVersion returns 0 when the package lookup fails, so any
                                // positive server version then counts as newer; for example
                                // installed 5 against server 6 takes the update path.
                                if (getVersion() < versionCode) {
                                    // An update is only offered when external storage is mounted.
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                        gotoActivity(true);
                                    } else {
                                        MyToastUtil.createToastConfig().ToastShow(aty, "sd卡不存在，无法更新app");
                                        gotoActivity(false);
                                    }
                                } else {
                                    gotoActivity(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            gotoActivity(false);
                        }

                    }

                    @Override
                    public void onFailure(int netStatus) {

                        // Navigation starts before the failure toast is shown; -1 and 404 select
                        // specific messages and other statuses a generic one.
                        gotoActivity(false);
                        if (netStatus == -1) {
                            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
                        } else if (netStatus == 404) {
                            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
                        }
                    }

                });
        channel.request(request);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersion() {
        int version = 0;
        try {
            PackageManager manager = aty.getPackageManager();
            // Flags of 0 request only the basic package info, which includes versionCode.
            PackageInfo info = manager.getPackageInfo(aty.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
