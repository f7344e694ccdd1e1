/*
 * Turns trigger, timebase, channel, FFT, network, sampling and run/stop settings into byte
 * commands and hands them to the job queue inherited from AbsSubmitor. Commands leave by one of
 * two paths. Fixed byte requests and EqualableJUM jobs are added as job units at once. Other
 * settings become SBPatchable objects that wait in the pending list lip until applyThen packs them
 * into one job, either alone or merged. The c_trg_* methods and c_tb_htp/c_htp choose the job-unit
 * path for some items when isRecommendOptimize() is true. prepare creates lip, so it must run
 * before anything is queued or applied.
 */
package com.brinodex.uppersoft.dso.source.comm.effect;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.comm.optimize.CHL_ESBP;
import com.brinodex.uppersoft.dso.source.comm.optimize.EqualableJUM;
import com.brinodex.uppersoft.dso.source.comm.optimize.EqualableSBP;
import com.brinodex.uppersoft.dso.source.comm.optimize.SBPatchable;
import com.brinodex.uppersoft.dso.source.comm.optimize.TB_ESBP;
import com.brinodex.uppersoft.dso.source.comm.optimize.TRGLEVEL_ESBP;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.AbsSubmitor;
import com.brinodex.uppersoft.vds.core.comm.effect.P_Channel;
import com.brinodex.uppersoft.vds.core.comm.effect.P_TrgMode;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_M;
import com.brinodex.uppersoft.vds.util.ArrayLogger;
import com.brinodex.uppersoft.vds.util.PrimaryTypeUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends the <b>short</b> protocol commands
 *
 */
public class Submitor extends AbsSubmitor implements CommunicateProtocol {

    /**
     * Channel byte written by c_trg_edge in place of the channel number when the trigger control
     * reports an external trigger for that channel.
     */
    public static final int ChannelCodeForEXT = 100;

    /**
     * Used by c_trg_edge to ask for the trigger control and by sendStopThen to check for a network
     * connection.
     */
    protected ControlManager cm;

    public Submitor(JobQueueDispatcher jqd, ControlManager cm) {
        super(jqd);
        this.cm = cm;
    }

    public void sync_pf(int pf) {
        // The slpfs template is cloned so the shared array is never changed; for example pf 3
        // writes 48 + 3 = 51 into the second-to-last byte.
        byte[] bb = PrimaryTypeUtil.clone_bytes(slpfs);
        // ASCII digit of pf
        bb[bb.length - 2] = (byte) (48 + pf);
        addJobUnit(new JobUnit_I(bb));
    }

    public void sendRun() {
        JobUnit p = new JobUnit_I(slrun) {
            @Override
            public void afterJob(ICommunicateManager sm) {
                DBG.configln("sendRun");
            }
        };
        addJobUnit(p);
    }

