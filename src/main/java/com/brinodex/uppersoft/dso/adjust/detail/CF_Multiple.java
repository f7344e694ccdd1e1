/*
 * Holds one integer per channel for command id 3, edited through a channel combobox and a spinner.
 * spinupdate loads the selected channel's stored value into the spinner and spinstore copies it
 * back, so args is the per-channel cache that output writes to the text file and input fills from
 * it. packJob sends only the selected channel index and the spinner value, and parse returns ptr
 * unchanged.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.ESpin;
import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.aspect.ITuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;

public class CF_Multiple extends AbstractAdjustCMDType {

    private ESpin spinner;
    private JComboBox chlcbb;

    /**
     * Indexed by position in SmartTuneFunction.chls, the same index chlcbb reports.
     */
    private int[] args = new int[SmartTuneFunction.chls.length];

    public CF_Multiple(ITuneFunction td) {
        super(td, 3);
    }

    @Override
    public String prekey() {
        return "$auto_self_cal cf_multiple";
    }

    @Override
    public void create(Container base) {
        chlcbb = createCHLCBB(base, SmartTuneFunction.chls);
        spinner = createESpin(base);
    }

    @Override
    public void spinupdate() {
        int v = args[chlcbb.getSelectedIndex()];
        spinner.setValue(v);
    }

    @Override
    public void spinstore() {
        args[chlcbb.getSelectedIndex()] = spinner.getValue();
    }

    @Override
    public void packJob(ByteBuffer bbuf) {
        bbuf.put(CommunicateProtocol.pre);
        bbuf.put((byte) id);
        bbuf.put((byte) chlcbb.getSelectedIndex());
        bbuf.putInt(spinner.getValue());
        bbuf.put((byte) '#');
    }

    @Override
    public void output(BufferedWriter bw) throws IOException {
        String key = prekey();
        int chlr = args.length;
        for (int i = 0; i < chlr; i++) {
            bw.write(key);
            // The suffix is 1-based: channel index 0 holding 5 gives the line "$auto_self_cal
            // cf_multiple1=5;".
            bw.write(String.valueOf(i + 1));
            bw.write("=");
            bw.write(String.valueOf(args[i]));
            bw.write(";");
            bw.write("\r\n");
        }
    }

    @Override
    public void input(String pre, int v) throws IOException {
        String suf = pre.substring(pklen);
        // Reverses the 1-based suffix from output, so "2" gives index 1. A non-numeric suffix
        // makes parseInt throw, and out-of-range indexes are ignored.
        int i = Integer.parseInt(suf) - 1;
        if (i < 0 || i >= args.length) {
            return;
        }
        args[i] = v;
    }

    @Override
    public int parse(byte[] arr, int ptr) {
        return ptr;
    }
}
