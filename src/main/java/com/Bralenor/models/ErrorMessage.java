package com.Bralenor.models;

import java.io.Serializable;

/** Error details of a failed order. */
public class ErrorMessage implements Serializable {

    /** What the order error dialog shows beyond its title and message. */
    public static class OrderErrorResponse implements Serializable {
        public String title;
        public String description;
    }
}
