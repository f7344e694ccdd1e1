package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.data.LocaleObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class LanguageTest extends VdsTestCase {

	@Test
	public void languageMenuRelabelsTheWindowAndFollowsTheInstrumentsLocales() throws Throwable {
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				JMenu lang = mw.getFrame().getJMenuBar().getMenu(0);
				assertEquals("Language", lang.getText());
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
				cm.getConfig().updateLocales(los);
				cm.pcs.firePropertyChange("updateTxtLocales", null, los);
				assertEquals(1, lang.getItemCount());
				assertEquals("English", lang.getItem(0).getText());
			}
		});
		assertEquals("zh_CN", savedPref().getProperty("locale"));
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				assertEquals("语言", mw.getFrame().getJMenuBar().getMenu(0).getText());
				assertEquals("未连接", mw.getStatusText());
			}
		});
	}
}
