/*
 * Switches the language menu and checks several things. The dock's tabs and page texts must change
 * to the chosen locale's bundle strings while the values set on its pages stay. The window's
 * title, status and info texts must follow the locale, and the menu must shrink when the config's
 * locales change. The chosen locale must also be saved and used on the next start. texts and
 * settings walk the same component tree through shown, one collecting strings and the other
 * visibility and values, so lists taken before and after a switch compare item by item.
 */
package com.brinodex.vds.smart;

import static com.brinodex.vds.smart.SettingsTest.find;
import static com.brinodex.vds.smart.SettingsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.data.LocaleObject;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class LanguageTest extends VdsTestCase {

	@After
	public void unplug() {
		// Cleared so the next test starts without these USB stub settings.
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.langs");
	}

	/** The texts of the dock's tabs and of its pages' labels, buttons and combos' choices. */
	static List<String> texts(JTabbedPane dock) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < dock.getTabCount(); i++)
			l.add(dock.getTitleAt(i));
		// The settings list filled here is thrown away, because only the texts are wanted.
		shown(dock, l, new ArrayList<Object>());
		return l;
	}

	/** What the dock's pages show set: each control's value and whether it is visible. */
	static List<Object> settings(JTabbedPane dock) {
		List<Object> l = new ArrayList<Object>();
		shown(dock, new ArrayList<String>(), l);
		return l;
	}

	/**
	 * Visibility is recorded for every component before its type-specific data. Labels, buttons,
	 * combos, spinners and text fields are Containers too, so the Container branch comes last and
	 * recursion never enters their inner parts.
	 */
	private static void shown(Container c, List<String> texts, List<Object> settings) {
		for (Component k : c.getComponents()) {
			settings.add(k.isVisible());
			if (k instanceof JLabel)
				texts.add(((JLabel) k).getText());
			else if (k instanceof AbstractButton) {
				texts.add(((AbstractButton) k).getText());
				settings.add(((AbstractButton) k).isSelected());
			} else if (k instanceof JComboBox) {
				// String.valueOf turns an empty selection into "null" instead of failing.
				texts.add(String.valueOf(((JComboBox) k).getSelectedItem()));
				settings.add(((JComboBox) k).getSelectedIndex());
			} else if (k instanceof JSpinner)
				settings.add(((JSpinner) k).getValue());
			else if (k instanceof JTextField)
				settings.add(((JTextField) k).getText());
			else if (k instanceof Container)
				shown((Container) k, texts, settings);
		}
	}

	/**
	 * Clicks every item whose text equals LocaleObject's text for l, and does nothing when none
	 * matches.
	 */
	static void choose(JMenu lang, Locale l) {
		for (int i = 0; i < lang.getItemCount(); i++)
			if (lang.getItem(i).getText().equals(new LocaleObject(l).toString()))
				lang.getItem(i).doClick();
	}

	@Test
	public void dockFollowsTheLanguageKeepingWhatItsPagesHaveSet() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.langs", "en,zh_CN");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				JTabbedPane dock = Platform.getControlManager().getDockControl();
				Container trg = page(0), util = page(1), disp = page(2);
				// Gives controls on the trigger, utility and display pages non-default values, so
				// a lost setting would show when the lists are compared.
				find(trg, JComboBox.class, 0).setSelectedIndex(1);
				find(trg, JComboBox.class, 2).setSelectedItem(TrgTypeDefine.Pulse);
				find(trg, JComboBox.class, 5).setSelectedIndex(4);
				find(util, JComboBox.class, 0).setSelectedIndex(2);
				find(util, JCheckBox.class, 3).doClick();
				find(util, JTextField.class, 4).setText("00:11:22:33:44:5e");
				find(disp, JCheckBox.class, 0).doClick();
				List<String> en = texts(dock);
				List<Object> set = settings(dock);

				JMenu lang = mw.getFrame().getJMenuBar().getMenu(0);
				choose(lang, Locale.CHINA);
				List<String> zh = texts(dock);
				assertEquals("触发", dock.getTitleAt(0));
				ResourceBundle rbEn = ResourceBundle.getBundle(I18nProvider.BUNDLE, Locale.ENGLISH);
				ResourceBundle rbZh = ResourceBundle.getBundle(I18nProvider.BUNDLE, Locale.CHINA);
				for (String key : new String[] { "Page.Trigger", "Page.Utility", "Page.Display", "Trigger.Mode",
						"Trigger.Alternate", "Trigger.Type", "Trigger.Condition", "Action.Force", "Utility.Sampling",
						"Utility.MAC", "Action.Apply", "Utility.Reboot", "Display.Tuning", "Display.TuneDialog" }) {
					// Each key must appear in its Chinese form and not in its English one, which
					// proves the page was relabelled rather than kept.
					assertTrue(key, zh.contains(rbZh.getString(key)));
					assertFalse(key, zh.contains(rbEn.getString(key)));
				}
				// Visibility, selections and values must come through the switch unchanged.
				assertEquals(set, settings(dock));

				choose(lang, Locale.ENGLISH);
				assertEquals(en, texts(dock));
				assertEquals(set, settings(dock));

				// the tune dialog switches the program to Chinese
				CalibrationTest.openTuneDialog();
				// Beyond the switch, the texts must equal the Chinese list taken earlier, and the
				// settings must still match.
				assertEquals(zh, texts(dock));
				assertEquals(set, settings(dock));
			}
		});
	}

	@Test
	public void languageMenuRelabelsTheWindowAndFollowsTheInstrumentsLocales() throws Throwable {
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				JMenu lang = mw.getFrame().getJMenuBar().getMenu(0);
				assertEquals("Language", lang.getText());
				// Without the langs property, the menu holds two locales, with Chinese second.
				assertEquals(2, lang.getItemCount());
				JMenuItem zh = lang.getItem(1);
				assertEquals(new LocaleObject(Locale.CHINA).toString(), zh.getText());
				zh.doClick();
				assertEquals("语言", lang.getText());
				assertEquals("示波器 VDS3102", mw.getFrame().getTitle());
				assertEquals("未连接", mw.getStatusText());
				assertNotNull(RunStopTest.button(mw.getFrame(), "运行"));
				assertEquals("CH1  开  200mV/div  位置 0", mw.getToolPane().getInfoPane().get(0).getText());

				ControlManager cm = Platform.getControlManager();
				List<LocaleObject> los = Collections.singletonList(new LocaleObject(Locale.ENGLISH));
				// The config update is followed by the updateTxtLocales event, after which the
				// menu holds only English.
				cm.getConfig().updateLocales(los);
				cm.pcs.firePropertyChange("updateTxtLocales", null, los);
				assertEquals(1, lang.getItemCount());
				assertEquals("English", lang.getItem(0).getText());
			}
		});
		// The locale chosen by the click is saved as zh_CN on exit, and the next start reads it
		// and shows Chinese texts again.
		assertEquals("zh_CN", savedPref().getProperty("locale"));
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				assertEquals("语言", mw.getFrame().getJMenuBar().getMenu(0).getText());
				assertEquals("未连接", mw.getStatusText());
			}
		});
	}
}
