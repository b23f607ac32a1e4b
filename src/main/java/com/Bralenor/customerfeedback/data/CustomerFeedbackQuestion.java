package com.Bralenor.customerfeedback.data;

/** One question of the form: type "RATING" (1 to maxRating stars) or "TEXT" (a written answer). */
public class CustomerFeedbackQuestion {
    public String id;
    public String question;
    public String type;
    public int maxRating;
    public boolean mandatory;
}
