package com.brinodex.uppersoft.vds.core.fft.other;

public class InplaceFFT2 {

    /**
     * Twiddle tables are shared by all calls and rebuilt whenever a call uses a different length.
     */
    static double[] cos, sin;

    /*
     fft: in-place radix-2 DIT DFT of a complex input 
     
     input/output 
     x: double array of length n with real part of data 
     y: double array of length n with imag part of data 
     n (the array length) must be a power of two 
     */
    public static void fft(double[] x, double[] y) {
	int n = x.length;// length of FFT: must be a power of two
	// For n = 8, m = 3. A length that is not a power of two fails the 1 << m check below.
	int m = (int) (Math.log(n) / Math.log(2)); // n = 2**m
	if (n != (1 << m)) {
	    throw new RuntimeException("FFT length must be power of 2");
	}
	// cos(-2*pi*k/n), k=0,...,(n/2)-1
	double[] cosTab = cos;
	// sin(-2*pi*k/n), k=0,...,(n/2)-1
	double[] sinTab = sin;

	// if the tables are missing or have the wrong size,
	// create sin/cos tables on this pass
	if (cosTab == null || cosTab.length != (n >> 1)) {
	    cosTab = cos = new double[n >> 1];
	    sinTab = sin = new double[n >> 1];
	    for (int i = n >> 1; i-- > 0;) {
		cosTab[i] = Math.cos(-Math.PI * 2 * i / n);
		sinTab[i] = Math.sin(-Math.PI * 2 * i / n);
	    }
	}

	int i, j, k, n1, n2, a;
	double c, s, t1, t2;

	// Bit-reverse 

	j = 0;
	n2 = n / 2;
	// j runs as the bit-reversed counter of i. Swapping only when i < j exchanges each pair once,
	// e.g. 1↔4 and 3↔6 for n = 8.
	for (i = 1; i < n - 1; i++) {
	    n1 = n2;
	    while (j >= n1) {
		j = j - n1;
		n1 = n1 / 2;
	    }
	    j = j + n1;

	    if (i < j) {
		t1 = x[i];
		x[i] = x[j];
		x[j] = t1;
		t1 = y[i];
		y[i] = y[j];
		y[j] = t1;
	    }
	}

	// FFT 
	n1 = 0;
	n2 = 1;

	for (i = 0; i < m; i++) {
	    n1 = n2;
	    n2 = n2 + n2;
	    a = 0;

	    for (j = 0; j < n1; j++) {
		// a advances by n / n2 per j, so a stays below n / 2.
		c = cosTab[a];
		s = sinTab[a];
		a += 1 << (m - i - 1);

		for (k = j; k < n; k = k + n2) {
		    t1 = c * x[k + n1] - s * y[k + n1];
		    t2 = s * x[k + n1] + c * y[k + n1];
		    // x[k + n1] is written before x[k] because both outputs need the old x[k].
		    x[k + n1] = x[k] - t1;
		    y[k + n1] = y[k] - t2;
		    x[k] = x[k] + t1;
		    y[k] = y[k] + t2;
		}
	    }
	}
    }

}
