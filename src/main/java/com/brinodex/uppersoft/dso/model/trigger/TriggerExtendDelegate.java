/*
 * An empty interface, passed as the second argument of TriggerControl's constructor.
 */
package com.brinodex.uppersoft.dso.model.trigger;

public interface TriggerExtendDelegate {

}
