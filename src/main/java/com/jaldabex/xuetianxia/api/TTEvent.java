package com.jaldabex.xuetianxia.api;

/**
 * An EventBus event that carries one message, compared by subscribers with equals.
 */
public class TTEvent {

    private String message;

    public TTEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
