package com.Bralenor.models;

/**
 * The address form's check: which fields are wrong (an error text each, null when fine),
 * whether all are fine, and whether the check came from the save button.
 */
public class AddressValidationModel {
    public boolean fromSaveButtonCall;
    public boolean isAllValid;
    public String buildingError;
    public String locationError;
    public String nameError;
    public String contactError;
    public String recipientNameError;
    public String recipientNumberError;
}
