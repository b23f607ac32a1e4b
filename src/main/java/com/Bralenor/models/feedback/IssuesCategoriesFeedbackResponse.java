/*
 * Wraps the feedback issue-categories answer: Gson fills the nested data object, whose groups each
 * hold categories and their subcategories, and callers reach them through the getters.
 */
package com.Bralenor.models.feedback;

import com.Bralenor.models.ErrorResponseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The issue categories of order feedback, grouped; errorResponseModel when the server refused. */
public class IssuesCategoriesFeedbackResponse {
    /**
     * Maps the JSON key data onto this field, which stays null when the key is absent, so check it
     * before calling getGroups.
     */
    @SerializedName("data")
    private IssuesCategoriesFeedbackData issuesCategoriesFeedbackData;
    public ErrorResponseModel errorResponseModel;

    public IssuesCategoriesFeedbackData getIssuesCategoriesFeedbackData() {
        return issuesCategoriesFeedbackData;
    }

    public static class IssuesCategoriesFeedbackData {
        private ArrayList<Group> groups;

        public ArrayList<Group> getGroups() {
            return groups;
        }
    }
}
