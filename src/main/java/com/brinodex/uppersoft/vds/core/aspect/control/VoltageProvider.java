package com.brinodex.uppersoft.vds.core.aspect.control;

import com.brinodex.uppersoft.vds.core.tune.IntVolt;

/**
 * The volt bases that a channel may choose from.
 */
public interface VoltageProvider {
	IntVolt[] getVoltages();

	int getVoltageNumber();
}
