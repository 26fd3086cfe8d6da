package angtrim.com.fivestarslibrary;

// Stands in for the listener of the same name in the rating-dialog library angtrim.com.fivestarslibrary, which is not served.
public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
