/*
 * Fills the dock's tabbed pane with three pages: trigger, utility and display. Each page sits in
 * its own ContentPane, and every ContentPane shares the same ControlManager. When the language
 * changes, the pages are relabelled. Tab titles come from the resource bundle by the keys in
 * TITLES.
 */
package com.brinodex.uppersoft.dso.page.function;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.page.DisplayPage;
import com.brinodex.uppersoft.dso.page.TriggerPage;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

/**
 * Makes the dock's pages: trigger, utility and display.
 */
public class PageManager {
	/**
	 * These are bundle keys indexed by tab position, and both addPages and localize rely on this
	 * order.
	 */
	private static final String[] TITLES = { "Page.Trigger", "Page.Utility", "Page.Display" };

	public PageManager() {
	}

	protected DisplayPage createDisplayPage() {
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
		tp.addTab(rb.getString(TITLES[0]), cp);
		cp = new ContentPane(cm);
		cp.add(createUtilityPage().createUtilityPane(cp));
		tp.addTab(rb.getString(TITLES[1]), cp);
		cp = new ContentPane(cm);
		cp.add(createDisplayPage().content(cp));
		tp.addTab(rb.getString(TITLES[2]), cp);
	}

	/**
	 * Relabels the tabs that addPages made and the pages that follow the language.
	 */
	public void localize(JTabbedPane tp, ResourceBundle rb) {
		// Tab i gets the title TITLES[i] and is cast to ContentPane, so the pane must hold only
		// the tabs addPages made, in that order. Only a first child that implements Localizable is
		// relabelled.
		for (int i = 0; i < tp.getTabCount(); i++) {
			tp.setTitleAt(i, rb.getString(TITLES[i]));
			Component c = ((ContentPane) tp.getComponentAt(i)).getComponent(0);
			if (c instanceof Localizable)
				((Localizable) c).localize(rb);
		}
	}
}