    public void sendStopThen(final Runnable r) {
        // slstop is the request and slstop_rp the response buffer that afterJob reads once the
        // reply has arrived.
        JobUnit p = new JobUnit_I(slstop, slstop_rp) {
            @Override
            protected void betweenReqNRes() {
                // The one-second pause between request and response happens only over a network
                // connection; on any other link the response is read at once.
                if (!cm.sourceManager.isNETConnect()) {
                    return;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterJob(ICommunicateManager sm) {
                int len = slstop_rp.length;
                ArrayLogger.dbgArrayAlpha(slstop_rp, 0, len);
                // A last response byte of 1 is logged as a successful stop, anything else as an
                // error.
                DBG.dbgln(getResNum() + (slstop_rp[len - 1] == 1 ? "stop" : "err"));
                // The callback runs whatever the stop result was, and only after the reply has
                // been logged.
                if (r != null) {
                    r.run();
                }
            }
        };
        addJobUnit(p);
    }

    public void apply_trgThen(Runnable r) {
        applyThen(r);
    }

    public void apply_trg() {
        apply_trgThen(null);
    }

    /**
     * sweepIndex is not used here; the call acts exactly like apply_trg.
     */
    public void apply_trgSweep(int sweepIndex) {
        apply_trg();
    }

    //	mod TRGLEVEL
    public void c_trg_edge(final int mode, final int chl, final byte item, final int... arr) {
        // The mode is cast to a byte once and captured, along with the resolved channel, by the
        // anonymous patchable below, which writes them when the job is packed.
        final byte trg_mode = (byte) mode;

        final int ch;
        // For an external trigger, the sent channel becomes ChannelCodeForEXT (100) instead of
        // chl.
        if (cm.getTriggerControl().isExtTrg(chl)) {
            ch = ChannelCodeForEXT;
        } else {
            ch = chl;
        }
        final int trg_cur_chl = ch;

        TRGLEVEL_ESBP ip = new TRGLEVEL_ESBP(trg_cur_chl, P_TrgMode.edge.ordinal(), item) {

            @Override
            public void selfPatch(ByteBuffer bbuf) {
                // Because of the byte cast, mode 130 arrives here as -126, so it is skipped like
                // any negative mode and the patch writes nothing at all.
                if (trg_mode < 0) {
                    DBG.errprintln("err Submit.c_trg_edge");
                    return;
                }
                bbuf.put(mtr).put(trg_mode).put((byte) trg_cur_chl);
                bbuf.put(P_TrgMode.edge.code);
                bbuf.put(item);
                // Each command is the header (mtr, mode, channel, edge code, item) followed by a
                // payload that depends on the item. Items 2, 3 and 5 add one byte from arr[0],
                // items 4 and 6 add a four-byte int, and any other item sends the header alone.
                switch (item) {
                    case 2:
                    case 3:
                    case 5:
                        bbuf.put((byte) arr[0]);
                        break;
                    //
                    case 4:
                    case 6:
                        bbuf.putInt(arr[0]);
                        break;
                }
            }

        };
        // item 6 goes through the optimizing job queue when recommended
        if (item == 6 && isRecommendOptimize()) {
            eitherSend(ip);
        } else {
            // All other items wait in lip until applyThen sends them, possibly merged with other
            // pending settings.
            addSBPatchable(ip);
        }
    }

    public void c_trg_slope(final int mode, final int chl, final byte item, final int... arr) {
        final byte trg_mode = (byte) mode;
        final int trg_cur_chl = chl;
        // Unlike c_trg_edge, the channel is sent as given, with no mapping to an external code.
        TRGLEVEL_ESBP ip = new TRGLEVEL_ESBP(trg_cur_chl, P_TrgMode.slope.ordinal(), item) {

            @Override
            public void selfPatch(ByteBuffer bbuf) {
                if (trg_mode < 0) {
                    DBG.errprintln("err Submit.c_trg_edge");
                    return;
                }

                bbuf.put(mtr).put(trg_mode).put((byte) trg_cur_chl);
                bbuf.put(P_TrgMode.slope.code);
                bbuf.put(item);
                // Items 2, 4 and 6 carry an int, item 3 one byte, and item 5 a byte from arr[0]
                // followed by an int from arr[1], so arr needs two values for item 5.
                switch (item) {
                    case 2:
                    case 4:
                    case 6:
                        bbuf.putInt(arr[0]);
                        break;
                    //
                    case 3:
                        bbuf.put((byte) arr[0]);
                        break;
                    //
                    case 5:
                        bbuf.put((byte) arr[0]);
                        bbuf.putInt(arr[1]);
                        break;
                }
            }
        };
        // Items 2 and 6 may go out at once as their own job; every other item is only queued.
        if ((item == 2 || item == 6) && isRecommendOptimize()) {
            eitherSend(ip);
        } else {
            addSBPatchable(ip);
        }
    }

    public void c_trg_video(final int mode, final int chl, final byte item, final int... arr) {
        final byte trg_mode = (byte) mode;
        final int trg_cur_chl = chl;
        // A plain SBPatchable with no trigger-level wrapper, so video settings are always queued
        // and never take the optimizing path.
        SBPatchable ip = new SBPatchable() {

            @Override
            public void selfPatch(ByteBuffer bbuf) {
                if (trg_mode < 0) {
                    DBG.errprintln("err Submit.c_trg_edge");
                    return;
                }
                bbuf.put(mtr).put(trg_mode).put((byte) trg_cur_chl);
                bbuf.put(P_TrgMode.video.code);
                bbuf.put(item);
                switch (item) {
                    case 2:
                        bbuf.put((byte) arr[0]);
                        break;
                    //
                    case 3:
                        bbuf.put((byte) arr[0]);//index
                        // For example arr {4, 120} writes the byte 4 and then the int 120, while
                        // arr {2} writes only the byte.
                        if (arr[0] == 4) {//sync index 4 carries the line number
                            bbuf.putInt(arr[1]);
                        }
                        break;
                    case 4:
                        bbuf.putInt(arr[0]);
                        break;
                }
            }
        };
        addSBPatchable(ip);
    }

    public void c_trg_pulse(final int mode, final int chl, final byte item, final int... arr) {
        final byte trg_mode = (byte) mode;
        final int trg_cur_chl = chl;
        // Pulse commands have the same header layout as edge and slope, with the pulse mode code;
        // item 5 needs arr[0] as a byte and arr[1] as an int.
        TRGLEVEL_ESBP ip = new TRGLEVEL_ESBP(trg_cur_chl, P_TrgMode.pulse.ordinal(), item) {

            @Override
            public void selfPatch(ByteBuffer bbuf) {
                if (trg_mode < 0) {
                    DBG.errprintln("err Submit.c_trg_edge");
                    return;
                }
                bbuf.put(mtr).put(trg_mode).put((byte) trg_cur_chl);
                bbuf.put(P_TrgMode.pulse.code);
                bbuf.put(item);
                switch (item) {
                    case 4:
                    case 6:
                        bbuf.putInt(arr[0]);
                        break;
                    //
                    case 2:
                    case 3:
                        bbuf.put((byte) arr[0]);
                        break;
                    //
                    case 5:
                        bbuf.put((byte) arr[0]);
                        bbuf.putInt(arr[1]);
                        break;
                }
            }
        };
        if (item == 6 && isRecommendOptimize()) {
            eitherSend(ip);
        } else {
            addSBPatchable(ip);
        }
    }

    /**
     * Wraps the trigger patchable in an EqualableJUM with an empty afterJob and adds it as a job
     * unit right away, skipping lip.
     */
    private void eitherSend(TRGLEVEL_ESBP ip) {
        final EqualableJUM jum = new EqualableJUM(ip, "eitherSend_JUM") {
            @Override
            protected void afterJob(ICommunicateManager sm) {
            }
        };
        addJobUnit(jum);
    }

    /**
     * Sends all edge settings as one job through sbm. Five sub-commands, each with its own header,
     * are written in the order item 5, 2, 3, 6, 4. Raisefall, coupling and sweep are single bytes,
     * level and holdoff are ints.
     */
    private void c_trg_chl_edge(final byte mode, final int chl, final int raisefall, final int cdtType, final int coupling, final int sweep, final int level, final int holdoff) {
        sbm(new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                // prePatch repeats the mtr, mode, channel and edge code header before every
                // sub-command, so the device sees five complete commands in one buffer.
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 5);
                bbuf.put((byte) raisefall);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 2);
                bbuf.put((byte) coupling);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 3);
                bbuf.put((byte) sweep);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 6);
                bbuf.putInt(level);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 4);
                bbuf.putInt(holdoff);
            }

            private void prePatch(final byte mode, final int chl, ByteBuffer bbuf) {
                bbuf.put(mtr).put(mode).put((byte) chl);
                bbuf.put(P_TrgMode.edge.code);
            }
        });
    }

    /**
     * Same pattern for slope, in the item order 5, 2, 6, 3, 4. Item 5 carries a condition byte
     * plus an int value, uppest and lowest are bytes, sweep and holdoff are ints.
     */
    private void c_trg_chl_slope(final byte mode, final int chl, final int condition, final int conditionValue, final int uppest, final int lowest, final int sweep, final int holdoff) {
        sbm(new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 5);
                bbuf.put((byte) condition);
                bbuf.putInt(conditionValue);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 2);
                bbuf.put((byte) uppest);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 6);
                bbuf.put((byte) lowest);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 3);
                bbuf.putInt(sweep);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 4);
                bbuf.putInt(holdoff);
            }

            private void prePatch(final byte mode, final int chl, ByteBuffer bbuf) {
                bbuf.put(mtr).put(mode).put((byte) chl);
                bbuf.put(P_TrgMode.slope.code);
            }
        });
    }

    private void c_trg_chl_video(final byte mode, final int chl, final int module, final int sync, final int syncLine, final int holdoff) {
        sbm(new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 2);
                bbuf.put((byte) module);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 3);
                bbuf.put((byte) sync);
                // The sync line number follows only when sync is 4, matching c_trg_video item 3.
                if (sync == 4) {
                    bbuf.putInt(syncLine);
                }
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 4);
                bbuf.putInt(holdoff);
            }

            private void prePatch(final byte mode, final int chl, ByteBuffer bbuf) {
                bbuf.put(mtr).put(mode).put((byte) chl);
                bbuf.put(P_TrgMode.video.code);
            }
        });
    }

    /**
     * Pulse version, in the item order 5, 2, 3, 6, 4. Item 5 writes the condition byte followed by
     * cdtType as an int.
     */
    private void c_trg_chl_pulse(final byte mode, final int chl, final int condition, final int cdtType, final int coupling, final int sweep, final int level, final int holdoff) {
        sbm(new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 5);
                bbuf.put((byte) condition);
                bbuf.putInt(cdtType);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 2);
                bbuf.put((byte) coupling);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 3);
                bbuf.put((byte) sweep);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 6);
                bbuf.putInt(level);
                prePatch(mode, chl, bbuf);
                bbuf.put((byte) 4);
                bbuf.putInt(holdoff);
            }

            private void prePatch(final byte mode, final int chl, ByteBuffer bbuf) {
                bbuf.put(mtr).put(mode).put((byte) chl);
                bbuf.put(P_TrgMode.pulse.code);
            }
        });
    }

    //mod HTP
    public void c_tb_htp(final int tb, final int htp) {
        // When optimizing is recommended, the timebase change goes out at once as its own job;
        // otherwise it joins lip.
        final EqualableSBP ip = new TB_ESBP(tb, htp);
        if (isRecommendOptimize()) {
            addJobUnit(new EqualableJUM(ip, "TB_JUM"));
        } else {
            addSBPatchable(ip);
        }
    }

    public void c_htp(final int htp) {
        final EqualableSBP ip = new EqualableSBP() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                // Command header mhr, sub-code 118, then the horizontal trigger position as an
                // int.
                bbuf.put(mhr);
                bbuf.put((byte) 118);
                bbuf.putInt(htp);
            }
        };
        if (isRecommendOptimize()) {
            addJobUnit(new EqualableJUM(ip, "HTP_JUM"));
        } else {
            addSBPatchable(ip);
        }
    }

    public void c_fft(final boolean ffton, final int fftchl) {
        SBPatchable ip = new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(mft);
                bbuf.put((byte) (ffton ? 1 : 0));//mode

                if (!ffton) {
                    return;
                }
                // The source is a one-bit mask, so channel 2 is sent as 1 << 2 = 4; with FFT off
                // only the header and mode byte are sent.
                bbuf.put((byte) (1 << fftchl));//source
            }
        };
        addSBPatchable(ip);
    }

    public void c_network_off() {
        SBPatchable ip = new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(mnt);
                bbuf.put((byte) 0);//netOn
            }
        };
        addSBPatchable(ip);
    }

    public void c_network(final boolean netOn, final byte[] ipaddress, final int port, final byte[] gwaddress, final byte[] smaddress, final byte[] macaddress) {
        SBPatchable ip = new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(mnt);
                bbuf.put((byte) (netOn ? 1 : 0));//netOn
                if (!netOn) {
                    return;
                }
                // The address arrays are written as they are, with no length prefix, so their
                // lengths fix the layout the device reads.
                bbuf.put(ipaddress)//ipaddress
                        .putInt(port)//port
                        .put(gwaddress)//gwaddress
                        .put(smaddress)//smaddress
                        .put(macaddress);//macaddress
            }
        };
        addSBPatchable(ip);
    }

    public void c_sync_output(final int sync_output) {
        SBPatchable ip = new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(msyout);
                bbuf.put((byte) sync_output);
            }
        };
        addSBPatchable(ip);
    }
    //mod DM

    public void c_dm(final int deepIdx) {
        // The depth index is written as a single byte after mdp.
        final EqualableSBP ip = new EqualableSBP() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(mdp);
                bbuf.put((byte) deepIdx);
            }
        };

        //enforce
        addJobUnit(new EqualableJUM(ip, "DM_JUM"));
    }

    /**
     * Sample mode 2 gets one extra zero byte after the mode index; other modes send two bytes.
     */
    public void c_sample(final int modelIdx) {
        SBPatchable ip = new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                bbuf.put(maq);
                bbuf.put((byte) modelIdx);
                if (modelIdx == 2) {
                    bbuf.put((byte) 0);//AqCnt
                }
            }
        };
        addSBPatchable(ip);
    }

    //mod CHL
    public void d_chl_pos0(final int chl, final int pos0, final Runnable r) {
        // Position and volt-base changes always go out as their own job, and r runs in afterJob
        // once the job has finished.
        final EqualableSBP ip = new CHL_ESBP(pos0, P_Channel.POS0, chl);

        final EqualableJUM jum = new EqualableJUM(ip, "CHL_POS0_JUM") {
            @Override
            protected void afterJob(ICommunicateManager sm) {
                if (r != null) {
                    r.run();
                }
            }
        };

        addJobUnit(jum);
    }

    public void d_chl_vb(final int chl, final int vbIndex, final Runnable r) {
        final EqualableSBP ip = new CHL_ESBP(vbIndex, P_Channel.VB, chl);

        final EqualableJUM jum = new EqualableJUM(ip, "CHL_VB_JUM") {
            @Override
            protected void afterJob(ICommunicateManager sm) {
                if (r != null) {
                    r.run();
                }
            }
        };

        addJobUnit(jum);
    }

    public void c_chl(P_Channel mode, int chl, int... arr) {
        // Only arr[0] is used as the value; further arguments are ignored, and the command waits
        // in lip.
        addSBPatchable(new CHL_ESBP(arr[0], mode, chl));
    }

    public void forceTrg() {
        addJobUnit(new JobUnit_I(slforc));
    }

    public void add2JobQueue(SBPatchable pc) {
        add2JobQueue(pc, null);
    }

    public void add2JobQueue(final SBPatchable pc, final Runnable r) {
        // The job is named after the patchable's class so queue logs can identify it; packing
        // simply asks the patchable to write itself into the job's buffer.
        addJobUnit(new JobUnit_M(pc.getClass().getSimpleName()) {
            @Override
            public void packMJob(ByteBuffer bbuf) {
                bbuf.array();
                bbuf.position();
                pc.selfPatch(bbuf);
                bbuf.position();
            }

            @Override
            protected void afterJob(ICommunicateManager sm) {
                if (r != null) {
                    r.run();
                }
            }
        });
    }

    /**
     * Queues the patchable as its own job and then calls resetMark from AbsSubmitor.
     */
    protected final void sbm(SBPatchable p) {
        add2JobQueue(p);
        resetMark();
    }

    /**
     * Either branch ends with exactly one resetMark call: a null callback goes through sbm, and
     * otherwise resetMark follows add2JobQueue.
     */
    protected final void sbmThen(SBPatchable p, Runnable r) {
        if (r != null) {
            add2JobQueue(p, r);
        } else {
            sbm(p);
            return;
        }
        resetMark();
    }

    /**
     * Pending patchables added by addSBPatchable, in insertion order; the list stays null until
     * prepare runs.
     */
    private List<SBPatchable> lip;

    /**
     * Null patchables are dropped, so callers may pass null without a check.
     */
    protected void addSBPatchable(SBPatchable ip) {
        if (ip != null) {
            lip.add(ip);
        }
    }

    /**
     * Sends everything pending in lip as a single job and runs r after it.
     */
    public void applyThen(Runnable r) {
        final int size = lip.size();
        // With nothing pending the method returns without running r.
        if (size <= 0) {
            return;//no patchable
        }
        // A single item is sent as is; clearing the list afterwards is enough here because the job
        // holds the item itself, not the list.
        if (size == 1) {
            sbmThen(lip.get(0), r);
            lip.clear();
            return;
        }

        // The batch captures the current list, and the patchables write themselves one after
        // another into the same buffer, in the order they were added.
        final List<SBPatchable> lip = this.lip;
        sbmThen(new SBPatchable() {
            @Override
            public void selfPatch(ByteBuffer bbuf) {
                for (SBPatchable ip : lip) {
                    ip.selfPatch(bbuf);
                }
            }
        }, r);
        // The field gets a new list instead of being cleared, because the queued batch still
        // iterates the old one when it is packed later; clearing it would empty that job.
        this.lip = new LinkedList<SBPatchable>();
    }

    @Override
    public void prepare() {
        super.prepare();
        // lip is created only when missing, so calling prepare again keeps any patchables that are
        // still pending.
        if (lip == null) {
            lip = new LinkedList<SBPatchable>();
        }
    }
}
