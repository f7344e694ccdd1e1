/*
 * Builds the application's actions, gives them icons and holds the handler methods behind them:
 * opening .bin files, saving a snapshot image, colours, view toggles, localization, help, update
 * checks and shutdown. The constructor only needs the Platform, but prepare(mf) must run before
 * any handler that touches the frame, shell or single pane, because those fields stay null until
 * then. The find actions share one lazily created FindDialog, and showHelp keeps the last help
 * process so it can be replaced or closed. As a Linkable, link(path) feeds paths into the same
 * checks doOpenFile applies to chosen files.
 */
package com.brinodex.uppersoft.logic.action;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.aspect.Linkable;
import com.brinodex.uppersoft.common.i18n.CommonMessageLib;
import com.brinodex.uppersoft.common.update.UpdateRuntime;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.FileUtil;
import com.brinodex.uppersoft.common.utils.ImageSaver;
import com.brinodex.uppersoft.common.utils.SystemPropertiesUtil;
import com.brinodex.uppersoft.logic.action.instance.AboutAction;
import com.brinodex.uppersoft.logic.action.instance.BgColorAction;
import com.brinodex.uppersoft.logic.action.instance.CondenseAction;
import com.brinodex.uppersoft.logic.action.instance.CondenseEndAction;
import com.brinodex.uppersoft.logic.action.instance.DiluteAction;
import com.brinodex.uppersoft.logic.action.instance.ExitAction;
import com.brinodex.uppersoft.logic.action.instance.GetDataAction;
import com.brinodex.uppersoft.logic.action.instance.GridColorAction;
import com.brinodex.uppersoft.logic.action.instance.HelpAction;
import com.brinodex.uppersoft.logic.action.instance.InsertMarkerAction;
import com.brinodex.uppersoft.logic.action.instance.MeasureItemAction;
import com.brinodex.uppersoft.logic.action.instance.MeridianAction;
import com.brinodex.uppersoft.logic.action.instance.NextPageAction;
import com.brinodex.uppersoft.logic.action.instance.OpenAction;
import com.brinodex.uppersoft.logic.action.instance.PageSetupAction;
import com.brinodex.uppersoft.logic.action.instance.ParallelAction;
import com.brinodex.uppersoft.logic.action.instance.PreviousPageAction;
import com.brinodex.uppersoft.logic.action.instance.PrintAction;
import com.brinodex.uppersoft.logic.action.instance.PrintPreviewAction;
import com.brinodex.uppersoft.logic.action.instance.SaveImageAction;
import com.brinodex.uppersoft.logic.action.instance.ToBeginAction;
import com.brinodex.uppersoft.logic.action.instance.ToEndAction;
import com.brinodex.uppersoft.logic.action.instance.UpdateAction;
import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.data.RandomLogicDataReader;
import com.brinodex.uppersoft.logic.dialog.FindDialog;
import com.brinodex.uppersoft.logic.frame.Center;
import com.brinodex.uppersoft.logic.frame.MainFrame;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.pref.Configuration;
import com.brinodex.uppersoft.logic.util.FileChooserUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionFactory implements Linkable{
	/**
	 * Set by prepare; until then any handler using mf, ur or shell would throw a
	 * NullPointerException.
	 */
	private MainFrame mf;
	private UpdateRuntime ur;
	private Configuration config;
	private Platform platform;
	private List<DefaultAction> actions;
	private Shell shell;

	private Center center;
	private SinglePane sp;
	
	/**
	 * Field initializers run before this body, so the final action fields declared further down
	 * are already built when they are added here.
	 */
	public ActionFactory(){
		platform = Platform.getPlatform();
		config = platform.getConfiguration();
		
		// The list order is the order in which doLocalize relabels the actions.
		actions = new ArrayList<DefaultAction>();
		actions.add(gridColor);
		actions.add(saveImage);
		actions.add(bgColor);
		actions.add(open);
		
		actions.add(print);
		actions.add(printPreview);
		actions.add(pageSetup);
		
		actions.add(parallel);
		actions.add(meridian);
		
		actions.add(condense);
		actions.add(condenseEnd);
		actions.add(getData);
		actions.add(dilute);
		
		actions.add(about);
		
		actions.add(toEnd);
		actions.add(toBegin);
		actions.add(exit);
		
		actions.add(insertMarker);
		actions.add(nextPage);
		actions.add(previousPage);
		
		actions.add(find);
		actions.add(findNext);
		actions.add(findPrevious);
		
		actions.add(measureItem);
		actions.add(help);
		
		actions.add(update);
		
		ImageShop imageShop = platform.getImageShop();
		// Each action with a non-empty id gets the icon named id plus ".gif", for example "open"
		// loads "open.gif"; when no image is found the action keeps its current one.
		for(DefaultAction da:actions){
			String id = da.getId();
			if(id==null || id.length()==0){
				continue;
			}
			Image img = imageShop.getImage(da.getId()+".gif");
			if(img!=null){
				da.setImage(img);
			}
		}
		
		// Set after the loop, so these four navigation actions end up with the .png images
		// whatever the .gif lookup found.
		toBegin.setImage(imageShop.getImage("beginning.png"));
		toEnd.setImage(imageShop.getImage("end.png"));
		previousPage.setImage(imageShop.getImage("backward.png"));
		nextPage.setImage(imageShop.getImage("forward.png"));
	}
	
	/**
	 * Caches the shell, centre and single pane from the frame and builds the update runtime around
	 * it; call once before using the handlers.
	 */
	public void prepare(MainFrame mf){
		this.mf = mf;
		ur = new UpdateRuntime(new UpdateContent(mf));
		shell = mf.getShell();
		center = mf.getCenter();
		sp = center.getSinglePane();
	}
	
	public final DefaultAction open = new OpenAction("open");
	public final DefaultAction exit = new ExitAction("exit");
	
	public final DefaultAction getData = new GetDataAction("getData");
	public final DefaultAction parallel = new ParallelAction("parallel");
	public final DefaultAction meridian = new MeridianAction("meridian");
	public final DefaultAction condense = new CondenseAction("condense");

	public final DefaultAction condenseEnd = new CondenseEndAction("condenseEnd");
	public final DefaultAction dilute = new DiluteAction("dilute");
	
	public final DefaultAction help = new HelpAction("help");
	
	public final DefaultAction bgColor = new BgColorAction("bgColor");
	public final DefaultAction gridColor = new GridColorAction("gridColor");
	
	public final DefaultAction pageSetup = new PageSetupAction("pageSetup");
	public final DefaultAction print = new PrintAction("print");
	public final DefaultAction printPreview = new PrintPreviewAction("printPreview");
	public final DefaultAction saveImage = new SaveImageAction("saveImage");

	public final DefaultAction about = new AboutAction("about");
	public final DefaultAction update = new UpdateAction("update");

	public final DefaultAction toEnd = new ToEndAction("toEnd");
	public final DefaultAction toBegin = new ToBeginAction("toBegin");
	public final DefaultAction measureItem = new MeasureItemAction("measureItem");
	public final DefaultAction insertMarker = new InsertMarkerAction("insertMarker");
	
	public final DefaultAction nextPage = new NextPageAction("nextPage");
	public final DefaultAction previousPage = new PreviousPageAction("previousPage");
	
	/**
	 * Does nothing while no data model is loaded. The first run creates and opens the dialog;
	 * later runs reuse it, refreshing its data and labels before showing it again.
	 */
	public final DefaultAction find = new DefaultAction("find") {
		public void run() {
			if(sp.getDataModel() != null){
				if(findDialog==null){
					findDialog = new FindDialog(shell);
					findDialog.open();
				}else{
					findDialog.setData();
					findDialog.localize(ResourceBundleProvider.getMessageLibResourceBundle());
					findDialog.setVisible(true);
				}
			}
		};
	};
	
	/**
	 * Does nothing until find has created the dialog at least once.
	 */
	public final DefaultAction findNext = new DefaultAction("findNext") {
		public void run() {
			if(findDialog!=null){
				findDialog.find(true);
			}
		};
	};
	
	public final DefaultAction findPrevious = new DefaultAction("findPrevious") {
		public void run() {
			if(findDialog!=null){
				findDialog.find(false);
			}
		};
	};
	
	/**
	 * Shared by the three find actions and relabelled by doLocalize when it exists.
	 */
	private FindDialog findDialog;
	
	/**
	 * Copies the main drawing area, at its current size and from its top-left corner, into a new
	 * image, then passes it to ImageSaver with localized title and prompt texts. The shell is
	 * activated first so the copy is taken from the window as currently shown; the GC is released
	 * right away and the image once saving returns.
	 */
	public void doSaveImage() {
		Display display = shell.getDisplay();
		Composite mainCom = center.getSinglePane().getMainCom();
		Point size = mainCom.getSize();
		Image image = new Image(display, size.x, size.y);
		shell.setActive();
		GC gc = new GC(mainCom);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		String infoDefault = bundle.getString("Info.Default");
		String prompt = bundle.getString("Info.ImageSaved");
		
		ImageSaver.doSave(shell, image,infoDefault, prompt);
		DisposeUtil.tryDispose(image);
	}
	
	/**
	 * Only the first open dialog starts in the configured example folder; later ones keep the
	 * dialog's default start folder. Only *.bin is offered as a filter.
	 */
	private boolean isFirstTime = true;	
	public void doOpenFile() {
		FileDialog fd = new FileDialog(shell,SWT.OPEN);
		final String[] filters={"*.bin"};
		fd.setFilterExtensions(filters);
		fd.setFilterNames(filters);
		if(isFirstTime){
			fd.setFilterPath(config.getExampleDir());
			isFirstTime=false;
		}
		// open returns null when the user cancels, which doOpenFile(String) ignores.
		String path = fd.open();
		doOpenFile(path);
	}

	public void doOpenFile(String path) {
		if(path!=null && !path.equals("")){
			File file = new File(path);
			doOpenFile(file);
		}
	}
	
	/**
	 * Checks run in order and each failure stops the open: extension, readability, the centre's
	 * checkEqualFile, then parsing. A path that cannot be made canonical is kept as given.
	 */
	public void doOpenFile(File file){
		try {
			file = file.getCanonicalFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		String errDefault = bundle.getString("Err.Default");
		String fileName = file.getName();
		String filepath = file.getPath();
		String ext = FileUtil.getExtension(fileName);
		// The match ignores case, so "run.BIN" passes while "run.txt" shows the bad-format message
		// followed by the full path.
		if (!ext.equalsIgnoreCase("bin")) {
			String msg = bundle.getString("Err.BadFormatFile");
			MessageDialog.openInformation(shell, errDefault, msg+filepath);
			return;
		} 

		if(!FileChooserUtil.checkFileReadable(file)){
			return ;
		}
		
		if(center.checkEqualFile(file)){
			return;
		}
		
		// A null result means the content could not be read as logic data; the user gets an error
		// and nothing is added to the frame.
		LogicData ld = new RandomLogicDataReader().getLogicData(file);
		if(ld==null){
			String msg = bundle.getString("Err.BadContentFile");
			MessageDialog.openError(shell, errDefault,msg+filepath);
			return;
		}
		mf.addLogicData(ld);
	}

	public void doLocalize(Locale locale) {
		doLocalize(locale,false);
	}
	
	/**
	 * A null locale is ignored, and without force a locale equal to the current default changes
	 * nothing. The default is set before the message libraries are updated so they reload for the
	 * new locale; the bundle is fetched only after that.
	 */
	public void doLocalize(Locale locale,boolean force) {
		if(locale==null){
			return;
		}
		
		if(!force && Locale.getDefault().equals(locale)){
			return;
		}
		Locale.setDefault(locale);
		
		CommonMessageLib.updateLocale();
		ResourceBundleProvider.updateLocale();

		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		
		if(findDialog!=null){
			findDialog.localize(bundle);
		}
			
		for(DefaultAction da:actions){
			da.localize(bundle);
		}
		
		mf.localize(bundle);
	}
	
	/**
	 * Copies the current locale, file history and USB-change popup setting into the configuration
	 * before the platform is reset.
	 */
	public void exit() {
		config.locale = Locale.getDefault();
		config.fileHistory = mf.getFileHistoryUtil().getFileHistory();
		config.notifyUSBchange = mf.getStatusLine().shouldPopupCheck();
		
		center.getSinglePane().getDataModel();
		
		Platform.reset();
	}

	/**
	 * dilute, condense and condenseEnd do nothing when no data model is loaded.
	 */
	public void dilute() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm!=null){
			dm.dilute();
		}
	}
	
	public void condense() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm!=null){
			dm.condense();
		}
	}

	public void condenseEnd() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm!=null){
			dm.condenseEnd();
		}
	}

	/**
	 * Cancelling the colour dialog returns null and leaves the colour unchanged; the grid colour
	 * handler below works the same way.
	 */
	public void doSetBgColor() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm==null){
			return;
		}
		
		ColorDialog cd = new ColorDialog(shell);
		RGB rgb = cd.open();
		if(rgb==null){
			return;
		}
		dm.setBgRGB(rgb);
	}

	public void doSetGridColor() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm==null){
			return;
		}
		
		ColorDialog cd = new ColorDialog(shell);
		RGB rgb = cd.open();
		if(rgb==null){
			return;
		}
		dm.setGridRGB(rgb);
	}
	
	
	/**
	 * Flips the flag on the model and asks the pane to repaint so the change shows; meridian below
	 * does the same with its own flag.
	 */
	public void parallel() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm==null){
			return;
		}
		
		dm.parallel = !dm.parallel;
		center.getSinglePane().requestRefresh();
	}

	public void meridian() {
		DataModel dm = center.getSinglePane().getDataModel();
		if(dm==null){
			return;
		}
		
		dm.meridian = !dm.meridian;
		center.getSinglePane().requestRefresh();
	}
	
	/**
	 * Runs only on Windows. The file path is localeDir/<locale>/<productId>_<locale>.chm; if the
	 * folder for, say, "de_DE" is missing, the "en" folder and productId_en.chm are used instead.
	 */
	public void showHelp() {
		if(SystemPropertiesUtil.isWin32System()){
			String locale = Locale.getDefault().toString();
			File localeFile = new File(config.getLocaleDir()+File.separator+locale);
			if(!localeFile.exists()){
				locale = Locale.ENGLISH.toString();
				localeFile = new File(config.getLocaleDir()+File.separator+locale);
			}
			File chmfile = new File(localeFile, config.getProductId()+"_" + locale + "." + "chm");
			// the help file is opened with the Windows HTML Help viewer
			String[] showHelpCommand = {"hh", chmfile.getPath()};
			try {
				// Any earlier help process is destroyed first, so only the newest one is tracked.
				// A failed exec is only printed.
				if(helpProcessHandle!=null){
					helpProcessHandle.destroy();
				}
				
				helpProcessHandle = Runtime.getRuntime().exec(showHelpCommand);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private Process helpProcessHandle = null;
	/**
	 * Safe to call repeatedly; the handle is cleared after destroying the process.
	 */
	public void closeHelpHandle() {
		if(helpProcessHandle == null){
			return;
		}
		helpProcessHandle.destroy();
		helpProcessHandle = null;
	}
	
	/**
	 * Uses the runtime built in prepare, clearing its previous state before starting a new check.
	 */
	public void update() {
		ur.clearUp();
		ur.checkUpdate();
	}

	/**
	 * Goes through doOpenFile(String), so null or empty paths are ignored.
	 */
	@Override
    public void link(String path) {
		doOpenFile(path);
    }
}
