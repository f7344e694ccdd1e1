/*
 * Writes ball traces to a text file while recording is on, one line per trace in the form
 * x0,y0;x,y; ended by CRLF. A file must be set with setFile, before or after startRecord.
 * stopRecord closes the file, so recording again needs a new setFile.
 */
package com.brinodex.vds.ball.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

public class RecordedBallTracker implements BallControlTracker {

    public static final String DESCRIPTION = "txt";

    public static class RecordFileFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            // Accepts folders, so the chooser can enter them, and names that end in "txt", with or
            // without a dot.
            if (f.isDirectory() || f.getName().endsWith(DESCRIPTION))
                return true;
            return false;
        }

        @Override
        public String getDescription() {
            return DESCRIPTION;
        }
    }

    private boolean run = false;
    private FileWriter fw;

    /**
     * Closes any earlier writer first; the new writer overwrites the file. If opening fails, the
     * writer stays null and traces are dropped.
     */
    public void setFile(File f) {
        releaseFileWriter();
        try {
            fw = new FileWriter(f);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void startRecord() {

        // Repeated starts have no further effect, and no file is opened here.
        if (run)
            return;
        run = true;
    }

    private void releaseFileWriter() {
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
            fw = null;
        }
    }

    @Override
    public void stopRecord() {
        if (!run)
            return;

        releaseFileWriter();
        run = false;
    }

    @Override
    public void onBallTrace(int x0, int y0, int x, int y) {
        // Traces are skipped unless recording is on and a writer exists. A call with 3, 4, 0, -2
        // appends "3,4;0,-2;" and then CRLF.
        if (!run || fw == null)
            return;
        recordXY(x0, y0);
        recordXY(x, y);
        try {
            fw.append("\r\n");
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private void recordXY(int x, int y) {
        try {
            fw.append(String.valueOf(x));
            fw.append(",");
            fw.append(String.valueOf(y));
            fw.append(";");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
