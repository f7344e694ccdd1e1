package com.brinodex.uppersoft.logic.data;

public abstract  class AbstractLogicData implements ILogicData {
	public static final int[] SamplingRatesIncrementWay = { 20 ,50 ,100};

	public static int getSamplingRate(int samplingrateParaIndex) {
		return getIncrementFromArray(SamplingRatesIncrementWay, samplingrateParaIndex);
	}

	/**
	 * The index counts down from 20: each step moves through the array, and
	 * every full pass through it divides the value by ten. Index -2 is a
	 * fixed special rate.
	 */
	private static int getIncrementFromArray(int[] incrementWay, int rateIdx) {
		if (rateIdx == -2)
			return 4 * 100 * 1000 * 1000;

		int divisor = incrementWay.length;
		// Example: index 14 gives p = 6 / 3 = 2 and slot 0, so 20 * 100 = 2000. Indexes above 20
		// make both values negative, and the array access throws.
		int p = (20-rateIdx) / divisor;
		int index = (20-rateIdx) % divisor;
		return incrementWay[index] * (int) Math.pow(10, p);
	}

	public static void main_hide(String[] args) {
		for (int i = 0; i < 20; i++) {
			System.out.println(getIncrementFromArray(DefaultDivider, i));
		}
		System.out.println();
		for (int i = -2; i <= 20; i++) {
			System.out.println(getIncrementFromArray(SamplingRatesIncrementWay, i));
		}
	}
}
