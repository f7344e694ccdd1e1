/*
 * Gates parts of a saved deep-memory file on its protocol version, held in file_version. Older
 * files skip the PK-detect and extended reads and take defaults instead, and the plug flag is read
 * only from version 4.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.vds.core.aspect.control.DeepProvider;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public class DMInfoSmart extends DMInfo{

	public static final int FILEPROTOCOL_VDS_INVERSE = 1;
	public static final int FILEPROTOCOL_VDS_EXTEND = 2;
	public static final int FILEPROTOCOL_VDS_PK_PULLTRG = 3;
	public static final int FILEPROTOCOL_VDS_PLUG10 = 4;
	public static final int FILEPROTOCOL_VDS_CURRENT = FILEPROTOCOL_VDS_PLUG10;
	
	public DMInfoSmart(DeepProvider dp) {
		super(dp);
	}
	
	@Override
	public void setPKDetect_DM(CByteArrayInputStream ba) {
		if (file_version >= FILEPROTOCOL_VDS_PK_PULLTRG) {
			super.setPKDetect_DM(ba);
		}else {
			isPKDetect = false;
		}
	}
	
	@Override
	public boolean setMore_OfflineDM(CByteArrayInputStream ba) {
		if (file_version >= FILEPROTOCOL_VDS_EXTEND ) {
			return super.setMore_OfflineDM(ba);
		}else {
			// Returning true lets parsing continue for files that have no extended block.
			extend = 0;
			return true;
		}
	}

	public boolean isPlug10;
	/**
	 * Gates on the edition passed in, not on file_version, and reads a boolean only for version 4
	 * and up, so it must be called where such a file stores that flag.
	 */
	public void setPlugRatebyFileVersion(int intEdition, CByteArrayInputStream ba){
		if(intEdition >= FILEPROTOCOL_VDS_PLUG10){
			boolean is10Plug = ba.nextBoolean();
			if(is10Plug){
				isPlug10 = true;
			}else{
				isPlug10 = false;
			}
		}else{
			isPlug10 = false;
		}
	}
}
