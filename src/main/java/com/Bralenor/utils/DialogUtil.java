package com.Bralenor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.Bralenor.R;
import com.Bralenor.interfaces.OnDialogActionListener;
import com.Bralenor.models.alerts.AlertResponseData;

/**
 * The app's dialogs: one progress dialog (also used as the loader) and one message dialog at a
 * time. Nothing is shown over a finishing activity.
 */
public final class DialogUtil {

    private static Dialog progressDialog;
    private static Dialog messageDialog;

    private DialogUtil() {
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Shows the progress spinner, unless one is already showing. */
    public static void showProgressDialog(Activity activity, boolean cancelable) {
        if (!canShow(activity) || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressDialog = new AlertDialog.Builder(activity)
                .setView(progressBar)
                .setCancelable(cancelable)
                .create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
                DominosLog.log("DialogUtil", e.getMessage());
            }
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        hideProgressDialog();
    }

    /** The loader is the progress spinner. */
    public static void showLoader(Activity activity, boolean cancelable) {
        showProgressDialog(activity, cancelable);
    }

    public static void hideLoader() {
        hideProgressDialog();
    }

    /** Whether a message dialog is showing. */
    public static boolean isDialogShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    /** Closes the message dialog, if any. */
    public static void dismissDialog() {
        if (messageDialog != null) {
            try {
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                DominosLog.log("DialogUtil", e.getMessage());
            }
            messageDialog = null;
        }
    }

    /** Closes the message dialog and the progress spinner. */
    public static void dismissAllDialogs() {
        dismissDialog();
        hideProgressDialog();
    }

    private static void showMessageDialog(Dialog dialog) {
        dismissDialog();
        messageDialog = dialog;
        dialog.show();
    }

    /** A message with an OK button. */
    public static void showMessage(String message, Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        showMessageDialog(new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.util_ok, (dialog, which) -> dialog.dismiss())
                .create());
    }

    /**
     * The home screen's alert: its message with an OK button, centred over the screen (the
     * caller's toolbar is not needed for that).
     */
    public static void showHomeAlert(Activity activity, Toolbar toolbar, AlertResponseData alert) {
        if (!canShow(activity) || alert == null || StringUtils.isNullOrEmpty(alert.alertMessage)) {
            return;
        }
        showMessageDialog(new AlertDialog.Builder(activity)
                .setMessage(alert.alertMessage)
                .setPositiveButton(R.string.util_ok, (dialog, which) -> dialog.dismiss())
                .create());
    }

