/*
 * A title-less rating dialog. A star tap in the rating bar leads to updateRating, which enables
 * the action button, records the zero-based rating and switches the face image and the button
 * label. The button sends low ratings to an email chooser and the top rating to the app's store
 * page, then dismisses the dialog. Both paths set the show_rate flag. The button, the close icon
 * and a cancel each dismiss the dialog and notify the optional dismiss listener.
 */
package com.free.privacy.smart.applock.rateus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

public class RateUsDialog extends DialogFragment {

    private ImageView indicatorView;
    private Button feedbackButton;
    private CustomRatingBar ratingBar;
    private ImageView closeButton;

    /**
     * The zero-based star index from the rating bar, from 0 to 4; it stays at 0 until the first
     * tap.
     */
    private int selectedRating;
    /**
     * Set only by newInstance and not kept in the arguments, so a recreated instance holds null
     * and the null checks below skip the callback.
     */
    private RateUsDialog.OnRateDismissListener dismissListener;

    public static RateUsDialog newInstance(RateUsDialog.OnRateDismissListener listener){
        RateUsDialog dialog = new RateUsDialog();
        dialog.setArguments(new Bundle());
        dialog.dismissListener = listener;
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.RatingDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_rating, container, false);

        ratingBar = view.findViewById(R.id.ratingBar);
        indicatorView = view.findViewById(R.id.rate_indicator);
        feedbackButton = view.findViewById(R.id.btn_feed);
        // Kept off until a star is tapped, so the button cannot act on a rating of 0 nobody chose.
        feedbackButton.setEnabled(false);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ratings 0 to 3 (one to four stars) lead to email; only 4 (five stars) leads to
                // the store page.
                if (selectedRating < 4) {
                    sendFeedbackEmail(selectedRating);
                } else {
                    rateOnMarket();
                }
                // Dismisses after starting the chosen activity, so the dialog is gone when the
                // user returns.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onRateDismissed();
                }
            }
        });

        closeButton = view.findViewById(R.id.rateClose);
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (dismissListener != null) {
                dismissListener.onRateDismissed();
            }
        });

        // Wires the rating bar to updateRating, which is what enables the feedback button.
        ratingBar.setOnRatingChangeListener(this::updateRating);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or a tap outside the dialog gets the same dismiss-and-notify handling as
        // the close icon.
        Log.d("RateUs", "onCancel");
        dismiss();
        if (dismissListener != null) {
            dismissListener.onRateDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateRating(int rating){
        feedbackButton.setEnabled(true);
        // The cast requires the button's background to be a GradientDrawable; the fixed color
        // replaces its disabled look.
        GradientDrawable backgroundGradient = (GradientDrawable) feedbackButton.getBackground();
        backgroundGradient.setColor(Color.parseColor("#008BFF"));

        selectedRating = rating;
        switch (selectedRating) {
            case 0:
                indicatorView.setImageResource(R.drawable.cry);
                break;
            case 1:
                indicatorView.setImageResource(R.drawable.sad);
                break;
            case 2:
                indicatorView.setImageResource(R.drawable.normal);
                break;
            case 3:
                indicatorView.setImageResource(R.drawable.happy);
                break;
            case 4:
                indicatorView.setImageResource(R.drawable.excellent);
                break;
        }

        // Uses the same cutoff as the click handler, so the label always matches the action the
        // button will take.
        if (rating < 4) {
            feedbackButton.setText("Feed Back");
        } else {
            feedbackButton.setText("Rate Us");
        }
    }

    public interface OnRateDismissListener{
        void onRateDismissed();
    }

    public void suppressAgain() {
        // Stores true under show_rate in the shared preferences helper; both rate paths call this
        // before anything else.
        PrefsHelper.getInstance().putBoolean("show_rate", true);
    }

    private void sendFeedbackEmail(int rating) {
        suppressAgain();

        Context activity = getContext();
        // SENDTO with a mailto URI limits the chooser to email apps.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@applock.example", null));
        // The flag has already been saved, so a detached fragment still records it even though no
        // chooser opens.
        if(activity == null){
            return;
        }
        activity.startActivity(Intent.createChooser(i, "Email Us"));
        EventTracker.getInstance(SmartLockApplication.getAppContext()).track("rateUs");
    }

    private void rateOnMarket() {
        suppressAgain();
        Context activity = getContext();
        if(activity == null){
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY and NEW_DOCUMENT with MULTIPLE_TASK open the store page as its own task, away
        // from the app's back stack.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        goToMarket.addFlags(flags);

        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }

        EventTracker.getInstance(SmartLockApplication.getAppContext()).track("rateFiveStar");
    }
}
