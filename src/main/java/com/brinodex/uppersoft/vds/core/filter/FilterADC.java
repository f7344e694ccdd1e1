package com.brinodex.uppersoft.vds.core.filter;

/**
 * Butterworth-style IIR low-pass coefficients and zero-phase
 * (forward and backward) filtering of ADC samples.
 */
public class FilterADC {

	/**
	 * This filters dat in place, forward then backward, with a third-order recursion. b needs
	 * exactly 4 entries and a at least 4; a[0] is not used.
	 */
	public static void filtfilt(byte[] dat, int st, int end, double[] b,
			double[] a) {
		if (b.length != 4) {
			throw new UnsupportedOperationException();
		}
		int pre = 200;

		double b0, b1, b2, b3, a0, a1, a2, a3;
		b0 = b[0];
		b1 = b[1];
		b2 = b[2];
		b3 = b[3];
		a0 = a[0];
		a1 = a[1];
		a2 = a[2];
		a3 = a[3];

		// Three samples are trimmed on each side. With fewer than two left, dat is returned
		// unchanged.
		st += 3;
		end -= 3;
		if (end - st < 2)
			return;

		end += pre;
		// The buffers are indexed by absolute position in dat, so they are sized from index 0.
		double[] x = new double[end + b.length];
		double[] y = new double[end + b.length];

		double inval = dat[st];
		// Padding with the first kept sample starts the recursion from a settled state instead of
		// zero.
		for (int i = st - 3; i < st; i++)//Left near end
		{
			x[i] = inval;
			y[i] = inval;
		}

		for (int i = st; i < end - pre; i++)
			x[i] = dat[i];

		inval = dat[end - pre - 1];
		// pre = 200 copies of the last kept sample let the forward output settle before the
		// backward pass.
		for (int i = end - pre; i < end; i++) {
			x[i] = inval;// 右值填空
		}

		// The recursion reads three samples back, which the padding holds, so it starts at st.
		int myst = st;
		int myst1 = myst - 1;
		int myst2 = myst - 2;
		int myst3 = myst - 3;
		// y(n) = b0 x(n) + b1 x(n-1) + b2 x(n-2) + b3 x(n-3) - a1 y(n-1) - a2 y(n-2) - a3 y(n-3)
		for (int i = myst; i < end; i++)
		{
			y[i] = b0 * x[i] + b1 * x[myst1] - a1 * y[myst1] + b2 * x[myst2] - a2 * y[myst2] + b3 * x[myst3]
					- a3 * y[myst3];
			myst++;
			myst1++;
			myst2++;
			myst3++;
		}

		// The backward pass reads up to end + 3, so those entries take the last forward output.
		inval = y[end - 1];// y(end) = inval;
		for (int i = end; i < end + b.length; i++) {
			y[i] = inval;
			x[i] = inval;
		}

		// backward pass over the forward output:
		// x(n) = b0 y(n) + b1 y(n+1) + b2 y(n+2) + b3 y(n+3) - a1 x(n+1) - a2 x(n+2) - a3 x(n+3)
		int myend = end + 0;
		int myend1 = end + 1;
		int myend2 = end + 2;
		int myend3 = end + 3;
		// x is reused for the backward output. The pass reads only y and the already computed
		// x[i+1..i+3].
		for (int i = myend; i >= st; i--)
		{
			x[i] = b0 * y[i] + b1 * y[myend1] - a1 * x[myend1] + b2 * y[myend2] - a2 * x[myend2] + b3 * y[myend3]
					- a3 * x[myend3];
			myend--;
			myend1--;
			myend2--;
			myend3--;
		}

		// This writes the original range. Its first three samples get the padding value, since the
		// backward pass stops at the trimmed start.
		for (int i = st - 3; i < end - pre + 3; i++)
		{
			int d = (int)x[i];
			// (int) truncates toward zero. Results beyond ±125 are clamped.
			if(d > 125)//限定在ADC数值范围内
			{
				dat[i] = 125;//将溢出值置 +-125
			}
			else
			if(d < -125)
			{
				dat[i] = -125;
			}
			else
			dat[i] = (byte)d;
		}
	}

