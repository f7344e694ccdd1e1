/*
 * Exposes an OperateBlocker along with the resumeKeep and stopkeepNForbidDM calls.
 */
package com.brinodex.uppersoft.dso.machine.aspect;

import com.brinodex.uppersoft.dso.global.OperateBlocker;

public interface IStopable {
	OperateBlocker getOperateBlocker();
	void resumeKeep();
	void stopkeepNForbidDM();
}
