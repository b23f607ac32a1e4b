package listeners;

import android.view.View;

/** The order feedback screen's buttons (each named by android:onClick in activity_feedback). */
public interface FeedbackActionListener {
    void getIrctcOrders(View v);

    void onViewMoreOrders(View v);

    void onCheckWallet(View v);

    void onExploreMenu(View v);

    void onOrderChange(View v);

    void onSelectedReasonSubmit(View v);

    void onTermsAndConditionsClicked(View v);
}
