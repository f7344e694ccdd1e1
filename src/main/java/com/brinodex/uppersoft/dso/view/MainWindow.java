/*
 * Builds and runs the main window: a painted screen with the grid, each channel's trace and any
 * loaded references; a side panel holding the tool pane and the dock; a status line; and menus for
 * language, connection and files. It registers itself with the i18n provider so localize relabels
 * every part when the locale changes, and it unregisters when the frame is disposed. Status
 * updates and language menu rebuilds may arrive from other threads, so they are routed to the
 * Swing event thread. References sit in a copy-on-write list that painting can walk while one is
 * being added.
 */
package com.brinodex.uppersoft.dso.view;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.global.DockControl;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.global.WorkBench;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.source.comm.TrgStatus;
import com.brinodex.uppersoft.dso.source.manager.SourceManager;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.data.LocaleObject;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window: the waveform area (a grid of 10 by 8 divisions with the channels' traces
 * and zero marks), the tool pane at its side, the status line below, the language menu and the
 * choice of the connection (USB or LAN).
 */
public class MainWindow implements Localizable {
	/**
	 * Screen geometry in pixels: 10 by 8 divisions of 50 give a 500 by 400 plot, framed by 14 on
	 * each side, so the screen asks for 528 by 428.
	 */
	public static final int DIVS_X = 10, DIVS_Y = 8, DIV_PIX = 50, MARGIN = 14;

	private DataHouse dh;
	private ControlManager cm;
	private JFrame frame = new JFrame();
	private ToolPane tp;
	private DockControl dc;
	private TitlePane titlePane;
	private JComponent screen;
	private JLabel status = new JLabel(" ");
	private JMenu langMenu = new JMenu(), connMenu = new JMenu();
	private FileMenu fileMenu;
	/**
	 * Copy-on-write, so paintScreen iterates a snapshot while addReference appends.
	 */
	private List<IReferenceWaveForm> refs = new CopyOnWriteArrayList<IReferenceWaveForm>();
	/**
	 * The state last shown; volatile because updateStatus may run off the event thread while
	 * localize reads it.
	 */
	private volatile TrgStatus lastStatus;

