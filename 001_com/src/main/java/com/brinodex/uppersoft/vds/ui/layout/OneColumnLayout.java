package com.brinodex.uppersoft.vds.ui.layout;

import java.awt.GridLayout;

/**
 * The children in one column, each as wide as the container.
 */
public class OneColumnLayout extends GridLayout {
	public OneColumnLayout() {
		super(0, 1);
	}
}
