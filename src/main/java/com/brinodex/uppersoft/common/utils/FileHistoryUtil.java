/*
 * Keeps up to max distinct files, newest first, and mirrors them as numbered push items at the top
 * of the given menu, each carrying its File as item data. The constructor keeps the first max
 * distinct entries; add and setFileHistoryMenu rebuild the items.
 */
package com.brinodex.uppersoft.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The recently used files, newest first, shown as the first items of a menu.
 */
public class FileHistoryUtil {
	private int max;
	private List<File> fileHistory = new ArrayList<File>();
	private Menu menu;
	private Listener listener;

	public FileHistoryUtil(int max, List<File> files) {
		this.max = max;
		if (files != null)
			for (File f : files)
				if (fileHistory.size() < max && !fileHistory.contains(f))
					fileHistory.add(f);
	}

	public void setFileHistoryMenu(Menu menu, Listener listener) {
		this.menu = menu;
		this.listener = listener;
		updateMenu();
	}

	/** Moves the file to the top; the oldest falls off past the maximum. */
	public void add(File file) {
		fileHistory.remove(file);
		fileHistory.add(0, file);
		while (fileHistory.size() > max)
			fileHistory.remove(fileHistory.size() - 1);
		updateMenu();
	}

	public File getFileFromMenuItem(MenuItem mi, Menu menu) {
		// Returns null for an item of another menu or one without File data, so any non-history
		// item is told apart.
		if (mi.getParent() != menu || !(mi.getData() instanceof File))
			return null;
		return (File) mi.getData();
	}

	public List<File> getFileHistory() {
		return fileHistory;
	}

	private void updateMenu() {
		if (menu == null || menu.isDisposed())
			return;
		// Only items carrying a File are disposed, leaving the caller's other items; new ones are
		// inserted at index i ahead of them.
		for (MenuItem mi : menu.getItems())
			if (mi.getData() instanceof File)
				mi.dispose();
		for (int i = 0; i < fileHistory.size(); i++) {
			File f = fileHistory.get(i);
			MenuItem mi = new MenuItem(menu, SWT.PUSH, i);
			mi.setText((i + 1) + " " + f.getPath());
			mi.setData(f);
			mi.addListener(SWT.Selection, listener);
		}
	}
}
