/*
 * Shows a dialog-styled consent screen for the user agreement and privacy terms. initView finds
 * the text view. initData fills it with one styled text whose two underlined blue links each open
 * UserProtocolActivity with url and title extras. initViewEvent wires two buttons that finish with
 * result code 2000 and a boolean privacy extra telling the caller whether the user agreed. Back
 * presses and outside touches do not close it.
 */
package com.jaltalin.kdsg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.span.Span;

public class PrivacyPolicyActivity extends BaseDialogThemeActivity {

    TextView tv_binding_text;

    @Override
    protected void initView() {
        // initData renders into this view, so this lookup has to have run before it.
        tv_binding_text = findViewById(R.id.tv_binding_text);
    }

    @Override
    protected void initData() {

        // Span joins the pieces in order, and into() renders the whole text into tv_binding_text;
        // 0xff0000ff is opaque blue in ARGB. Each link handler passes the page address as url and
        // the heading as title. UserProtocolActivity reads these back by exactly those keys, so
        // renaming one side breaks the page.
        Span.impl().append(Span.builder("感谢您游玩本游戏!在开始我们的游戏之前，请您先阅读并同意游戏用户协议和隐私政策，若您拒绝，将无法进入游戏\n" +
                "点击查看")).append(Span.builder("《用户协议》").textColor(0xff0000ff).underLine().click(new Span.OnClickSpanListener() {
            @Override
            public void onClick(String spanText, View view) {
                Intent intent = new Intent();
                intent.putExtra("url", "https://web.example/interface/website/userAgreement.php");
                intent.putExtra("title", "用户协议");
                intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                PrivacyPolicyActivity.this.startActivity(intent);
            }
        })).append(Span.builder("和")).append(Span.builder("《隐私条款》").textColor(0xff0000ff).underLine().click(new Span.OnClickSpanListener() {
            @Override
            public void onClick(String spanText, View widget) {
                Intent intent = new Intent();
                intent.putExtra("url", "https://web.example/interface/website/privacyPolicyPreferences.php");
                intent.putExtra("title", "隐私条款");
                intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                PrivacyPolicyActivity.this.startActivity(intent);
            }
        })).append(Span.builder("\n为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者不同意，若不同意则影响部分功能，" +
                "后续可通过系统设置中逐项查看以上的权限访问状态，并决定授权或撤销的相关权限。")).append(Span.builder("\n")).append(Span.builder("设备信息(READ PHONE STATE):\n")).append(Span.builder("为保障账号及交易安全并为您生成游客账号及设备标识，我们会申请您的设备权限以收集必要的设备信息，包含您的AndroidID、MAC地址、IMEI。" +
                "\n")).append(Span.builder("存储权限(STORAGE):\n")).append(Span.builder("为保障账号及交易安全并为您生成游客账号及设备标识，我们会申请您的设备存储权限。" +
                "\n")).append(Span.builder("WIFI权限(WIFLSTATE)\n")).append(Span.builder("为保证游戏网络通畅，我们会申请获取网络状态、MAC地址的权限。" +
                "\n")).append(Span.builder("安装包权限(REQUEST INSTALL PACKAGES)\n")).append(Span.builder("为保证游戏的正常替换更新，我们可能会向您申请读取安装包名列表的权限。" +
                "\n")).append(Span.builder("读取安装包名列表的权限android.permission.QUERY ALL PACKAGES\n")).append(Span.builder("为保证游戏广告投放，我们可能会获取您的游戏安装列表。" +
                "\n")).into(tv_binding_text);

    }

    @Override
    protected void initViewEvent() {
        // 必须选择，点击外侧不关闭
        setFinishOnTouchOutside(false);
        findViewById(R.id.guest_goto_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declines: the caller receives result code 2000 with privacy set to false.
                Intent intent = new Intent();
                intent.putExtra("privacy", false);
                setResult(2000, intent);
                finish();
            }
        });
        findViewById(R.id.guest_just_beging_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts with the same result code 2000, so the caller has to read the privacy
                // extra, here true, to tell the two buttons apart.
                Intent intent = new Intent();
                intent.putExtra("privacy", true);
                setResult(2000, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here and leaving onBackPressed empty, together with
        // setFinishOnTouchOutside(false), leaves the two buttons as the way to close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void onBackPressed() {
    }
}
