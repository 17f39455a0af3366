package com.jaldabex.xuetianxia.api;

/**
 * A failure reported by the remote service.
 */
public class RemoteServiceException extends Exception {
}
