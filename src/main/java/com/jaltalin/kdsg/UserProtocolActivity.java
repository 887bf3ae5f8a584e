/*
 * Shows a web page in a dialog-styled activity, taking its address and heading from the url and
 * title extras of the launching intent. A loading dialog appears when loading starts and is
 * dismissed when the WebView reports full progress. The confirm button closes the activity.
 */
package com.jaltalin.kdsg;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

public class UserProtocolActivity extends BaseDialogThemeActivity {
    private WebView webView;
    private TextView protocol_top_title;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // Reuses the dialog if one is still held; hideLoading clears the field, so the next call
        // after a hide creates a fresh dialog.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(UserProtocolActivity.this);
            loadingDialog.show();
        }else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_user_protocol_wv);
        protocol_top_title = findViewById(R.id.protocol_top_title);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress of 100 counts as loaded; earlier updates leave the dialog
                // showing.
                if (newProgress == 100){
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        Intent intent = getIntent();

        // A missing extra comes back as null.
        String protocolUrl = intent.getStringExtra("url");
        String protocolTitle = intent.getStringExtra("title");

        protocol_top_title.setText(protocolTitle);
        webView.loadUrl(protocolUrl);
    }

    @Override
    protected void initViewEvent() {
        //确认按钮
        findViewById(R.id.protocol_comfirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_protocol;
    }
}
