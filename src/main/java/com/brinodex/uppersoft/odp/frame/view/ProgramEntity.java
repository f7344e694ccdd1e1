package com.brinodex.uppersoft.odp.frame.view;

import jxl.Cell;
import jxl.Sheet;

/**
 * One program sheet: below a heading row, one step a row with volts, amps and time (s) in the
 * columns B to D (A holds the step number); the first empty row ends it. As text:
 * &amp;sheet,steps,volts,amps,time,volts,amps,time,...
 */
public class ProgramEntity {
	private Sheet sheet;

	public ProgramEntity(Sheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public String toString() {
		StringBuilder steps = new StringBuilder();
		int n = 0;
		for (int r = 1; r < sheet.getRows(); r++, n++) {
			Cell[] row = sheet.getRow(r);
			if (row.length < 4 || row[1].getContents().trim().length() == 0)
				break;
			for (int c = 1; c < 4; c++)
				steps.append(row[c].getContents().trim()).append(",");
		}
		return "&" + sheet.getName() + "," + n + "," + steps;
	}
}
