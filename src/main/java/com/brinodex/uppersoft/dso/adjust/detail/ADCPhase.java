/*
 * Edits one ADC phase setting with command id 10, picked from the adcphases list rather than typed
 * in. packJob sends the selected phase to the device and parse reads a reply value into sel.
 * output and input are empty, so this setting is never written to or read from the text file.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ADCPhase extends AbstractAdjustCMDType {

    private JComboBox cbb;
    private JLabel lb;

    private int sel = 0;

    public ADCPhase(SmartTuneFunction td) {
        super(td, 10);
    }

    @Override
    public void create(Container base) {
        cbb = createCombobox_N_Apply(base, SmartTuneFunction.adcphases);
        lb = new JLabel("度");
        base.add(lb);

    }

    @Override
    public String prekey() {
        return "$auto_self_cal adc_phase";
    }

    @Override
    public void spinupdate() {
    }

    @Override
    public void spinstore() {
        sel = cbb.getSelectedIndex();
    }

    @Override
    public void packJob(ByteBuffer bbuf) {
        // Packet layout: protocol prefix, one id byte, the four-byte phase value, then a closing
        // '#' byte.
        bbuf.put(CommunicateProtocol.pre);
        bbuf.put((byte) id);
        // The combobox index picks a string from adcphases. That string must parse as a decimal
        // integer, or Integer.parseInt throws NumberFormatException.
        String s = SmartTuneFunction.adcphases[cbb.getSelectedIndex()];
        int v = Integer.parseInt(s);
        bbuf.putInt(v);
        bbuf.put((byte) '#');
        System.out.println(id + ",v:" + v);
    }

    @Override
    public void output(BufferedWriter bw) throws IOException {
    }

    @Override
    public void input(String pre, int v) throws IOException {
    }

    @Override
    public int parse(byte[] arr, int ptr) {
        // Reads a four-byte integer at ptr and returns ptr + 4, just past it.
        sel = EndianUtil.nextIntB(arr, ptr);
        DBG.dbgln(getClass().getName() + ",sel:" + sel);
        return ptr + 4;
    }

    @Override
    public String toString() {
        return "Internal.CMDType.ADCPhase";
    }
}
