package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.leo.tokyo.wallpaper.R;

/**
 * Stands in for the rating dialog of the library angtrim.com.fivestarslibrary, which is not
 * served. Written from MainActivity's calls only: a dialog with the title, the text and five stars
 * in the star colour, and the buttons rate, "not now" and "never". A rating above the upper bound
 * is a review (the app's store page opens), one at or below it a negative review.
 */
public class FiveStarsDialog {
    private Context mContext;
    private String mTitle;
    private String mRateText;
    private boolean mForceMode;
    private int mStarColor;
    private int mUpperBound;
    private ReviewListener mReviewListener;
    private NegativeReviewListener mNegativeReviewListener;
    private NeverRateAppListener mNeverRateAppListener;
    private NotNowListener mNotNowListener;

    /**
     * The support email is taken for the library's signature; the negative review listener
     * handles the feedback here.
     */
    public FiveStarsDialog(Context context, String supportEmail) {
        mContext = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        mRateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * In force mode the dialog can be left only through its buttons.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        mForceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setStarColor(int starColor) {
        mStarColor = starColor;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        mReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        mNegativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNeverRateAppListener(NeverRateAppListener listener) {
        mNeverRateAppListener = listener;
        return this;
    }

    public FiveStarsDialog setNotNowListener(NotNowListener listener) {
        mNotNowListener = listener;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        mUpperBound = upperBound;
        return this;
    }

    /**
     * Counts the calls and shows the dialog once more than numberOfAccess calls were made, so 0
     * shows it on the first call.
     */
    public void showAfter(int numberOfAccess) {
        SharedPreferences preferences = mContext.getSharedPreferences("five_stars_dialog", Context.MODE_PRIVATE);
        int count = preferences.getInt("count", 0) + 1;
        preferences.edit().putInt("count", count).apply();
        if (count > numberOfAccess) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(mContext);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(mStarColor));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mRateText)
                .setView(layout)
                .setCancelable(!mForceMode)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = (int) ratingBar.getRating();
                        if (stars > mUpperBound) {
                            mReviewListener.onReview(stars);
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                        } else {
                            mNegativeReviewListener.onNegativeReview(stars);
                        }
                    }
                })
                .setNeutralButton(R.string.rate_dialog_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNotNowListener.OnNotNowReview();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNeverRateAppListener.OnNeverRateApp();
                    }
                })
                .show();
    }
}
