/*
 * Edits a signed fine-gain value per channel count, branch and volt-base index, using command id
 * 6. args caches every combination; spinupdate copies the selected cell into the spinner and
 * spinstore writes it back. packJob sends the current selection, output writes the whole table to
 * the text file and input restores one entry per line, while parse returns ptr unchanged.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FineGain extends AbstractAdjustCMDType {

    private JSpinner spinner;
    private JComboBox cbb, chlnumcbb, vbcbb;

    /**
     * Dimensions are [channel-count index][branch][volt-base index]. The branch size comes from
     * td.branches, while the branch combobox lists the constructor's branches.
     */
    private int[][][] args;
    private String[] branches;

    public FineGain(SmartTuneFunction td, String[] branches) {
        super(td, 6);
        this.branches = branches;
        args = new int[SmartTuneFunction.chlnums.length][td.branches.length][td.vlen];
    }

    @Override
    public String prekey() {
        return "$auto_self_cal finegain_";
    }

    @Override
    public void create(Container base) {
        chlnumcbb = createCHLNUMCBB(base, SmartTuneFunction.chlnums);
        vbcbb = createVBCBB(base);
        cbb = createCBB(base, branches);
        // The range is -64 to 63 with step 1, so every value fits the single signed byte that
        // packJob sends.
        SpinnerNumberModel snm = new SpinnerNumberModel(0, -64, 63, 1);
        spinner = createSpinner(base, snm);
    }

    @Override
    public void spinupdate() {
        int v = args[chlnumcbb.getSelectedIndex()][cbb.getSelectedIndex()][vbcbb.getSelectedIndex()];
        spinner.setValue(v);
    }

    @Override
    public void spinstore() {
        args[chlnumcbb.getSelectedIndex()][cbb.getSelectedIndex()][vbcbb.getSelectedIndex()] = (Integer) spinner.getValue();
    }

    @Override
    public void packJob(ByteBuffer bbuf) {
        bbuf.put(CommunicateProtocol.pre);
        bbuf.put((byte) id);
        bbuf.put((byte) chlnumcbb.getSelectedIndex());// chlnum
        bbuf.put((byte) cbb.getSelectedIndex());
        bbuf.put((byte) vbcbb.getSelectedIndex());// vb
        int v = (Integer) spinner.getValue();
        // Only the low byte is sent; within the spinner's range the cast keeps the value, so -5
        // stays -5.
        bbuf.put((byte) v);
        bbuf.put((byte) '#');
    }

    @Override
    public void output(BufferedWriter bw) throws IOException {
        String key = prekey();
        int chlnumr = args.length;
        for (int i = 0; i < chlnumr; i++) {
            int branchc = args[0].length;
            for (int j = 0; j < branchc; j++) {
                int vbc2 = args[0][0].length;
                for (int k = 0; k < vbc2; k++) {
                    bw.write(key);
                    bw.write(String.valueOf(SmartTuneFunction.chlnums[i]));
                    bw.write("_");
                    // Branch numbers are written 1-based and volt-base indexes 0-based, so the
                    // first line is prekey + chlnums[0] + "_branch1_0=" + value + ";".
                    bw.write("branch" + (j + 1));
                    bw.write("_");
                    bw.write(String.valueOf(k));
                    bw.write("=");
                    bw.write(String.valueOf(args[i][j][k]));
                    bw.write(";");
                    bw.write("\r\n");
                }
                bw.write("\r\n");
            }
            bw.write("\r\n");
        }
    }

    @Override
    public void input(String pre, int v) throws IOException {
        //  finegain_2ch_branch1_0=0;
        String suf = pre.substring(pklen);
        // The first three characters choose the channel-count index: "2ch" gives 1, "1ch" gives 2,
        // and anything else gives 0.
        String _chnum = suf.substring(0, 3);
        int i = 0;
        if (_chnum.equalsIgnoreCase("2ch")) {
            i = 1;
        } else if (_chnum.equalsIgnoreCase("1ch")) {
            i = 2;
        }
        // For "2ch_branch1_0", the text after "branch" is "1_0". The part before the last
        // underscore gives branch index 0 and the part after gives volt-base index 0. Non-numeric
        // parts make parseInt throw, and out-of-range indexes drop the line.
        int sepidx = suf.indexOf("branch");
        suf = suf.substring(sepidx + 6);
        sepidx = suf.lastIndexOf("_");
        int j = Integer.parseInt(suf.substring(0, sepidx)) - 1;
        int k = Integer.parseInt(suf.substring(sepidx + 1));
        if (i < 0 || i >= args.length) {
            return;
        }
        if (j < 0 || j >= args[0].length) {
            return;
        }
        if (k < 0 || k >= args[0][0].length) {
            return;
        }

        args[i][j][k] = v;
    }

    @Override
    public int parse(byte[] arr, int ptr) {
        return ptr;
    }

}
