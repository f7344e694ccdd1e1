package com.brinodex.uppersoft.dso.adjust.aspect;

import com.brinodex.uppersoft.vds.core.tune.IntVolt;

import java.awt.Container;
import java.io.File;

import javax.swing.JTabbedPane;

/**
 * Overall tuning function: it builds the adjust tabs, moves adjust data between the machine, text
 * files and the display, and tracks per-channel volt base and selection.
 */
public interface ITuneFunction extends ItemApplyable, Applyable {
    /**
     * Make adjust tabs to show adjust functions
     * 
     * @param base
     */
    JTabbedPane createTabs(Container base);

    /**
     * Called when the tuning function is closed.
     */
    void release();

    /**
     * import adjust data from txt file
     * 
     * @param file
     */
    void input(File file);

    /**
     * update display contents
     */
    void contentUpdateWithoutSync();

    /**
     * self correct of machine
     */
    void doselfcorrect();

    /**
     * get adjust data from machine
     */
    void retreiveSCR(Runnable r);

    /**
     * save adjust data into txt file
     * 
     * @param path
     */
    void save(String path);

    /**
     * update display as machine info
     * 
     * @param midarr
     * @param calibarr
     */
    void applyMachineInfo(byte[] midarr, byte[] calibarr);

    /**
     * get adjust data as automation tests from machine
     * 
     * @param path
     */
    boolean doGetTxtFromMachine(String path);

    /**
     * update the volt base index of a channel
     */
    void updateVBIndexChange(int chId, int vbId);

    /**
     * get selected Current CH
     */
    int getCurrentChannel();

    /**
     * set selected Current CH
     */
    void setCurrentChannel(int chId);

    /**
     * Volt base entries. Their index is the vb index used in the args arrays, and their toString
     * text forms part of the saved keys.
     */
    public IntVolt[] getIntVolts();

    /**
     * get Volt base index of the chid channel
     */
    int getVBIndexForChannel(int chId);

    /**
     * Upper bound for channel ids passed to the per-channel methods.
     */
    int getMaxSupportChannelNumber();

    /**
     * get if the chid channel is opened
     */
    boolean isOpen(int chId);

    /**
     * check if the machine need print the adjust info as debug mode
     * 
     * @param isdbg
     */
    void startDebug(boolean isdbg);

    /**
     * get default dir as cache
     */
    File getDefaultDirectory();

    /**
     * set the def dir as current corrected file dir
     * 
     * @param p
     */
    void setDefaultDirectory(String p);

}
