package com.Bralenor.models.feedback;

import com.Bralenor.models.ErrorResponseModel;

/**
 * The answer to submitted order feedback, and to a status request while it is PROCESSING. code
 * picks the result page; eventId names the pending decision; feedbackId the ticket; ftr: resolved
 * at once. orderDate and deliveryDate are epoch milliseconds as text.
 */
public class FeedbackSubmitResponse {
    public String status;
    private Integer code;
    private Long eventId;
    private Long feedbackId;
    private Boolean ftr;
    private String title;
    private String message;
    private String orderDate;
    private String deliveryDate;
    public ErrorResponseModel errorResponseModel;

    public String getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public Long getEventId() {
        return eventId;
    }

    public Long getFeedbackId() {
        return feedbackId;
    }

    public Boolean getFtr() {
        return ftr;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }
}
