package com.brinodex.uppersoft.logic;

import com.brinodex.uppersoft.logic.global.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the logic analyser from Main and runs test steps inside its event loop.
 */
public abstract class LogicTestCase {
	public interface Steps {
		void run(Platform p) throws Exception;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Display display;
	private Throwable failure;

	@Before
	public void clearPreferences() {
		delete(new File("configuration"));
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		f.delete();
	}

	/** Runs Main with the steps; the main window is closed after them, as Exit does. */
	protected void runApp(final Steps steps) throws Throwable {
		runMain(() -> Main.main(new String[0]), () -> Platform.getPlatform().getShell(),
				() -> steps.run(Platform.getPlatform()));
	}

	/** A test step inside a program's event loop. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs a program's main with the step in its event loop; then its shell is closed, as Exit does. */
	protected void runMain(Runnable main, final Supplier<Shell> shell, final Step step) throws Throwable {
		failure = null;
		display = Display.getDefault();
		display.asyncExec(() -> {
			Shell s = shell.get();
			try {
				step.run();
			} catch (Throwable t) {
				failure = t;
			} finally {
				if (!s.isDisposed())
					s.close();
			}
		});
		main.run();
		if (failure != null)
			throw failure;
	}

	protected void flush() {
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch())
				;
			sleep(10);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Waits in the event loop for the condition, at most fifteen seconds. */
	protected boolean waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
				sleep(10);
		}
		return true;
	}

	/**
	 * Acts on the first shell titled so that opens from now on, e.g. a modal dialog, once it has
	 * been open a while: opening a shell runs events, and the dialog's own code goes on after it.
	 */
	protected void onShell(final String title, final Consumer<Shell> action) {
		display.timerExec(50, new Runnable() {
			Shell seen;

			public void run() {
				for (Shell s : display.getShells())
					if (title.equals(s.getText()) && s.isVisible()) {
						if (s == seen) {
							action.accept(s);
							return;
						}
						seen = s;
					}
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * Answers the next native dialog as a user does: types the text (into the location field of a
	 * file open dialog, which Ctrl+L shows, with open; else where the focus is, e.g. the name field
	 * of a save dialog) and presses Enter.
	 */
	protected void answerNativeDialog(final String path, final boolean open) {
		display.timerExec(1500, () -> {
			if (open) {
				post(SWT.KeyDown, SWT.CTRL, '\0');
				post(SWT.KeyDown, 0, 'l');
				post(SWT.KeyUp, 0, 'l');
				post(SWT.KeyUp, SWT.CTRL, '\0');
			}
			display.timerExec(500, () -> {
				for (char c : path.toCharArray()) {
					post(SWT.KeyDown, 0, c);
					post(SWT.KeyUp, 0, c);
				}
				display.timerExec(500, () -> {
					post(SWT.KeyDown, SWT.CR, '\r');
					post(SWT.KeyUp, SWT.CR, '\r');
					// a dialog still open later is cancelled, so that the test fails, not hangs
					display.timerExec(5000, () -> {
						post(SWT.KeyDown, SWT.ESC, (char) 27);
						post(SWT.KeyUp, SWT.ESC, (char) 27);
					});
				});
			});
		});
	}

	/** A key event, as the keyboard sends it. */
	protected void post(int type, int keyCode, char c) {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = c;
		display.post(e);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Control> T find(Composite c, Class<T> type, String text) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(getText(child))))
				return (T) child;
			if (child instanceof Composite) {
				T t = find((Composite) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Control> java.util.List<T> findAll(Composite c, Class<T> type) {
		java.util.List<T> r = new java.util.ArrayList<T>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				r.add((T) child);
			if (child instanceof Composite)
				r.addAll(findAll((Composite) child, type));
		}
		return r;
	}

	/** The message of a message box. */
	protected static String messageOf(Shell s) {
		for (org.eclipse.swt.widgets.Label l : findAll(s, org.eclipse.swt.widgets.Label.class))
			if (l.getText().length() > 0)
				return l.getText();
		return "";
	}

	private static String getText(Control c) {
		try {
			return (String) c.getClass().getMethod("getText").invoke(c);
		} catch (Exception e) {
			return null;
		}
	}

	protected static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	protected static void setField(Object o, String name, Object value) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	protected static void select(org.eclipse.swt.widgets.Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the button as a click does. */
	protected static void click(Composite c, String text) {
		Button b = find(c, Button.class, text);
		if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
			b.setSelection(!b.getSelection() || (b.getStyle() & SWT.RADIO) != 0);
		b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * A click of the mouse's first button, as a user makes it, amid the bounds (in the control's
	 * coordinates); then the pointer goes back, as the keyboard's focus follows it here.
	 */
	protected void mouseClick(Control c, Rectangle r) {
		Point at = c.toDisplay(r.x + r.width / 2, r.y + r.height / 2), back = display.getCursorLocation();
		Event e = new Event();
		e.type = SWT.MouseMove;
		e.x = at.x;
		e.y = at.y;
		display.post(e);
		e.type = SWT.MouseDown;
		e.button = 1;
		display.post(e);
		e.type = SWT.MouseUp;
		display.post(e);
		e.type = SWT.MouseMove;
		e.x = back.x;
		e.y = back.y;
		display.post(e);
	}

	/**
	 * A 16K capture (memory depth index 2, 100 MHz) with channels 0-3 in the first bus; sample i
	 * has the value samples(i).
	 */
	protected File capture(String name, java.util.function.IntUnaryOperator samples) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(1024 + 2 * 16384).order(ByteOrder.LITTLE_ENDIAN);
		b.put("LOGIC01V01".getBytes("ASCII"));
		b.putInt(1024);
		b.putInt(0).putInt(0).putInt(2).putInt(0x000F);
		b.position(1024);
		for (int i = 0; i < 16384; i++)
			b.putShort((short) samples.applyAsInt(i));
		File f = new File(tmp.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(b.array());
		os.close();
		return f;
	}
}
