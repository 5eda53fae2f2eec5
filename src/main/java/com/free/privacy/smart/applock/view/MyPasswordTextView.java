/*
 * A text view that holds a password string separate from its displayed text. Setting a non-empty
 * value marks the view selected and, through a Handler message, reports the value to the listener
 * on a later pass of the looper. An empty or null value only clears the selected state and
 * notifies no one.
 */
package com.free.privacy.smart.applock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MyPasswordTextView extends AppCompatTextView {

    private OnMyTextChangedListener textChangedListener;
    private String textContent = "";

    public MyPasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyTextChangedListener(OnMyTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setTextContent(String text) {
        textContent = text;
        if (!TextUtils.isEmpty(text)) {
            // The listener runs later, not inside this call, and reads textContent at that time,
            // so a newer value set in between is the one reported.
            notifyHandler.sendEmptyMessage(0);
        } else {
            setSelected(false);
        }
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * Created with the looper of the thread that builds the view. It ignores the message's what
     * value.
     */
    private Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setSelected(true);
            if (textChangedListener != null)
                textChangedListener.onTextChanged(textContent);
        }
    };

    public interface OnMyTextChangedListener {
        void onTextChanged(String curStr);
    }

}
