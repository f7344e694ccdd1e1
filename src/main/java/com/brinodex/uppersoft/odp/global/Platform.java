package com.brinodex.uppersoft.odp.global;

import com.brinodex.uppersoft.odp.action.ActionFactory;
import com.brinodex.uppersoft.odp.frame.view.Center;
import com.brinodex.uppersoft.odp.image.ImageShop;
import com.brinodex.uppersoft.odp.pref.Configuration;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's shared objects: configuration and images from the start, the main shell, its
 * actions and the panel once WorkBench has built them.
 */
public class Platform {
	private static Platform platform;

	private Configuration configuration = new Configuration();
	private ImageShop imageShop = new ImageShop(Display.getDefault());
	private Shell shell;
	private ActionFactory actionFactory;
	private Center center;

	public static Platform getPlatform() {
		if (platform == null)
			platform = new Platform();
		return platform;
	}

	/** Saves the settings and frees the images; the next getPlatform starts afresh. */
	public static void reset() {
		if (platform == null)
			return;
		platform.configuration.persist();
		platform.imageShop.dispose();
		platform = null;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public ImageShop getImageShop() {
		return imageShop;
	}

	public Shell getShell() {
		return shell;
	}

	public ActionFactory getActionFactory() {
		return actionFactory;
	}

	void setShell(Shell shell, ActionFactory actionFactory) {
		this.shell = shell;
		this.actionFactory = actionFactory;
	}

	public Center getCenter() {
		return center;
	}

	void setCenter(Center center) {
		this.center = center;
	}
}
