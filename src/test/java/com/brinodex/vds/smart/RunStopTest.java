package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.circle.InfiniteDaemonSmart;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.source.manager.SourceManager;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Test;

public class RunStopTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
	}

	/** The first menu item with this text in any window, as the status menu shows it. */
	static AbstractButton menuItem(String text) {
		for (Window w : Window.getWindows()) {
			AbstractButton b = button(w, text);
			// Only a showing button counts, so a hidden item in another window is skipped.
			if (b != null && b.isShowing())
				return b;
		}
		return null;
	}

	/** The first button under c with this text. */
	static AbstractButton button(Container c, String text) {
		for (Component o : c.getComponents()) {
			// A matching button is returned before its own children are searched.
			if (o instanceof AbstractButton && text.equals(((AbstractButton) o).getText()))
				return (AbstractButton) o;
			if (o instanceof Container) {
				AbstractButton b = button((Container) o, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void stopFreezesRunResumesAndTheStatusMenuDisconnects() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				ByteBuffer bb = wf.getADC_Buffer();
				// Waits up to 2 s for a new frame, which shows acquisition is running before Stop.
				for (int i = 0; i < 100 && bb == wf.getADC_Buffer(); i++)
					pump(20);
				assertNotSame(bb, wf.getADC_Buffer());
				button(mw.getFrame(), "Stop").doClick();
				// the deep memory of the stop comes after it
				pump(1500);
				bb = wf.getADC_Buffer();
				// Any frame arriving in these 500 ms would replace the buffer and fail assertSame.
				pump(500);
				assertSame(bb, wf.getADC_Buffer());
				assertEquals("Stop", mw.getStatusText());
				button(mw.getFrame(), "Run").doClick();
				// Waits until Run has both brought a new frame and set the status back to Ready.
				for (int i = 0; i < 100 && (bb == wf.getADC_Buffer() || !"Ready".equals(mw.getStatusText())); i++)
					pump(20);
				assertNotSame(bb, wf.getADC_Buffer());
				assertEquals("Ready", mw.getStatusText());

				((InfiniteDaemonSmart) Platform.getControlApps().getDaemon()).onClickStatus(5, MouseEvent.BUTTON1);
				// After the click at x 5 with the left button, the menu is expected to offer
				// Disconnect while connected and Connect after disconnecting.
				menuItem("Disconnect").doClick();
				SourceManager sm = Platform.getControlManager().sourceManager;
				for (int i = 0; i < 100 && sm.isConnected(); i++)
					Thread.sleep(10);
				// The extra 1.5 s makes the check see the state after the disconnect has settled,
				// not just its first moment.
				Thread.sleep(1500);
				assertFalse(sm.isConnected());
				((InfiniteDaemonSmart) Platform.getControlApps().getDaemon()).onClickStatus(5, MouseEvent.BUTTON1);
				menuItem("Connect").doClick();
				// Waits up to 3 s for the connection to return.
				for (int i = 0; i < 300 && !sm.isConnected(); i++)
					Thread.sleep(10);
				assertTrue(sm.isConnected());
			}
		});
	}
}
