package com.brinodex.uppersoft.dso.adjust.aspect;

/**
 * Item listeners check this first and return early when it is false.
 */
public interface Listenable {
    /**
     * if the component must respond the state change
     */
    boolean isListening();
}
