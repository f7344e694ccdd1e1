/*
 * Builds and shows the tuning dialog around a SmartTuneFunction, which fills the central tab area
 * and does the work behind every button. A top bar with listen and debug toggles is shown only for
 * four-channel devices. Below the tabs, one row sends the typed version and series strings to the
 * machine, and another holds the calibration, save and retrieve buttons.
 * updateVersionSeriesTextfield copies the board's version and series back into those fields, and
 * toFront and close raise or dispose the window.
 */
package com.brinodex.uppersoft.dso.adjust;

import com.brinodex.uppersoft.dso.adjust.aspect.ITuneFunction;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.vds.ui.layout.OneColumnLayout;
import com.brinodex.uppersoft.vds.ui.prompt.FadeIOShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class SmartTuneDialog {
	
	public JDialog frame;
	
	public SmartTuneFunction tf;
	/**
	 * These fields are filled by updateVersionSeriesTextfield and read by the apply button; they
	 * stay null until the constructor has run.
	 */
	private JTextField vstf;
	private JTextField srtf;
	
	public SmartTuneDialog( ITuneFunction tf, Window wnd)
	{
		this.tf = (SmartTuneFunction) tf;
		
		initialize(wnd);
		
		// initialize must run first, because it creates the frame and text fields that this line
		// and the public methods use.
		frame.setVisible(true);
	}
	public void close()
	{
		if(frame!=null)
			frame.dispose();
	}

	private void initialize(Window wnd) {
		
		// The locale is set to Locale.CHINA before the bundle is fetched, so every label below
		// comes from that locale.
		I18nProvider.updateLocale(Locale.CHINA);
		final ResourceBundle bundle= I18nProvider.bundle();
		
		tf.getMaxSupportChannelNumber();
		// Sets the tab area height, 300 for four channels and 150 otherwise, and decides whether
		// the top bar is shown.
		boolean for4 = tf.getMaxSupportChannelNumber()==4;
		frame = new JDialog(wnd);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				
		
		final JPanel base = new JPanel();
		base.setLayout(new BorderLayout());
		frame.setContentPane(base);		
		
		final JPanel tabsPane = new JPanel();
		
		
		int height = 150 ;
		
		if(for4)
			height = 300;
		
		tabsPane.setPreferredSize(new Dimension(700, height));
		
		tabsPane.setLayout(new BorderLayout());
		base.add(tabsPane);	
		
		tf.createTabs(tabsPane);
		
		// With DISPOSE_ON_CLOSE, windowClosed fires after disposal, so tf.release runs whether the
		// dialog goes away through its close box or through close().
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				tf.release();
			}
		});
			
		
		final JPanel panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(0, 40));
		
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel_1.setLayout(flowLayout);		
		// For any other channel count the bar is built but never added, so its listen and debug
		// toggles do not appear.
		if(for4) 
			base.add(panel_1 ,BorderLayout.NORTH);
		
		final JToggleButton listenButton = new JToggleButton();
		listenButton.setPreferredSize(new Dimension(99,30));
		panel_1.add(listenButton);
		listenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				
				boolean b = listenButton.isSelected();
				// The toggle writes straight to tf.isListenChnum. Its initial state and text below
				// follow the flag's current value.
				tf.isListenChnum = b ;
				listenButton.setText(bundle.getString(b ? "Internal.listenoff" : "Internal.listen"));
				listenButton.setBackground(b ? Color.ORANGE : Color.WHITE);
			}
		});
		// setSelected fires no action event, so the text is set directly here and the background
		// keeps its default until the first click.
		listenButton.setSelected(tf.isListenChnum);
		listenButton.setText(bundle.getString(tf.isListenChnum ? "Internal.listenoff" : "Internal.listen"));
		
		final JToggleButton dbgButton = new JToggleButton();
		dbgButton.setPreferredSize(new Dimension(99,30));
		panel_1.add(dbgButton);
		dbgButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				
				boolean b = dbgButton.isSelected();
				tf.startDebug(b);
				dbgButton.setBackground(b ? Color.ORANGE : Color.WHITE);
			}
		});
		
		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new OneColumnLayout());
		buttonPane.setPreferredSize(new Dimension(0, 80));
		base.add(buttonPane, BorderLayout.SOUTH);	
		
		JPanel row_1 = new JPanel();
		row_1.setPreferredSize(new Dimension(650, 40));
		buttonPane.add(row_1);		
		
		
		JPanel row_2 = new JPanel();
		row_2.setPreferredSize(new Dimension(650, 40));
		buttonPane.add(row_2);
		
		
		
		JLabel version = new JLabel(bundle.getString("About.Version"));
		
		vstf = new JTextField();
		vstf.setColumns(12);
		
		JLabel series = new JLabel(bundle.getString("Internal.Series"));
		
		srtf = new JTextField();
		srtf.setColumns(12);
		

		JButton apply = new JButton(bundle.getString("Internal.ApplyToMachine"));
		apply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// getBytes encodes both strings with the platform default charset before they are
				// passed to tf.
				tf.applyMachineInfo(vstf.getText().getBytes(), srtf.getText().getBytes());
			}
		});
		
		row_1.add(version);
		row_1.add(vstf);
		row_1.add(series);
		row_1.add(srtf);
		row_1.add(apply);
		
		
		final JButton scrbutton = new JButton();
		scrbutton.setPreferredSize(new Dimension(120,30));
		row_2.add(scrbutton);
		scrbutton.setText(bundle.getString("Internal.Calibration"));
		scrbutton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				tf.doselfcorrect();
			}
		});
		
		final JButton persistDefButton = new JButton();
		persistDefButton.setPreferredSize(new Dimension(170,30));
		row_2.add(persistDefButton);
		persistDefButton.addActionListener(
				sendSaveDefaultcmdAct);
		persistDefButton.setText(bundle.getString("Internal.SendSaveDef"));
		
		final JButton btnRetreiveSCR = new JButton();
		btnRetreiveSCR.setPreferredSize(new Dimension(170,30));
		row_2.add(btnRetreiveSCR);
		btnRetreiveSCR.addActionListener(
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser runs inside the callback handed to tf, so it appears only when tf
				// invokes that callback.
				tf.retreiveSCR(new Runnable() {
					@Override
					public void run() {
						JFileChooser jf = new JFileChooser();
						jf.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
						if(tf.getDefaultDirectory()!=null) 
							jf.setCurrentDirectory(tf.getDefaultDirectory());
						
						jf.setDialogTitle("选择一个保存txt的文件夹");
						int returnVal = jf.showSaveDialog(frame);
						// Defaulting to the chooser's current folder means a cancelled dialog
						// still records the last browsed folder as the default directory.
						String p = jf.getCurrentDirectory().getAbsolutePath() ;
						
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File f = jf.getSelectedFile();

							// If a plain file was chosen rather than a folder, the chooser's
							// current directory is saved into instead.
							if (!f.isDirectory())
								f = jf.getCurrentDirectory();
							String path = f.getAbsolutePath() ;
							tf.save(path);
							p = f.getAbsolutePath();
						} 
						
						tf.setDefaultDirectory( p);
					}
				});
				
			}
		});
		btnRetreiveSCR.setText(bundle.getString("Internal.RetreiveSCR"));
		
		final JButton saveCurPropertyBtn = new JButton(bundle.getString("Internal.SendSaveCur"));
		saveCurPropertyBtn.setPreferredSize(new Dimension(120,30));
		row_2.add(saveCurPropertyBtn);
		saveCurPropertyBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tf.save2CurrentPropeties();
			}
		});		
		
		
		frame.pack();
		// pack sizes the dialog from the preferred sizes above, and the dialog is then placed at
		// fixed screen coordinates.
		frame.setLocation(250, 250);
	}
	
	
	private ActionListener loadtxtAct = new ActionListener() {		
		@Override
		public void actionPerformed(ActionEvent e) {

			File f = new File("machine.txt");	
			if(f!=null) tf.input(f);
			if(!f.exists()){
				FadeIOShell fs = new FadeIOShell();
				fs.prompt("Cannot find machine.txt", frame);
			}
			tf.contentUpdateWithoutSync();		
		}
	};
	/**
	 * This is a field initializer, so it already exists when the constructor's initialize call
	 * attaches it to the save-default button.
	 */
	private ActionListener sendSaveDefaultcmdAct = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			tf.save2default();				
		}
	};
	
	
	public void toFront() {
		frame.toFront();
		
	}
	
	public void updateVersionSeriesTextfield()
	{
		vstf.setText(tf.getBoardVersion());
		srtf.setText(tf.getBoardSeries());
	}

}
