/*
 * Shows the splash screen and decides whether to wait for the user to accept a usage protocol. If
 * ProtocolLayout reports it already accepted, Back is blocked and gotoNextPage runs after one
 * second. Otherwise the layout is shown with its agreement text styled, and the user's agree or
 * refuse callback either moves on or closes the activity. gotoNextPage finishes the splash and
 * opens the unlock screen when the "is_lock" preference is true, or the guide screen otherwise.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.tools.permission.util.FlagStore;
import com.tools.permission.view.ProtocolLayout;

public class SplashActivity extends BaseActivity implements ProtocolLayout.OnProtocolListener {
    private ProtocolLayout protocolLayout;
    /**
     * Guards onBackPressed: it is false only during the automatic one-second wait, so Back cannot
     * cancel that hand-off.
     */
    private boolean allowBack = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews dereferences protocolLayout, which initData assigns, so it is called here
        // after super.onCreate.
        initEmpty();
        initViews();
        if (protocolLayout.isProtocolAccepted()) {
            allowBack = false;
            // The delayed task is posted on the layout's view, so it runs on the main thread after
            // about 1000 ms.
            protocolLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNextPage();
                }
            }, 1000);
        } else {
            allowBack = true;
            protocolLayout.setStartButtonTextColor(Color.parseColor("#FFFFFFFF"));
            protocolLayout.setVisibility(View.VISIBLE);
            protocolLayout.setAgreeToColor(
                    getResources().getColor(R.color.splash_text_color));
            protocolLayout.setProtocolTextColor(
                    getResources().getColor(R.color.splash_text_color));
            protocolLayout.setHeightSpace(FlagStore.dpToPx(this, 6));
        }
        applyLockCheck();
    }

    @Override
    protected void beforeContentView() {
        super.beforeContentView();
        // Clears the inherited needLock flag after the base class's own beforeContentView has run.
        needLock = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        protocolLayout = (ProtocolLayout) findViewById(R.id.protocol_layout);
        protocolLayout.setOnProtocolListener(this);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    public void initViews() {
        // Starts hidden; onCreate shows it only when the protocol is not yet accepted.
        protocolLayout.setVisibility(View.GONE);
        protocolLayout.setStartBackground(R.drawable.selector_button_bg);
        // Any exception from changing the protocol view's typeface or text is swallowed, so splash
        // setup carries on.
        try {
            protocolLayout.getProtocol().setTypeface(null, Typeface.ITALIC);
            protocolLayout.getProtocol().setText(null);
        } catch (Exception e) {
        }
        setupAgreementText();
    }

    private void setupAgreementText() {
        TextView label = protocolLayout.getAgreeTo();
        String text = getResources().getString(R.string.agree_to);
        String protocol = getResources().getString(R.string.tr);

        StringBuilder sb = new StringBuilder();
        // Builds "<agree text> <protocol text>", then locates the protocol part so only that part
        // becomes a link.
        sb.append(text).append(" ").append(protocol);

        // indexOf returns the first match, so if the protocol words also occur inside the agree
        // text, the link lands on that earlier occurrence; -1 (not found) skips the link.
        int startIndex = sb.indexOf(protocol);
        int endIndex = startIndex + protocol.length();

        SpannableStringBuilder spanText = new SpannableStringBuilder(sb.toString());

        if (startIndex > -1) {
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    String protocolUrl = "https://policy.example/privacy";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(protocolUrl));
                    // Failures such as no activity able to open the link are ignored.
                    try {
                        startActivity(browserIntent);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the splash text colour, underlined and without shadow,
                    // instead of the default link style.
                    ds.setColor(
                            SplashActivity.this.getResources().getColor(R.color.splash_text_color));
                    ds.clearShadowLayer();
                    ds.setUnderlineText(true);

                }
            };
            spanText.setSpan(cs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label.setText(spanText);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; highlight colour 0 is
        // transparent, so no tap highlight is drawn.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        label.setHighlightColor(0);
        label.setOnClickListener(null);
    }

    @Override
    public void onProtocolAgreed() {
        gotoNextPage();
    }

    @Override
    public void onProtocolRefused() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        }
    }

    public void gotoNextPage() {
        // The splash finishes first, then the "is_lock" preference picks the unlock screen (told
        // which package and where the request came from) or the guide.
        finish();
        if (PrefsHelper.getInstance().getBoolean("is_lock", false)) {
            // go to unlock page
            Intent unlockIntent = new Intent(this, SmartGestureSelfUnlockActivity.class);
            unlockIntent.putExtra("lock_package_name", "com.free.privacy.smart.applock");
            unlockIntent.putExtra("lock_from", "lock_from_splash");
            startActivity(unlockIntent);
        } else {
            // go to guide page
            Intent guideIntent = new Intent(this, SmartAppLockGuideActivity.class);
            startActivity(guideIntent);
        }
        // Fades in the next screen with no exit animation for the splash.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    private void initEmpty() {
    }
}
