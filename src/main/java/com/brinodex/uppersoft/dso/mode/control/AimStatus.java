package com.brinodex.uppersoft.dso.mode.control;

/**
 * Where a setting stands after a step: at its lower or upper limit, or between them.
 */
public enum AimStatus {
	Min, Max, Pass;
}
