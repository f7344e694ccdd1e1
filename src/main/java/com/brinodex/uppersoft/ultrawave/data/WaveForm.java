/*
 * Holds one captured waveform: the 16-bit sample array plus its limits, count, name and source
 * file, and a few drawing fields. Counts above 100000 are kept compressed at one sample in 100,
 * and realLinitNum keeps the full count. getRealLinitNum, resize and getSendHead all switch on
 * isCompress, so the flag and realLinitNum must be set together, as resize and the importer do.
 */
package com.brinodex.uppersoft.ultrawave.data;

import java.io.File;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class WaveForm {

	public static final int IntChannelTypeLength = 3;
	
	private boolean insert;
	public int getZeroValue() {
		return zeroValue;
	}

	public void setZeroValue(int zeroValue) {
		this.zeroValue = zeroValue;
	}

	public Point size = new Point(0, 0);
	public double xpp;
	public double ypp;
	public int realLinitNum;
	/**
	 * Gives the full, uncompressed sample count: realLinitNum when compressed, otherwise limitNum,
	 * which equals the array size.
	 */
	public boolean isCompress;public int getRealLinitNum() {
		if (isCompress) {
			return realLinitNum;
		} else {
			return limitNum;
		}

	}

	public void setRealLinitNum(int realLinitNum) {
		this.realLinitNum = realLinitNum;
	}

	public boolean isCompress() {
		return isCompress;
	}

	public void setCompress(boolean isCompress) {
		this.isCompress = isCompress;
	}

	/**
	 * Divisor applied to the full compressed count when sizing the send header.
	 */
	public int sendRatio = 10;
	public int getSendRatio() {
		return sendRatio;
	}

	public void setSendRatio(int sendRatio) {
		this.sendRatio = sendRatio;
	}private int intADCollection[];
	public void setIntADCollection(int[] intADCollection) {
		this.intADCollection = intADCollection;
	}
	public int[] getIntADCollection() {
		return intADCollection;
	}

	/**
	 * Example: resize(250000) stores 250000 in realLinitNum, sets compression and allocates 2500
	 * slots. Requires intADCollection to be set and num to be no larger than its length, or
	 * arraycopy throws.
	 */
	public void resize(int size) {
		if (size > 100000) {
			realLinitNum = size;
			isCompress = true;
			// large sizes are kept compressed, one sample in 100
			size = size/100;
		}
		
		System.out.println("size" + size);
		limitNum = size;
		// Clamp so the copy never runs past the new, smaller array; samples beyond the new size
		// are dropped.
		if (num > size) {
			num = size;
		}
	int resized[] = new int[size];
	System.arraycopy(intADCollection, 0, resized, 0, num);	
	intADCollection = resized;}
	
	public GC gc;
	public boolean linevisible;

	private float compressRate = 0;

	public float getCompressRate() {
		return compressRate;
	}

	public void setCompressRate(float compressRate) {
		this.compressRate = compressRate;
	}

	public boolean isInsert() {
		return insert;
	}

	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}private int limitNum;

	public int getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	private int limitMax;

	public int getLimitMax() {
		return limitMax;
	}

	public void setLimitMax(int limitMax) {
		this.limitMax = limitMax;
	}private int limitMin;

	public int getLimitMin() {
		return limitMin;
	}

	public void setLimitMin(int limitMin) {
		this.limitMin = limitMin;
	}

	
	/**
	 * The importer sets this to (limitMax - limitMin) / 2, half the range rather than its
	 * midpoint.
	 */
	private int zeroValue;
	
	private boolean raw = false;

	public boolean isRaw() {
		return raw;
	}

	public void setRaw(boolean raw) {
		this.raw = raw;
	}

	private File orginalFile;
	public File getOrginalFile() {
		return orginalFile;
	}

	public void setOrginalFile(File orgianlFile) {
		this.orginalFile = orgianlFile;
	}private boolean isLineVisible;

	public boolean isLineVisible() {
		return isLineVisible;
	}

	public void setLineVisible(boolean isLineVisible) {
		this.isLineVisible = isLineVisible;
	}

	// header "#" + digit count of the byte length + byte length (2 bytes per sample)
	public String getSendHead(){
		// Compressed example: realLinitNum 250000 with sendRatio 10 gives len 50000 and "#550000".
		if(isCompress){
			int len = (realLinitNum / sendRatio * 2);
			int lenlen = String.valueOf(len).length();
			return "#" + lenlen + len;	
		}else{
			// Example: 500 samples give len 1000, four digits, so "#41000".
			int len = intADCollection.length * 2;
			int lenlen = String.valueOf(len).length();
			return "#" + lenlen + len;	
		}
	}



}
