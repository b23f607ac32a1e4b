package com.Bralenor.models;

/** EventBus event: a coach mark of the given type was closed. */
public class CoachmarkEvent {
    public Type type;

    public enum Type {
        language
    }

    public CoachmarkEvent(Type type) {
        this.type = type;
    }
}
