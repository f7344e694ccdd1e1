package com.brinodex.uppersoft.dso.adjust.aspect;

import com.brinodex.uppersoft.vds.core.comm.effect.JobUnitDealer;

/**
 * Sends tuning jobs to the machine and relays volt base changes.
 */
public interface TuneOperateDelegate extends JobUnitDealer {
    /**
     * when vb index changed for a channel
     */
    void vbChangeForChannel(final int chId, final int vbId);

    /**
     * send packable components into sending Queue
     */
    void sendPackable(Packable a);

    /**
     * send the self correct job
     */
    void selfCalibration();
}