	public MainWindow(WorkBench wb, DataHouse dh) {
		this.dh = dh;
		cm = dh.controlManager;
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Leaves the provider's set of localizables once the frame is disposed.
				I18nProvider.removeLocalizable(MainWindow.this);
			}
		});
		screen = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				paintScreen((Graphics2D) g);
			}
		};
		screen.setPreferredSize(new Dimension(DIVS_X * DIV_PIX + 2 * MARGIN, DIVS_Y * DIV_PIX + 2 * MARGIN));
		titlePane = new TitlePane(cm);
		// The tool pane gets the screen's full height, 428 pixels, and a fixed width of 260;
		// subclasses can supply their own pane through createToolPane.
		tp = createToolPane(new Dimension(260, DIVS_Y * DIV_PIX + 2 * MARGIN), cm);
		frame.add(screen, BorderLayout.CENTER);
		JPanel side = new JPanel(new BorderLayout());
		side.add(tp, BorderLayout.CENTER);
		dc = cm.getDockControl();
		dc.build(cm);
		side.add(dc, BorderLayout.EAST);
		frame.add(side, BorderLayout.EAST);
		frame.add(status, BorderLayout.SOUTH);
		JMenuBar mb = new JMenuBar();
		mb.add(langMenu);
		mb.add(connMenu);
		// fileMenu is assigned here, before the localize call below, which calls
		// fileMenu.localize.
		mb.add(fileMenu = new FileMenu(this, cm));
		frame.setJMenuBar(mb);
		ButtonGroup cbg = new ButtonGroup();
		for (final String way : new String[] { "USB", "LAN" }) {
			// USB starts selected; the button group keeps only one of the two items chosen.
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(way, way.equals("USB"));
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					chooseConnection(way.equals("LAN"));
				}
			});
			cbg.add(mi);
			connMenu.add(mi);
		}
		cm.pcs.addPropertyChangeListener("updateTxtLocales", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Runnable r = new Runnable() {
					public void run() {
						updateLanguageMenu();
					}
				};
				// The event may fire on any thread, but menus must be changed on the event thread;
				// when already on it, the rebuild runs at once.
				if (SwingUtilities.isEventDispatchThread())
					r.run();
				else
					SwingUtilities.invokeLater(r);
			}
		});
		updateLanguageMenu();
		localize(I18nProvider.bundle());
		I18nProvider.addLocalizable(this);
		// pack sizes the frame from the preferred sizes set above, so it comes last.
		frame.pack();
	}

	protected ToolPane createToolPane(Dimension sz, ControlManager cm) {
		return new ToolPane(this, sz, cm);
	}

	/**
	 * The next connection goes over the LAN (true) or USB; one that is open closes first.
	 */
	private void chooseConnection(boolean lan) {
		final SourceManager sm = cm.sourceManager;
		// Choosing the way already in use does nothing, so clicking the selected item again closes
		// no link.
		if (sm.isLAN() == lan)
			return;
		sm.setLAN(lan);
		if (sm.isConnected())
			Platform.getControlApps().getDaemon().addMission(new Runnable() {
				public void run() {
					sm.release();
				}
			});
	}

	/**
	 * One item for each locale that the configuration offers; choosing one relabels the window
	 * and is kept in the session.
	 */
	private void updateLanguageMenu() {
		final Config conf = cm.getConfig();
		// Old items are removed first, so repeated rebuilds don't stack duplicates; the item for
		// the configured locale starts selected.
		langMenu.removeAll();
		ButtonGroup bg = new ButtonGroup();
		for (final LocaleObject lo : conf.getSupport_native_Locales()) {
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(lo.toString(), lo.getLocale().equals(conf.getLocale()));
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					conf.setLocale(lo.getLocale());
					// The locale is stored in the configuration first, then passed to the provider
					// through updateLocale.
					I18nProvider.updateLocale(lo.getLocale());
				}
			});
			bg.add(mi);
			langMenu.add(mi);
		}
	}

	public void localize(ResourceBundle rb) {
		frame.setTitle(rb.getString("Frame.Title") + " " + cm.getMachine().name());
		langMenu.setText(rb.getString("Menu.Language"));
		connMenu.setText(rb.getString("Menu.Connection"));
		fileMenu.localize(rb);
		// Before any status arrives, the line keeps its single space, which gives the label its
		// height.
		if (lastStatus != null)
			status.setText(rb.getString("TrgStatus." + lastStatus.name()));
		tp.getButtonPane().localize(rb);
		tp.getInfoPane().localize(rb);
		dc.localize(rb);
	}

	private void paintScreen(Graphics2D g) {
		Rectangle r = new Rectangle(MARGIN, MARGIN, DIVS_X * DIV_PIX, DIVS_Y * DIV_PIX);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		g.setColor(Color.DARK_GRAY);
		// Dotted grid lines: dashes 1 pixel long with gaps of 4.
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 1, 4 }, 0));
		// Lines run from 1 up to one less than the count, since the frame drawn next covers both
		// borders: 9 vertical and 7 horizontal lines.
		for (int i = 1; i < DIVS_X; i++)
			g.drawLine(r.x + i * DIV_PIX, r.y, r.x + i * DIV_PIX, r.y + r.height);
		for (int i = 1; i < DIVS_Y; i++)
			g.drawLine(r.x, r.y + i * DIV_PIX, r.x + r.width, r.y + i * DIV_PIX);
		g.setStroke(new BasicStroke());
		g.setColor(Color.GRAY);
		g.draw(r);
		// Channels are painted before references, so references lie on top of them.
		for (WaveForm wf : dh.getWaveFormManager().getWaveForms())
			wf.paint(g, r);
		for (IReferenceWaveForm rwf : refs)
			rwf.paint(g, r);
	}

	/**
	 * Shows rwf beside the channels.
	 */
	public void addReference(IReferenceWaveForm rwf) {
		refs.add(rwf);
		screen.repaint();
	}

	public FileMenu getFileMenu() {
		return fileMenu;
	}

	public void show() {
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public JFrame getFrame() {
		return frame;
	}

	public Window getWindow() {
		return frame;
	}

	public DataHouse getDataHouse() {
		return dh;
	}

	public ToolPane getToolPane() {
		return tp;
	}

	public TitlePane getTitlePane() {
		return titlePane;
	}

	/**
	 * The screen shows the channels' zero marks anew.
	 */
	public void update_Pos0() {
		screen.repaint();
	}

	public JLabel getStatusLabel() {
		return status;
	}

	public String getStatusText() {
		return status.getText();
	}

	/**
	 * Shows the state on the status line; from any thread.
	 */
	public void updateStatus(final TrgStatus ts) {
		// The same state as shown skips the text lookup and the hop to the event thread.
		if (ts == lastStatus)
			return;
		lastStatus = ts;
		setStatusText(I18nProvider.bundle().getString("TrgStatus." + ts.name()));
	}

	public void setStatusText(final String s) {
		// Always queued to the event thread, even when called on it, so the label changes only
		// there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				status.setText(s);
			}
		});
	}

	/**
	 * Every view shows the settings anew, after a reset.
	 */
	public void updateDefaultAll() {
		tp.getInfoPane().updateInfo();
		screen.repaint();
	}
}
