/*
 * Base for dialog-styled activities. onCreate sets the layout, sizes the window, lets a touch
 * outside finish it, and then calls initView, initData and initViewEvent in that order. Subclasses
 * share one loading dialog that is created lazily and dismissed when the activity is destroyed.
 */
package com.jaltalin.kdsg;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialogThemeActivity extends AppCompatActivity {
    private static final String TAG = "BaseDialogThemeActivity";
    private LoadingDialog loadingDialog;

    protected abstract int getContentViewID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initViewEvent();

    /**
     * Reuses the existing dialog if there is one, and does nothing once the activity is finishing.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The reference is dropped so that the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        //拿到当前窗体属性
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        int width = d.getWidth();
        int height = d.getHeight();
        Log.i(TAG, "width:" + width + "height:" + height);
        if (width > height) {
            // In landscape the window takes 70% of the width, for example 1920 x 1080 gives 1344
            // pixels; in portrait it takes the full width.
            p.width = (int) (d.getWidth() * 0.7);
            getWindow().setAttributes(p);
        } else {
            p.width = d.getWidth(); //宽度设置为屏幕
            getWindow().setAttributes(p);
        }
        //点击外侧关闭
        setFinishOnTouchOutside(true);

        initView();
        initData();
        initViewEvent();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
