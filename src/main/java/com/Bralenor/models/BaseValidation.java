package com.Bralenor.models;

/** A failed form validation: the field and the string resource of the message to show on it. */
public class BaseValidation {
    public final ValidationError validationErrorType;
    public final int validationErrorMessageId;

    public BaseValidation(ValidationError validationErrorType, int validationErrorMessageId) {
        this.validationErrorType = validationErrorType;
        this.validationErrorMessageId = validationErrorMessageId;
    }
}
