package com.Bralenor.models;

/** The field a form validation failed on. */
public enum ValidationError {
    MOBILE_ERROR, PASSWORD_ERROR, EMAIL_ERROR, NAME_ERROR
}
