package com.brinodex.uppersoft.logic.global;

import com.brinodex.uppersoft.logic.action.ActionFactory;
import com.brinodex.uppersoft.logic.frame.Center;
import com.brinodex.uppersoft.logic.frame.MainFrame;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.pref.Configuration;
import com.brinodex.uppersoft.logic.print.PrintService;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's shared objects. Display, configuration, image shop and print service exist
 * before the main frame is built; the rest is reached through the main frame.
 */
public class Platform {
	private static Platform platform;

	private Display display;
	private Configuration configuration;
	private ImageShop imageShop;
	private PrintService printService;
	private MainFrame mainFrame;

	private Platform() {
		display = Display.getDefault();
		configuration = new Configuration();
		imageShop = new ImageShop(display);
		printService = new PrintService();
	}

	/** A platform asked for after its display is gone starts afresh on a new display. */
	public static Platform getPlatform() {
		if (platform == null || platform.display.isDisposed())
			platform = new Platform();
		return platform;
	}

	/**
	 * Saves the preferences and frees what the platform holds; the next getPlatform starts
	 * afresh.
	 */
	public static void reset() {
		if (platform == null)
			return;
		platform.configuration.persist();
		if (platform.mainFrame != null)
			platform.mainFrame.getActionFactory().closeHelpHandle();
		platform.printService.dispose();
		platform.imageShop.dispose();
		platform = null;
	}

	public Display getDisplay() {
		return display;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public ImageShop getImageShop() {
		return imageShop;
	}

	public PrintService getPrintService() {
		return printService;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public Shell getShell() {
		return mainFrame.getShell();
	}

	public ActionFactory getActionFactory() {
		return mainFrame.getActionFactory();
	}

	public Center getCenter() {
		return mainFrame.getCenter();
	}

	public SinglePane getSinglePane() {
		return mainFrame.getCenter().getSinglePane();
	}
}
