/*
 * Measures how fast a 4M-element short array is reduced by AND in blocks of MaxCondenseRate
 * samples, and prints the throughput. main allocates the buffer, opens and closes the input file,
 * then passes the buffer to test. test splits the data into whole blocks, getAnd reduces each
 * block to a single value, and the elapsed time becomes a kB/s figure.
 */
package com.brinodex.uppersoft.logic.test;

import com.brinodex.uppersoft.common.utils.StringPool;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class TestDataProcess {
	public static final int DefaultBitsCount = 16;
	public static final int DefaultBitsLength = 1024*1024*4;
	public static final int MaxCondenseRate = 10000;
	
	/**
	 * Single-bit masks for 16 bits: 1, 2, 4 and so on up to 32768.
	 */
	public static final int[] bits = initBits(DefaultBitsCount);
	
	protected static int[] initBits(int num) {
		int[] bits = new int[num];
		for (int i = 0; i < num; i++) {
			bits[i] = 1 << i;
		}
		return bits;
	}
	
	
	public static void main(String[] args){
		short[] s=new short[DefaultBitsLength];
		RandomAccessFile dis = null;
		try {
			dis=new RandomAccessFile("I:/4M.bin","r");
			for(int i=0;i<DefaultBitsLength;i++){
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(dis!=null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		new TestDataProcess().test(s);
	}
	
	public void test(short[] data) {
		// 4194304 / 10000 gives 419 blocks; the last 4304 samples fall outside every block and are
		// skipped.
		int l = data.length/MaxCondenseRate;
		int i=0,j;
		short[] s=new short[l];
			long time=Calendar.getInstance().getTimeInMillis();
		for(j=0;j<l;j++){		
				s[j]=  (short)getAnd(data,i,MaxCondenseRate,bits);
			i+=MaxCondenseRate;
		}
			time=Calendar.getInstance().getTimeInMillis()-time;
			
		// If the loop takes 0 ms, costT is 0.0 and the double division makes rate Infinity rather
		// than throwing.
		double costT=time/1000.0;
		double rate = data.length/costT/1024;
		System.out.printf("rate:%.2fkB/s,times:%d,length:%dkB,%dms"+StringPool.LINE_SEPARATOR,rate,l,(int)(data.length/1024),time);
		
	}
	
	
	protected final static int getAnd(short[] data, int from, int length,int[] bits) {
		// Starting at 65535 keeps the first value's low 16 bits. A negative short sign-extends,
		// but the mask drops the upper bits: -1 becomes 65535 and casts back to -1. An empty range
		// returns 65535, and a range past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		int andBits = 65535,
				end=from+length;

		int i=from;
		for(;i<end;i++){
			andBits&=data[i];
		}
		
		return andBits;
	}

}
