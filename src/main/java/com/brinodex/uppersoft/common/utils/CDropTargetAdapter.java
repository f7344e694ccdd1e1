package com.brinodex.uppersoft.common.utils;

import com.brinodex.uppersoft.common.aspect.Linkable;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * Hands every file dropped on the target to the linkable.
 */
public class CDropTargetAdapter extends DropTargetAdapter {
	private Linkable linkable;

	public CDropTargetAdapter(Linkable linkable) {
		this.linkable = linkable;
	}

	/** GTK proposes a move, which the target refuses; the file is only read, so a copy is asked. */
	@Override
	public void dragEnter(DropTargetEvent event) {
		if ((event.operations & DND.DROP_COPY) != 0)
			event.detail = DND.DROP_COPY;
	}

	@Override
	public void dragOperationChanged(DropTargetEvent event) {
		dragEnter(event);
	}

	@Override
	public void drop(DropTargetEvent event) {
		if (!FileTransfer.getInstance().isSupportedType(event.currentDataType) || event.data == null)
			return;
		for (String path : (String[]) event.data)
			linkable.link(path);
	}
}
