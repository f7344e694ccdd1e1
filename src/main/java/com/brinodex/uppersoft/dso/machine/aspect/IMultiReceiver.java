/*
 * A marker interface with no methods that types implement to be tagged.
 */
package com.brinodex.uppersoft.dso.machine.aspect;

public interface IMultiReceiver {

}
