/*
 * Overrides two offline channel readers so that older file editions get fixed defaults instead of
 * stored fields: pull-trigger data is read from edition 3 and the inverse type from edition 1.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;

public class DMDataInfoSmart extends DMDataInfo{

	@Override public void setPullTrg_OfflineDM(CByteArrayInputStream ba,
			int intEdition) {
		if (intEdition >= 3) {
			super.setPullTrg_OfflineDM(ba, intEdition);
		} else {
			// With no stored plug data, the plug length is the screen length with rate 1 and no
			// offset, so screendatalen must already be set.
			pi.plugDataLength = screendatalen;
			pi.sinePlugRate = 1;
			pi.linearPlugRate = 1;
			pi.pluggedTrgOffset = 0;
		}
	}
	
	
	@Override public void setInverseType_OfflineDM(CByteArrayInputStream ba,
			int intEdition) {
		if (intEdition >= 1) {
			super.setInverseType_OfflineDM(ba, intEdition);
		} else {
			resetInverseType();
		}
	}	
}
