/*
 * A five-star picker built from images in an inflated layout. Tapping a star fills that star and
 * every star before it, then reports the zero-based star index to the listener. The star views and
 * their click handlers exist only after inflation finishes, so setRating must not be called before
 * then.
 */
package com.free.privacy.smart.applock.rateus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.free.privacy.smart.applock.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRatingBar extends LinearLayout {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Holds the stars in order, index 0 to 4; the rating value used everywhere is this index.
     */
    List<ImageView> starViews ;

    private OnRatingChangeListener ratingListener;

    public void setOnRatingChangeListener(OnRatingChangeListener listener){
        this.ratingListener = listener;
    }

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation, so the star layout is added as children of this view.
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.v_custom_ratingbar, this);
        starViews = new ArrayList<>();

        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);

        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setImageResource(R.drawable.star_gray);
            // Copied into an effectively final local so the lambda captures this star's index and
            // not the loop variable.
            int idx = i;
            starViews.get(i).setOnClickListener(view -> {
                setRating(idx);
                // A listener is expected to be set before any star is tapped.
                ratingListener.onRatingChanged(idx);
            });
        }
    }

    public interface OnRatingChangeListener{
        void onRatingChanged(int rating);
    }

    /**
     * Indices above rating turn gray and the rest turn filled. For example, rating 2 fills stars 0
     * to 2 and grays stars 3 and 4; rating -1 would gray all five.
     */
    public void setRating(int rating){
        for (int i = rating + 1; i < starViews.size(); i++) {
            starViews.get(i).setImageResource(R.drawable.star_gray);
        }
        for (int i = 0; i <= rating; i++) {
            starViews.get(i).setImageResource(R.drawable.star);
        }
    }
}
