/*
 * Declares localize(bundle), the same signature DefaultAction and DefaultMenuManager use for their
 * labels.
 */
package com.brinodex.uppersoft.common.aspect;

import java.util.ResourceBundle;

public interface Localizable2 {
	public void localize(ResourceBundle bundle);
}
