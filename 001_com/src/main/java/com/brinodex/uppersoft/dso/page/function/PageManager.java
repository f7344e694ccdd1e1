package com.brinodex.uppersoft.dso.page.function;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.page.DisplayPage;
import com.brinodex.uppersoft.dso.page.TriggerPage;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;

import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

/**
 * Makes the dock's pages: trigger, utility and display.
 */
public class PageManager {
	public PageManager() {
	}

	protected DisplayPage createDisplayPane() {
		return new DisplayPage();
	}

	protected TriggerPage createTriggerPage() {
		return new TriggerPage();
	}

	protected UtilityPage createUtilityPage() {
		return new UtilityPage();
	}

	public void addPages(JTabbedPane tp, ControlManager cm) {
		ResourceBundle rb = I18nProvider.bundle();
		ContentPane cp = new ContentPane(cm);
		cp.add(createTriggerPage().content(cp));
		tp.addTab(rb.getString("Page.Trigger"), cp);
		cp = new ContentPane(cm);
		cp.add(createUtilityPage().createUtilityPane(cp));
		tp.addTab(rb.getString("Page.Utility"), cp);
		cp = new ContentPane(cm);
		cp.add(createDisplayPane().content(cp));
		tp.addTab(rb.getString("Page.Display"), cp);
	}
}