	/*
	 * Numerator coefficients: the binomial coefficients of (1 + z^-1)^order,
	 * scaled by the filter gain.
	 */
	public static double[] computeB(int order, double w_center) {
		double wp_angledfreq = Math.PI * w_center;
		double swcng = Math.sin(wp_angledfreq);

		double Num = 1;
		final double batadf = Math.PI / (2 * order);
		for (int i = 0; i < order / 2; i++) {
			Num *= 1 + swcng *Math.sin(batadf * ((2 * i) + 1));
		}
		double swcs = Math.sin(wp_angledfreq / 2);
		// if order is odd, complete the product with the remaining first-order term
		if (order % 2 == 1) {
			Num *= swcs + Math.cos(wp_angledfreq / 2);
		}

		double Den = swcs;
		swcs = Math.pow(Den, order);
		double gain = swcs / Num;

		// Before the gain, b holds binomial coefficients, e.g. [1, 3, 3, 1] for order 3 and [1, 4,
		// 6, 4, 1] for order 4. Half is computed and mirrored.
		double[] b = new double[order + 1];
		b[0] = 1;
		b[1] = order;

		for (int i = 2; i < order / 2 + 1; i++) {
			b[i] = (order - i + 1) * b[i - 1] / i;
			b[order - i] = b[i];
		}

		b[order - 1] = order;
		b[order] = 1;

		for (int i = 0; i < b.length; i++)
			b[i] *= gain;

		return b;
	}

	public static double[] computeA(int order, double w_center) {
		// Each root is stored as an interleaved (re, im) pair.
		double[] ZEn = new double[order * 2];

		double wp_angledfreq = Math.PI * w_center;// centerfreq in rdps
		double swcng = Math.sin(wp_angledfreq);
		double cwcng = Math.cos(wp_angledfreq);
		
		int p = 0;
		for (int k = 0; k < order; k++) {
			double ganma = ((2 * k) + 1);
			ganma = (Math.PI * ganma) / (2 * order);
			double swg = Math.sin(ganma);
			double cwg = Math.cos(ganma);

			double vect = 1 + swcng * swg;

			ZEn[p++] = -cwcng / vect;
			ZEn[p++] = -swcng * cwg / vect;
		}

		ZEn = binomialMult(ZEn);

		double[] a = new double[order + 1];

		a[0] = 1.0;
		a[1] = ZEn[0];
		a[2] = ZEn[2];
		// Only real parts are kept: a[i] comes from ZEn[2i - 2].
		for (int i = 3; i < order + 1; i++)
			a[i] = ZEn[2 * i - 2];

		return a;

	}

	// Multiply all the complex pairs of roots together to get the polynomial
	private static double[] binomialMult(double[] cplx_pairs) {
		int roots = cplx_pairs.length / 2;

		double[] ZEnCoef = new double[roots * 2];

		for (int root = 0; root < roots; root++) {
			int re = 2 * root;
			// Walking down from the highest coefficient keeps lower entries at their previous
			// values while they are still read.
			for (int coef = root; coef > 0; coef--) {
				int ptr = coef * 2;
				ZEnCoef[ptr] += cplx_pairs[re] * ZEnCoef[ptr - 2] - cplx_pairs[re + 1] * ZEnCoef[ptr - 1];
				ZEnCoef[ptr + 1] += cplx_pairs[re] * ZEnCoef[ptr - 1] + cplx_pairs[re + 1] * ZEnCoef[ptr - 2];
			}
			ZEnCoef[0] += cplx_pairs[re];
			ZEnCoef[1] += cplx_pairs[re + 1];
		}

		return ZEnCoef;
	}

	public static void main(String[] args) {

		 int order = 2;
		
		 double w_Cutoff = 0.005;

		double[] b = computeB(order, w_Cutoff);
		double[] a = computeA(order, w_Cutoff);
		System.err.println("\nb0:" + b[0] + "\nb1:" + b[1] +"\nb2:" + b[2] + "\na0:" + a[0]
				+ "\na1:" + a[1] + "\na2:" + a[2]);
	}
}
