package com.brinodex.uppersoft.logic.print;

import com.brinodex.uppersoft.common.aspect.Disposable;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints the chart pane through DrawJob. Print, preview and page setup share the printer, the
 * orientation and the background choice (DrawJob.BGPrint or NoBGPrint, which prints the chart
 * on white, its traces in the colour of its background).
 */
public class PrintService implements Disposable {
	/** A4, in millimetres, when no printer tells its paper. */
	private static final int PaperWidth = 210, PaperHeight = 297;

	private PrinterData printerData;
	protected int background = DrawJob.BGPrint;
	private ResourceBundle bundle;
	protected DrawJob drawJob;

	public void localize(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/** The chosen printer, else the default one, else the first there is; null without any. */
	private PrinterData getPrinterData() {
		if (printerData == null) {
			printerData = Printer.getDefaultPrinterData();
			PrinterData[] list = Printer.getPrinterList();
			if (printerData == null && list.length > 0)
				printerData = list[0];
			if (printerData != null)
				printerData.orientation = PrinterData.PORTRAIT;
		}
		return printerData;
	}

	protected DrawJob takeSnapshot() {
		SinglePane sp = Platform.getPlatform().getSinglePane();
		Composite mainCom = sp.getMainCom(), chart = sp.getChartComposite();
		// DrawJob copies the screen, so the pane is painted now
		Point size = mainCom.getSize();
		mainCom.redraw(0, 0, size.x, size.y, true);
		mainCom.update();
		while (mainCom.getDisplay().readAndDispatch())
			;
		if (drawJob == null)
			drawJob = new DrawJob();
		else
			drawJob.updateImage();
		if (background == DrawJob.NoBGPrint)
			drawJob.whiten(chart.getDisplay().map(chart, mainCom, chart.getClientArea()), sp.getDataModel().getBgRGB());
		return drawJob;
	}

	public void printProcedure(Shell shell) {
		PrintDialog dlg = new PrintDialog(shell);
		if (getPrinterData() != null)
			dlg.setPrinterData(printerData);
		PrinterData pd = dlg.open();
		if (pd != null) {
			printerData = pd;
			print(pd);
		}
	}

	/** Prints the chart on one page of the given printer, within an inch of margin. */
	public void print(PrinterData pd) {
		DrawJob job = takeSnapshot();
		Printer printer = new Printer(pd);
		try {
			if (!printer.startJob(bundle.getString("MF.title")))
				return;
			printer.startPage();
			GC gc = new GC(printer);
			Rectangle paper = printer.getBounds(), trim = printer.computeTrim(0, 0, 0, 0);
			int mx = printer.getDPI().x, my = printer.getDPI().y;
			Transform t = new Transform(printer);
			// SWT on GTK scales a printer GC's transform from dots to points once more: undone first
			t.scale(mx / 72f, my / 72f);
			// the margin counts from the paper's edge, as in the preview; the GC's origin is -trim
			t.translate(mx + trim.x, my + trim.y);
			// DrawJob shrinks only; a screen pixel becomes a point (1/72 inch) on paper
			t.scale(mx / 72f, my / 72f);
			job.draw(gc, t, new Rectangle(0, 0, (paper.width - 2 * mx) * 72 / mx, (paper.height - 2 * my) * 72 / my));
			t.dispose();
			gc.dispose();
			printer.endPage();
			printer.endJob();
		} finally {
			printer.dispose();
		}
	}

	/** A window that shows the page as print would make it. */
	public void printPreviewProcedure(final Shell parent) {
		takeSnapshot();
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText(bundle.getString("PS.previewTitle"));
		shell.setLayout(new GridLayout(3, false));
		final Button bgButton = new Button(shell, SWT.CHECK);
		bgButton.setText(bundle.getString("PS.background"));
		bgButton.setSelection(background == DrawJob.BGPrint);
		Button printButton = new Button(shell, SWT.PUSH);
		printButton.setText(bundle.getString("PS.print"));
		Button closeButton = new Button(shell, SWT.PUSH);
		closeButton.setText(bundle.getString("PS.close"));
		final Canvas canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paintPage(e.gc, canvas.getClientArea());
			}
		});
		bgButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				background = bgButton.getSelection() ? DrawJob.BGPrint : DrawJob.NoBGPrint;
				// the snapshot is taken from the screen, so the preview steps aside for it
				shell.setVisible(false);
				takeSnapshot();
				shell.setVisible(true);
				canvas.redraw();
			}
		});
		printButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
				printProcedure(parent);
			}
		});
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		shell.setSize(600, 700);
		ShellUtil.centerLoc(shell);
		shell.open();
	}

	/** The paper, in the orientation of the page setup, fitted into r with the chart on it. */
	public Rectangle getPreviewPage(Rectangle r) {
		boolean landscape = getPrinterData() != null && printerData.orientation == PrinterData.LANDSCAPE;
		int pw = landscape ? PaperHeight : PaperWidth, ph = landscape ? PaperWidth : PaperHeight;
		double scale = Math.min((r.width - 20) / (double) pw, (r.height - 20) / (double) ph);
		int w = (int) (pw * scale), h = (int) (ph * scale);
		return new Rectangle(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h);
	}

	private void paintPage(GC gc, Rectangle r) {
		Rectangle page = getPreviewPage(r);
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(page);
		// an inch of margin, as in print
		int m = page.width * 254 / ((page.width > page.height ? PaperHeight : PaperWidth) * 10);
		double scale = m / 72.0;
		Transform t = new Transform(gc.getDevice());
		t.translate(page.x + m, page.y + m);
		t.scale((float) scale, (float) scale);
		drawJob.draw(gc, t, new Rectangle(0, 0, (int) ((page.width - 2 * m) / scale), (int) ((page.height - 2 * m) / scale)));
		t.dispose();
		gc.setTransform(null);
	}

	/** Orientation of the page and the background choice, for print and preview. */
	public void pageSetupProcedure(Shell parent) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(bundle.getString("PS.pageSetupTitle"));
		shell.setLayout(new GridLayout(1, false));
		Composite c = new Composite(shell, SWT.NONE);
		c.setLayout(new GridLayout(2, true));
		final Button portrait = new Button(c, SWT.RADIO);
		portrait.setText(bundle.getString("PS.portrait"));
		final Button landscape = new Button(c, SWT.RADIO);
		landscape.setText(bundle.getString("PS.landscape"));
		final boolean hasPrinter = getPrinterData() != null;
		boolean isLandscape = hasPrinter && printerData.orientation == PrinterData.LANDSCAPE;
		portrait.setSelection(!isLandscape);
		landscape.setSelection(isLandscape);
		portrait.setEnabled(hasPrinter);
		landscape.setEnabled(hasPrinter);
		final Button bgButton = new Button(shell, SWT.CHECK);
		bgButton.setText(bundle.getString("PS.background"));
		bgButton.setSelection(background == DrawJob.BGPrint);
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(bundle.getString("PS.OK"));
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (hasPrinter)
					printerData.orientation = landscape.getSelection() ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT;
				background = bgButton.getSelection() ? DrawJob.BGPrint : DrawJob.NoBGPrint;
				shell.close();
			}
		});
		shell.setDefaultButton(ok);
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
	}

	public void dispose() {
		if (drawJob != null)
			drawJob.dispose();
	}
}
