package xyz.zallavel.gglec.exception;

/**
 * When it is required to login first
 * 
 */
public class NotLoggedInException extends Exception {
}
