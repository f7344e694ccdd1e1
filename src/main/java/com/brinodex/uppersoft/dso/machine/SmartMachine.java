/*
 * Common base for the Smart machine models. Each instance gets its own PaintOne_Smart painter,
 * network support, phosphor on, zero sine offsets, and -1 for the DM1k hack and LAN DM thresholds,
 * which the model classes override as needed.
 */
package com.brinodex.uppersoft.dso.machine;

import com.brinodex.uppersoft.dso.draw.PaintOne_Smart;
import com.brinodex.uppersoft.dso.model.machine.AbsMacType;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;

public abstract class SmartMachine extends AbsMacType {
	
	public boolean passSlowOnNoneSlowTimebase() {
		return false;
	}

	/**
	 * Returns -1 for any drawMode other than 1, 2, 3, 4 and 6. pkdetect matters only for mode 4, and
	 * pk_1kpix_250 only for mode 1.
	 */
	public final int getPKType(boolean pkdetect, int drawMode, boolean pk_1kpix_250) {
		// Worked values: mode 1 gives 1 with pk_1kpix_250 and 7 without, mode 2 gives 3, mode 3
		// gives 5, mode 6 gives 6, and mode 4 gives 2 without pkdetect and 4 with it. The method
		// is final, so no model can change this mapping.
		int pk_detect_type = -1;
		if (drawMode == 1) {
			if (pk_1kpix_250) {
				pk_detect_type = 1;
			} else {
				pk_detect_type = 7;
			}
		} else if (drawMode == 2) {
			pk_detect_type = 3;
		} else if (drawMode == 6) {
			pk_detect_type = 6;
		} else if (drawMode == 3) {
			pk_detect_type = 5;
		} else if (drawMode == 4) {

			if (!pkdetect) {
				pk_detect_type = 2;
			} else {
				pk_detect_type = 4;
			}

		}
		return pk_detect_type;
	}
	private PaintOne_Smart paintOne = new PaintOne_Smart();

	public IPaintOne getPaintOne() {
		return paintOne;
	}

	public boolean isSupportNetwork() {
		return true;
	}

	public int getSineOffset_5Rate() {
		return 0;
	}

	public int getSineOffset_10Rate() {
		return 0;
	}

	
	public int getDM1kHackTimebaseIndex() {
		return -1;
	}

	public int getForbidLanDMIdxThreshold() {
		return -1;
	}

	public void unifyColckChip(boolean b) {
	}
	public boolean isPhosphorOn() {
		return true;
	}
}
