/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a plain simulation of the
 * device side, with only the members this project calls, under the API's own names.
 */
package com.dalsemi.onewire;

public class OneWireException extends Exception {

    public OneWireException(String message) {
        super(message);
    }
}
