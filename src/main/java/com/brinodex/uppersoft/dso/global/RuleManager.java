/*
 * Holds a rule-checking flag; isChecking always returns false.
 */
package com.brinodex.uppersoft.dso.global;

public class RuleManager {
	public boolean isChecking() {
		return false;
	}
}
