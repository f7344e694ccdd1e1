package com.brinodex.uppersoft.common.utils;

import com.brinodex.uppersoft.common.aspect.Linkable;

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

	@Override
	public void drop(DropTargetEvent event) {
		if (!FileTransfer.getInstance().isSupportedType(event.currentDataType) || event.data == null)
			return;
		for (String path : (String[]) event.data)
			linkable.link(path);
	}
}
