package com.Bralenor.models;

import java.util.ArrayList;

/** An API error: the message to show, its title, and the single errors behind it. */
public class ErrorResponseModel implements java.io.Serializable {
    public String status;
    public String displayMsg;
    public String header;
    public ArrayList<ErrorResponseModel> errors;
    /** Details of an order error. */
    public ErrorMessage.OrderErrorResponse orderErrorResponse;

    /** The message to show for the error. */
    public String getMessage() {
        return displayMsg;
    }
    /** The technical message and HTTP code of a failed call (tracking's use cases fill them). */
    public String message;
    public int responseStatusCode;
    /** An error about one field of the form (field names it, fieldMessage is shown there). */
    public boolean isFieldError;
    public String field;
    public String fieldMessage;

    public ErrorResponseModel() {
    }

    public ErrorResponseModel(String message, int responseStatusCode, String displayMsg) {
        this.message = message;
        this.responseStatusCode = responseStatusCode;
        this.displayMsg = displayMsg;
    }

    // next-gen cart: the last-payment call fails with this code when the user never paid an order
    public String errorCode;

    public boolean isErrorBecauseOfEmptyPaymentOption() {
        return "EMPTY_PAYMENT_OPTION".equals(errorCode);
    }

    /** The error's technical description (sent with OTP and payment failures). */
    public String description;
}
