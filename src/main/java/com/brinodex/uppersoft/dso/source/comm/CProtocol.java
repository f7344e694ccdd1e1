/*
 * An interface with no members, so implementing it adds no methods.
 */
package com.brinodex.uppersoft.dso.source.comm;

public interface CProtocol {

}
