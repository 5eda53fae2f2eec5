// Stand-in for the com.tools.permission helper library (no registry serves it): the user-agreement
// panel. A vertical LinearLayout whose rows are built in code (it owns no resources): the
// protocol text, the "agree to" text, a start Button (the only Button child) and a "Refuse" text
// control. Clicking start records the acceptance in SharedPreferences and calls
// onProtocolAgreed(); clicking refuse only calls onProtocolRefused().
package com.tools.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.permission.storage.FlagStore;

public class ProtocolLayout extends LinearLayout {
    private static final String KEY_ACCEPTED = "protocol_accepted";

    private TextView protocol;
    private TextView agreeTo;
    private Button startButton;
    private TextView refuse;
    private OnProtocolListener onProtocolListener;

    public ProtocolLayout(Context context) {
        super(context);
        init(context);
    }

    public ProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        protocol = new TextView(context);
        protocol.setGravity(Gravity.CENTER);
        addView(protocol, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        agreeTo = new TextView(context);
        agreeTo.setGravity(Gravity.CENTER);
        addView(agreeTo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        startButton = new Button(context);
        startButton.setText("Start");
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlagStore.setFlag(getContext(), KEY_ACCEPTED, true);
                if (onProtocolListener != null) {
                    onProtocolListener.onProtocolAgreed();
                }
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refuse = new TextView(context);
        refuse.setText("Refuse");
        refuse.setGravity(Gravity.CENTER);
        refuse.setClickable(true);
        refuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProtocolListener != null) {
                    onProtocolListener.onProtocolRefused();
                }
            }
        });
        addView(refuse, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * True once start has been clicked on this install.
     */
    public boolean isProtocolAccepted() {
        return FlagStore.getFlag(getContext(), KEY_ACCEPTED);
    }

    public TextView getProtocol() {
        return protocol;
    }

    public TextView getAgreeTo() {
        return agreeTo;
    }

    public void setStartButtonTextColor(int color) {
        startButton.setTextColor(color);
    }

    public void setAgreeToColor(int color) {
        agreeTo.setTextColor(color);
    }

    public void setProtocolTextColor(int color) {
        protocol.setTextColor(color);
    }

    /**
     * Vertical gap, in pixels, above every row but the first.
     */
    public void setHeightSpace(int px) {
        for (int i = 1; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).topMargin = px;
        }
        requestLayout();
    }

    public void setStartBackground(int drawableRes) {
        startButton.setBackgroundResource(drawableRes);
    }

    public void setOnProtocolListener(OnProtocolListener listener) {
        this.onProtocolListener = listener;
    }

    public interface OnProtocolListener {
        void onProtocolAgreed();

        void onProtocolRefused();
    }
}
