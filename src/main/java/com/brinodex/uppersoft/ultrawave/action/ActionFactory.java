/*
 * Creates one instance of every toolbar and menu action as a public final field, keeps them all in
 * a list, gives each an icon and passes localization on to them. Java runs the field initializers
 * in textual order before the constructor body, so every action already exists when the
 * constructor adds it to the list and looks up its image. The LoopControl made here is the one
 * DownloadAction reaches through the factory to send data. exit() stops that loop, copies window
 * and chart settings into the Configuration and then resets the Platform.
 */
package com.brinodex.uppersoft.ultrawave.action;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.action.instance.AboutAction;
import com.brinodex.uppersoft.ultrawave.action.instance.BgColorAction;
import com.brinodex.uppersoft.ultrawave.action.instance.DataLineAction;
import com.brinodex.uppersoft.ultrawave.action.instance.DataPointAction;
import com.brinodex.uppersoft.ultrawave.action.instance.DownloadAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ExitAction;
import com.brinodex.uppersoft.ultrawave.action.instance.FileCombinAction;
import com.brinodex.uppersoft.ultrawave.action.instance.GetDataAction;
import com.brinodex.uppersoft.ultrawave.action.instance.GridColorAction;
import com.brinodex.uppersoft.ultrawave.action.instance.GridLinesAction;
import com.brinodex.uppersoft.ultrawave.action.instance.HandDrawAction;
import com.brinodex.uppersoft.ultrawave.action.instance.HelpAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ImportAction;
import com.brinodex.uppersoft.ultrawave.action.instance.LineDrawAction;
import com.brinodex.uppersoft.ultrawave.action.instance.NewFileAction;
import com.brinodex.uppersoft.ultrawave.action.instance.OpenAction;
import com.brinodex.uppersoft.ultrawave.action.instance.PageSetupAction;
import com.brinodex.uppersoft.ultrawave.action.instance.PointDrawAction;
import com.brinodex.uppersoft.ultrawave.action.instance.PortsAction;
import com.brinodex.uppersoft.ultrawave.action.instance.PrintAction;
import com.brinodex.uppersoft.ultrawave.action.instance.PrintPreviewAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ReCallCh1Action;
import com.brinodex.uppersoft.ultrawave.action.instance.ReCallCh2Action;
import com.brinodex.uppersoft.ultrawave.action.instance.RedoAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ReworkAction;
import com.brinodex.uppersoft.ultrawave.action.instance.SaveAction;
import com.brinodex.uppersoft.ultrawave.action.instance.SaveAsAction;
import com.brinodex.uppersoft.ultrawave.action.instance.SaveImageAction;
import com.brinodex.uppersoft.ultrawave.action.instance.UndoAction;
import com.brinodex.uppersoft.ultrawave.action.instance.UpdateAction;
import com.brinodex.uppersoft.ultrawave.action.instance.UploadAction;
import com.brinodex.uppersoft.ultrawave.action.instance.WaveXYAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ZoomInAction;
import com.brinodex.uppersoft.ultrawave.action.instance.ZoomOutAction;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.commandline.CommandLineAction;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.frame.view.Center;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.image.ImageShop;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.ManipulateAction;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ActionFactory {
	private Configuration config;
	/**
	 * Holds every action field in a fixed order. Icon lookup and localizeChildren work only on
	 * members of this list, so a new action field must also be added in the constructor.
	 */
	List<DefaultAction> actions;
	private Platform pf;
	
	/**
	 * Built from the Platform in the constructor and stopped in exit(). The download paths in
	 * DownloadAction submit their jobs through this instance.
	 */
	public final LoopControl loopControl;
	public ActionFactory() {
		// pf must be set before config, because config is read from it. Both are still null while
		// the field initializers below run.
		pf = Platform.getPlatform();
		config = pf.getConfiguration();
		loopControl = new LoopControl(pf);
		
		// The add order sets the order in which icons are looked up and actions are localized. All
		// 36 action fields are added.
		actions = new ArrayList<DefaultAction>();
		actions.add(gridColor);
		actions.add(saveImage);
		actions.add(bgColor);
		actions.add(newfile);
		actions.add(open);
		actions.add(importcsv);
		actions.add(fileCombin);
		actions.add(print);
		actions.add(printPreview);
		actions.add(pageSetup);
		actions.add(dataLine);
		actions.add(dataPoint);
		actions.add(ports);
		actions.add(getData);
		actions.add(about);
		actions.add(gridLines);
		actions.add(waveXY);
		actions.add(exit);
		actions.add(help);
		actions.add(update);
		actions.add(handDraw);
		actions.add(lineDraw);		
		actions.add(pointDraw);		
		actions.add(zoomIn);	
		actions.add(zoomOut);
		
		actions.add(save);		
		actions.add(saveAs);
		actions.add(redo);
		actions.add(undo);	
		actions.add(rework);
		actions.add(manipulate);
		actions.add(commandline);	
		actions.add(upload);
		actions.add(download);
		actions.add(reCallCh1);
		actions.add(reCallCh2);
	
		ImageShop imageShop = pf.getImageShop();
		
		// The ports icon is chosen by a configuration flag rather than by its id: ports.gif when
		// haveClickCOMM is set, ports_star.gif otherwise. The loop below skips ports, so this
		// choice is not overwritten.
		if (config.haveClickCOMM) {
			ports.setImage(imageShop.getImage("ports.gif"));
		}else{
			ports.setImage(imageShop.getImage("ports_star.gif"));
		}
		
		for (DefaultAction action : actions) {
			String id = action.getId();
			// An action with a null or empty id gets no lookup and keeps whatever image it already
			// had.
			if (action != ports && id!=null && id.length() != 0) {
				// Tries id + ".gif" first, then id + ".png". For example, zoomIn looks for
				// zoomIn.gif and falls back to zoomIn.png; if neither exists, setImage is not
				// called.
				Image img = imageShop.getImage(action.getId() + ".gif");
				if (img != null) {
					action.setImage(img);
				} else {
					img = imageShop.getImage(action.getId() + ".png");
					if (img != null) {
						action.setImage(img);
					}
				}
			}
		}		
	}

	/**
	 * Stops the communication loop first. It then copies the default locale, graticule style, file
	 * history, USB popup setting, shell size and the background and grid colours into the shared
	 * Configuration. Platform.reset() runs only after all of these have been read.
	 */
	public void exit() {
		Shell shell = pf.getShell();
		Center center = pf.getCenter();
		
		loopControl.stopLoop();
		
		// Stores the JVM's current default locale, not a locale chosen here.
		config.locale = Locale.getDefault();
		DrawingPanel dp = center.getDrawingPanel();
		config.dottedGraticuleVisible = dp.getBackgroundDraw().isDottedGraticuleVisible();
		config.fileHistory = pf.getMainFrame().getFileHistoryUtil().getFileHistory();
		config.notifyUSBchange = pf.getMainFrame().getStatusLine().shouldPopupCheck();
		config.shellsize=shell.getSize();
		config.bgrgb = dp.getBackgroundDraw().getBackgroundRGB();
		config.gridrgb = dp.getBackgroundDraw().getGridRGB();
		
		Platform.reset();
	}
	
	
	/**
	 * These initializers run before the constructor body even though they appear after it. Each
	 * string id is also the base name used for the icon file lookup.
	 */
	public final DefaultAction gridColor = new GridColorAction("gridColor");
	public final DefaultAction saveImage = new SaveImageAction("saveImage");
	public final DefaultAction save = new SaveAction("save");
	public final DefaultAction saveAs = new SaveAsAction("saveAs");
	public final DefaultAction redo = new RedoAction("redo");
	public final DefaultAction undo = new UndoAction("undo");
	public final DefaultAction rework = new ReworkAction("rework");
	 
	public final BgColorAction bgColor = new BgColorAction("bgColor"); 
	public final NewFileAction newfile = new NewFileAction("newfile");
	public final OpenAction open = new OpenAction("open");
	public final ImportAction importcsv = new ImportAction("importcsv");
	public final DefaultAction fileCombin = new FileCombinAction("fileCombin");
 
	public final HelpAction help = new HelpAction("help");	

	public final DefaultAction upload = new UploadAction("upload");
	public final DefaultAction download = new DownloadAction("download");
	public final DefaultAction reCallCh1 = new ReCallCh1Action("reCallCh1");
	public final DefaultAction reCallCh2 = new ReCallCh2Action("reCallCh2");
	public final DefaultAction update= new UpdateAction("update");
	public final DefaultAction exit = new ExitAction("exit");	
	
	public final DefaultAction pageSetup = new PageSetupAction("pageSetup");
	public final DefaultAction print = new PrintAction("print");
	public final DefaultAction printPreview = new PrintPreviewAction("printPreview");
 
	/**
	 * Toggle-style actions are created with SWT.CHECK or SWT.RADIO passed to DefaultAction. The
	 * remaining actions use the one-argument constructor.
	 */
	public final DefaultAction waveXY = new WaveXYAction("waveXY", SWT.CHECK);
	public final DefaultAction gridLines = new GridLinesAction("gridLines", SWT.CHECK);
	public final DefaultAction dataLine = new DataLineAction("dataLine", SWT.RADIO);
	public final DefaultAction dataPoint = new DataPointAction("dataPoint", SWT.RADIO);
	public final DefaultAction ports = new PortsAction("ports");
	public final DefaultAction getData = new GetDataAction("getData");
	public final DefaultAction about = new AboutAction("about");
	
	public final DefaultAction handDraw = new HandDrawAction("handDraw", SWT.RADIO);
	public final DefaultAction lineDraw = new LineDrawAction("lineDraw", SWT.RADIO);	
	public final DefaultAction pointDraw = new PointDrawAction("pointDraw", SWT.RADIO);	
	
	public final DefaultAction zoomIn = new  ZoomInAction("zoomIn", SWT.RADIO);
	public final DefaultAction zoomOut = new ZoomOutAction("zoomOut", SWT.RADIO);		
	
	public final DefaultAction manipulate = new ManipulateAction("manipulate");
	public final DefaultAction commandline = new CommandLineAction("commandline");
	
	/**
	 * Receives this during field initialization, before the constructor body has assigned pf,
	 * config, loopControl or actions, so those are still null at that moment.
	 */
	public final LocalizeUtil localizeUtil = new LocalizeUtil(this);
	/**
	 * Calls localize(bundle) on each listed action in list order. An action left out of the list
	 * would not be relabelled.
	 */
	public void localizeChildren(ResourceBundle bundle){
		for (DefaultAction action : actions) {
			action.localize(bundle);
		}
	}
}