    /**
     * A titled message with one button. The listener (may be null) hears which button closed it,
     * with request id 0. The dialog cannot be cancelled, so the button is the only way out.
     */
    public static void showAlertDialog(Activity activity, String title, String message, String buttonText,
                                       OnDialogActionListener listener) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogAction(which, 0);
                    }
                });
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showMessageDialog(builder.create());
    }

    // location and addresses

    /**
     * A titled question with a positive and a negative button. The positive button tells the
     * listener position (the row the question is about) and the negative one -1, each with
     * requestId. Not cancellable, so a button is the only way out.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText,
                                         String negativeText, OnDialogActionListener listener, int position, int requestId) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogAction(position, requestId);
                    }
                })
                .setNegativeButton(negativeText, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogAction(-1, requestId);
                    }
                });
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showMessageDialog(builder.create());
    }

    /**
     * As above with a second button (shown when its text is not empty) and an icon (0 for none). The listener hears the
     * request id and which button closed the dialog (DialogInterface.BUTTON_POSITIVE/NEGATIVE).
     */
    public static void showAlertDialog(Activity activity, String title, String message, String buttonText,
                                       String negativeText, OnDialogActionListener listener, int icon, int requestId) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogAction(which, requestId);
                    }
                });
        if (!StringUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (DialogInterface dialog, int which) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogAction(which, requestId);
                }
            });
        }
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        showMessageDialog(builder.create());
    }

    // cart and checkout (join)

    /** The price rows the cart shows in its wallet breakdown. */
    private static java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.CartCalculation> cartCalculations;

    public static void setCartCalculations(java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.CartCalculation> rows) {
        cartCalculations = rows;
    }

    /** A breakdown's rows as text, one "label: value" a line. */
    public static String getChildListDetails(java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.CartCalculation> children) {
        if (children == null) return null;
        StringBuilder out = new StringBuilder();
        for (com.Bralenor.models.cart.ServerCartItem.CartCalculation row : children) {
            if (out.length() > 0) out.append('\n');
            out.append(row.label).append(": ").append(row.prefix == null ? "" : row.prefix).append(row.value);
        }
        return out.toString();
    }

    /** No connection: a message with a retry button that runs retry. */
    public static void showRetryDialog(int messageId, int retryTextId, android.view.View.OnClickListener retry, Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        showMessageDialog(new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(retryTextId, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    retry.onClick(null);
                })
                .create());
    }

    /** A question whose "yes" tells the cart listener (position, requestId); "no" just closes. */
    public static void showConfirmationDialog(Activity activity, String title, String message, String yesText, String noText,
                                              com.Bralenor.interfaces.CartActionListener listener, int position, int requestId) {
        showConfirmDialog(activity, title, message, yesText, noText, (pos, req) -> {
            if (pos != -1 && listener != null) listener.onQuantityChanged(position, requestId);
        }, position, requestId);
    }

    /** An alert with the one or two buttons whose texts are not empty. */
    public static void showAlert(Activity activity, String title, String message, String positiveText, String negativeText,
                                 OnDialogActionListener listener, int requestId, int icon) {
        if (StringUtils.isEmpty(positiveText)) {
            showAlertDialog(activity, title, message, negativeText, "", listener, icon, requestId);
        } else {
            showAlertDialog(activity, title, message, positiveText, negativeText, listener, icon, requestId);
        }
    }

    /** An error with its buttons; the positive one tells the listener. */
    public static void showErrorDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                                       com.Bralenor.interfaces.DialogButtonListener listener, int positiveId, int negativeId) {
        showAlert(activity, title, message, positiveText, negativeText, (which, req) -> {
            if (which == DialogInterface.BUTTON_POSITIVE || StringUtils.isEmpty(negativeText)) {
                if (listener != null) listener.onDialogButtonClick(positiveId, negativeId);
            }
        }, 0, 0);
    }

    /** An order error: the details' description (when given) under its title. */
    public static void showOrderErrorDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                                            com.Bralenor.interfaces.DialogButtonListener listener, int positiveId, int negativeId,
                                            com.Bralenor.models.ErrorMessage.OrderErrorResponse details) {
        String shownTitle = details != null && details.title != null ? details.title : title;
        String shownMessage = details != null && details.description != null ? details.description : message;
        showErrorDialog(activity, shownTitle, shownMessage, positiveText, negativeText, listener, positiveId, negativeId);
    }

    // location and addresses (FindStoreMapActivity, PickUpLocationCommonViewModel)

    /** The loader from a context: shown only when the context is an activity (another context has no window for it). */
    public static void showLoader(android.content.Context context, boolean cancelable) {
        if (context instanceof Activity) {
            showProgressDialog((Activity) context, cancelable);
        }
    }

    /** Asks whether to order for takeaway from the nearest store instead; Proceed runs onProceed. */
    public static void showProceedDialog(Activity activity, String screenName, Runnable onProceed) {
        if (!canShow(activity)) {
            return;
        }
        showMessageDialog(new AlertDialog.Builder(activity)
                .setMessage(R.string.text_proceed_takeaway_message)
                .setCancelable(false)
                .setPositiveButton(R.string.text_proceed, (dialog, which) -> {
                    dialog.dismiss();
                    onProceed.run();
                })
                .setNegativeButton(R.string.text_cancel_label, (dialog, which) -> dialog.dismiss())
                .create());
    }
}
