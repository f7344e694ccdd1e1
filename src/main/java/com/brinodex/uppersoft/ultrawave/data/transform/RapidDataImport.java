/*
 * Builds WaveForm objects from a binary capture file or from a text/CSV file of numbers. Binary
 * input holds int fields insert flag, limitMax, limitMin and sample count, then a 32-byte name,
 * then 2-byte samples, low byte first. Text input keeps one number per line, which is scaled into
 * 0..20000 and marked raw. getWaveForm owns and disposes its stream, while readBinary uses one the
 * caller passes in.
 */
package com.brinodex.uppersoft.ultrawave.data.transform;

import com.brinodex.uppersoft.ultrawave.data.WaveForm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

//for analysing binardata file into WaveForm
public class RapidDataImport {

	private CByteArrayInputStream ba;

	/**
	 * Reads the next int from whichever stream getWaveForm or readBinary last stored.
	 */
	public int simulateReadIntNow() {
		return ba.nextInt();
	}

	private WaveForm readWaveFormLayer(CByteArrayInputStream ba) throws UnsupportedEncodingException {
		WaveForm wf = new WaveForm();
		int insert = ba.nextInt();
		wf.setInsert(insert != 0);
		System.out.println("isInsert:" + wf.isInsert());
		int limintMax = ba.nextInt();
		int limintMin = ba.nextInt();

		// Returns null with the stream partly read when the limits are inverted.
		if(limintMax<limintMin)
			return null;
		
		wf.setLimitMax(limintMax);
		wf.setLimitMin(limintMin);
		wf.setZeroValue((limintMax-limintMin)/2);
		System.out.println("limitMax:" + wf.getLimitMax());
		System.out.println("limitMin:" + wf.getLimitMin());
		System.out.println("zeroValue:" + wf.getZeroValue());
		int num = ba.nextInt();
		System.out.println("num:" + num);
		if (num > 100000) {
			wf.setCompress(true);
			wf.setRealLinitNum(num);
			// Example: 250000 becomes 2500 stored samples, with the full count kept as
			// realLinitNum.
			num = num / 100;}
		wf.setNum(num);
		wf.setLimitNum(num);
		// Rejects zero or negative counts and counts whose name and samples (2 bytes each, 200 per
		// compressed sample) need more than the bytes left in the stream.
		if (32 + num * (wf.isCompress ? 200L : 2L) > ba.available() || num <= 0) {
			return null;
		} else {
			byte name[] = new byte[32];
			ba.get(name, 0, 32);
			String strName = new String(name).trim();
			System.out.println("name:" + strName);
			wf.setFileName(strName);

			int mask = 0xff;
			// Sized from limitNum, which was just set to num, so every loop index fits.
			int[] b = new int[wf.getLimitNum()];
			if (wf.isCompress) {
				for (int i = 0; i < num; i++) {
					int value = ba.nextByte() & mask;
					// Second byte is the high byte, so samples range 0..65535.
					value = value + ((ba.nextByte() & mask) << 8);
					b[i] = value;
					
					// keep one sample of every 100 (2 bytes read, 198 skipped)
					ba.skip(198);
					
				}
			} else {

				for (int i = 0; i < num; i++) {
					int value = ba.nextByte() & mask;
					value = value + ((ba.nextByte() & mask) << 8);
					b[i] = value;
				}

			}
			wf.setIntADCollection(b);
			return wf;
		}
	}

	public WaveForm getWaveForm(File file) {
		ba = new CByteArrayInputStream(file);
		WaveForm wf = null;
		try {
			wf = readWaveFormLayer(ba);
		} catch (UnsupportedEncodingException e) {
			// On this exception wf stays null and the stream is still disposed below.
			e.printStackTrace();
		}

		ba.dispose();
		if (wf != null) {
			wf.setRaw(false);
			wf.setOrginalFile(file);
		}
		return wf;
	}

	private WaveForm readWaveFormLayer(List<String> list) throws Exception {
		double[] d = new double[list.size()];
		// Starts min and max at opposite extremes so the first value sets both.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < d.length; i++) {
			double d1;
			try {
				d1 = Double.parseDouble(list.get(i));
			} catch (Exception e) {
				throw e;
			}
			d[i] = d1;
			if (min > d1)
				min = d1;
			if (max < d1)
				max = d1;
		}
		// scale values into 0..20000
		double dd = (max - min) / 20000;
		int[] b = new int[d.length];
		for (int i = 0; i < d.length; i++) {
			b[i] = (int) ((d[i] - min) / dd);
			System.out.println(b[i]);
		}
		WaveForm wf = new WaveForm();

		wf.setInsert(false);
		wf.setLimitMax(20000);
		wf.setLimitMin(0);
		int num = b.length;
		System.out.println("num:" + num);
		wf.setNum(num);
		wf.setLimitNum(num);
		wf.setFileName("ImportCSV");
		wf.setRaw(true);
		wf.setIntADCollection(b);
		return wf;
	}

	public WaveForm importWaveForm(File csv, boolean isDataFile) throws Exception {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(csv));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw e1;
		}
		String line = "";
		String everyLine = "";
		try {
			List<String> list = new ArrayList<String>();
			boolean isGerman = false;
			while ((line = br.readLine()) != null) {
				// Data files may use a comma as the decimal mark, so the whole line becomes one
				// number.
				if (isDataFile) {
					everyLine = line.replace(",", ".").trim();

				} else {

					// Once a line contains "|", the flag stays set for every later line: commas
					// become decimal points and "|" becomes the field separator. Only the first
					// field is kept.
					if (isGerman || line.contains("|")) {
						line = line.replaceAll(",", ".").replaceAll("\\|", ",");
						isGerman = true;
					}
					System.out.println(line);

					String[] fields = line.split(",");
					if (fields.length < 1)
						continue;
					everyLine = fields[0].trim();
				}
				System.out.println(everyLine);
				// Blank lines are dropped so they never reach Double.parseDouble; any other
				// unparsable line throws out of readWaveFormLayer.
				if (!everyLine.equalsIgnoreCase(""))
					list.add(everyLine);
			}
			return readWaveFormLayer(list);

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs after success or rethrow, so the reader is closed in both cases.
			br.close();
		}
	}

	/**
	 * Unlike getWaveForm, this leaves the caller's stream open and sets neither the raw flag nor
	 * the source file.
	 */
	public WaveForm readBinary(CByteArrayInputStream ba) {
		this.ba = ba;
		WaveForm wf = null;
		try {
			wf = readWaveFormLayer(ba);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return wf;
	}
}
