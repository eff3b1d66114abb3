/* Replaces the bracelet SDK's NoConnectException: thrown by a call that needs a linked bracelet when there is none. */
package com.gzgamut.demo.helper;

public class NoConnectException extends Exception {
    public NoConnectException() {
        super("no bracelet is connected");
    }
}
