/*
 * Shows the privacy consent as a centered, full-width window and records the user's choice through
 * SettingsUtil. The body text is formatted with the app's label. The last characters of the bottom
 * line form a link that opens HuaweiOtherProtocolActivity on top of the dialog. Accepting stores
 * the agreement and closes the dialog. Declining stores the refusal, closes this activity and the
 * one SDKManager reports as current, then ends the process. The back key and outside touches are
 * ignored, so the two buttons are the only way out.
 */
package com.brilavan.huawei.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.openalliance.ad.R;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.huawei.util.SettingsUtil;

/**
 * Consent dialog sized like a window. The back key is swallowed, so the user must accept or
 * decline.
 */
public class HuaweiProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * App name put into the consent body; empty until onCreate fills it from the manifest label.
     */
    public String APP_TITLE = "";
    public Button negativeBtn;
    public Button positiveBtn;
    public TextView protocolTitleTv;
    public TextView protocolContentTv;
    public TextView protocolBottomTv;

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on API 26 only, where the platform rejects fixed orientation requests from
        // translucent or floating activities.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ConfigVigame.getInstance().getScreenOrientation());
        }
        setContentView(R.layout.activity_protocol_dialog);
        // Full width, with the height of the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        protocolContentTv = findViewById(R.id.tv_msg);
        protocolTitleTv = findViewById(R.id.tv_title);
        protocolBottomTv = findViewById(R.id.tv_msg2);
        try {
            // APP_TITLE falls back to the manifest label. If the lookup fails, or the label is a
            // literal string with no resource, it stays empty, and the content is formatted with
            // no app name.
            int labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            if (TextUtils.isEmpty(this.APP_TITLE)) {
                this.APP_TITLE = getResources().getString(labelRes);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // APP_TITLE is the format argument of procotol_content; when it is empty, no name is
        // inserted.
        String content = String.format(this.getResources().getString(R.string.procotol_content), APP_TITLE);
        protocolContentTv.setText(content);
        protocolTitleTv.setText(R.string.procotol_title);
        String bottomText = getResources().getString(R.string.procotol_bottom);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bottomText);
        // The clickable range runs from bottomText.length()-5 to length()-1, the four characters
        // before the last one; for a 20-character string that is indices 15 to 18. The string
        // needs at least five characters or setSpan throws.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                HuaweiProtocolDialogActivity.this.showOtherProtocol();
            }

            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0569cc"));
                textPaint.setUnderlineText(false);
            }
        }, bottomText.length() - 5, bottomText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolBottomTv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the span is drawn but taps on it do nothing.
        protocolBottomTv.setMovementMethod(LinkMovementMethod.getInstance());
        negativeBtn = findViewById(R.id.btn_negative);
        // onClick branches on these tags, not on the view IDs.
        negativeBtn.setTag(1);
        positiveBtn = findViewById(R.id.btn_positive);
        positiveBtn.setTag(2);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tag 1 is decline and 2 is accept.
        Integer tag = (Integer) v.getTag();
        if (tag == 2) {
            SettingsUtil.getInstance(this).userAgree();
            finish();
        } else if (tag == 1) {
            SettingsUtil.getInstance(this).userDecline();
            finish();
            // commit has already written the refusal, so the next launch sees isReadProtocol true
            // and isAgreeProtocol false.
            if (SDKManager.getInstance().getCurrentActivity() != null) {
                SDKManager.getInstance().getCurrentActivity().finish();
            }
            System.exit(0);
        }
    }

    public void showOtherProtocol() {
        // Started on top; this dialog stays underneath and the user comes back to it.
        Intent intent = new Intent(this, HuaweiOtherProtocolActivity.class);
        startActivity(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps it from closing the dialog without a choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
