package com.brinodex.uppersoft.vds.core.aspect;

import java.util.ResourceBundle;

/**
 * A view that sets its texts from the message bundle, again on each change of language.
 */
public interface Localizable {
	void localize(ResourceBundle rb);
}
