/*
 * Assembles and starts the scope application. The constructor reads the session config and picks
 * the product from its productParam property, defaulting to VDS3102ONE and upper-cased. From that
 * it builds the core control and control manager, then a DataHouse, then the main window on the
 * Swing event thread, then ControlApps; each step uses objects made by the earlier ones. The
 * waveform manager inside the DataHouse refreshes the time scope control's pk_1kpix_250 flag from
 * the core control before each real-time or offline frame is handed on. join() waits on the thread
 * that showed the window, and exit() releases the control manager with the preference file before
 * shutting the apps down.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.circle.InfiniteDaemonSmart;
import com.brinodex.uppersoft.dso.circle.PrincipleSmart;
import com.brinodex.uppersoft.dso.function.record.OfflineChannelsInfo;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiReceiver;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiWFManager;
import com.brinodex.uppersoft.dso.model.WFTimeScopeControl;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.GetDataRunner;
import com.brinodex.uppersoft.dso.source.comm.InfiniteDaemon;
import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;
import com.brinodex.uppersoft.dso.source.comm.ext.SourceManagerSmart;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.ToolPane;
import com.brinodex.uppersoft.dso.view.sub.ButtonPane;
import com.brinodex.uppersoft.dso.wf.common.MultiReceiver;
import com.brinodex.uppersoft.dso.wf.common.MultiWFManager;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.paint.ScreenContext;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.core.pref.ConfigFactory;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;
import com.brinodex.uppersoft.vds.ui.resource.FontCenter;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.uppersoft.vds.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class WorkBenchSmart implements WorkBench {

    protected MainWindow mw;
    protected DataHouse dh;
    protected ControlApps ca;
    /**
     * Set to the Swing event thread that built the window, and null until that invokeAndWait call
     * has run, so join() depends on the constructor having finished.
     */
    private Thread ui;

    /**
     * Blocks the caller until the event thread recorded in ui terminates; an interrupt is only
     * printed, and join returns without waiting further.
     */
    public void join() {
        try {
            ui.join();
            System.out.println("out_ui.join");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ControlApps getControlApps() {
        return ca;
    }

    public MainWindow getMainWindow() {
        return mw;
    }

    public DataHouse getDataHouse() {
        return dh;
    }

    public ControlManager getControlManager() {
        return ctrlMgr;
    }
    protected ControlManager ctrlMgr;
    /**
     * Field initializers run before the constructor body, so the configuration directory already
     * exists when the constructor passes this file to ConfigFactory.
     */
    private File confIni = getConfigInIFile();
    private CoreControlSmart coc;

    public WorkBenchSmart() {
        Config conf = ConfigFactory.createConfig(confIni, getDefaultInIStream(), getStaticPrefStream());
        Pref p = conf.getSessionProperties();
        String productParam = p.getProperty("productParam", "VDS3102ONE").toUpperCase();
        PrincipleSmart ps = new PrincipleSmart(productParam);
        coc = new CoreControlSmart(conf, ps);
        ctrlMgr = new ControlManagerSmart(conf, ps, coc);

        // Session properties are read only above this call; everything after it works through the
        // controllers already built from conf.
        conf.releaseSession();
        dh = new DataHouse(ctrlMgr, this) {

            public IMultiReceiver createMultiReceiver(ControlManager cm, WaveFormManager wfm) {
                return new MultiReceiver(cm, wfm);
            }

            @Override
            protected WaveFormManager createWaveFormManager() {
                return new WaveFormManager(this) {

                    @Override
                    protected WFTimeScopeControl createWFTimeScopeControl() {
                        return new WFTimeScopeControlSmart(cm);
                    }

                    @Override
                    public IMultiWFManager createMultiWFManager(ControlManager cm) {
                        return new MultiWFManager(cm) {
                            @Override
                            protected void simulateInitAsDM(DMInfo ci, ScreenContext pc, WaveFormManager wfm, boolean asReload, int tbidx) {
                                // The cast holds because createWFTimeScopeControl above supplies a
                                // WFTimeScopeControlSmart; the flag for the given timebase index
                                // is set before the superclass runs its DM initialisation.
                                WFTimeScopeControlSmart wftsc = (WFTimeScopeControlSmart) wfm.getWFTimeScopeControl();
                                wftsc.setPk_1kpix_250(((CoreControlSmart) cm.getCoreControl()).isPK_1pix_250(tbidx));

                                super.simulateInitAsDM(ci, pc, wfm, asReload, tbidx);
                            }
                        };
                    }

                    // Offline data carries its own timebase index, so the flag is taken for tbIdx,
                    // while receiveRTData below uses the live timebase index from the time control
                    // instead.
                    @Override
                    public void receiveOfflineData(OfflineChannelsInfo cti, ScreenContext pc, boolean slow, int tbIdx) {

                        ((WFTimeScopeControlSmart) wftsc).setPk_1kpix_250(coc.isPK_1pix_250(tbIdx));
                        super.receiveOfflineData(cti, pc, slow, tbIdx);
                    }

                    @Override
                    public void receiveRTData(ChannelsTransportInfo cti, ScreenContext pc, boolean slow) {

                        ((WFTimeScopeControlSmart) wftsc).setPk_1kpix_250(coc.isPK_1pix_250(coc.getTimeControl().getTimebaseIdx()));
                        super.receiveRTData(cti, pc, slow);
                    }
                };
            }

        };

        try {
            // invokeAndWait blocks until the window exists, so mw is set before ControlApps
            // receives it below; if the wait is interrupted or showMainFrm throws, the exception
            // is only printed and construction goes on.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    showMainFrm();

                    ui = Thread.currentThread();
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        ca = new ControlApps(dh, mw) {
            @Override
            protected InfiniteDaemon createInfiniteDaemon(DataHouse dh, MainWindow mw, JobQueueDispatcher dispatcher, AbsInterCommunicator communicator) {
                GetDataRunner gdr = new GetDataRunner(dh, cm.sourceManager);
                InfiniteDaemonSmart dmn = new InfiniteDaemonSmart(dh, mw, df, interComm, this, gdr) {
                    // When the daemon runs, it first starts the SCPI server and calls
                    // reloadManager.reload(), and only then enters the superclass loop.
                    @Override
                    public void run() {

                        cm.scpiServer.startServer();
                        cm.reloadManager.reload();

                        super.run();
                    }

                };
                // A click on the status label passes its x position and mouse button to the
                // daemon.
                mw.getStatusLabel().addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        dmn.onClickStatus(e.getX(), e.getButton());
                    }
                });
                return dmn;

            }

            @Override
            protected AbsInterCommunicator createInterCommunicator(DataHouse dh, MainWindow mw) {
                return new InterCommSmart(dh, mw, this, (SourceManagerSmart) cm.sourceManager);
            }

            @Override
            protected void reload() {
                //It is already done by the InfiniteDaemonSmart's run()
            }
        };
    }

    /**
     * Runs on the event thread; UI defaults and fonts are updated first so the window is built
     * with them, and the button pane's quickPatch is overridden to do nothing.
     */
    private void showMainFrm() {
        UIUtil.modifyui();
        FontCenter.updateFont();

        mw = new MainWindow(this, dh) {
            protected ToolPane createToolPane(Dimension sz, ControlManager cm) {
                return new ToolPane(this, sz, cm) {
                    protected ButtonPane createButtonPane(MainWindow mw, ControlManager cm) {
                        return new ButtonPane(mw, cm, WorkBenchSmart.this.dh) {
                            @Override
                            protected void quickPatch() {
                            }
                        };
                    }
                };
            }
        };
        mw.show();
    }

    /**
     * The control manager gets the preference file before ControlApps shuts down.
     */
    public void exit() {
        ctrlMgr.onRelease(confIni);
        ca.onExit();
    }
    public static final String SCOPEINFOR = "/com/brinodex/uppersoft/dso/pref/scopeInfo.ini";
    public static final String PRODUCT_URL_NAME = "com.brinodex.uppersoft.dso";
    public static final String CONFIGURATION_DIR = "configuration" + File.separator + PRODUCT_URL_NAME;
    public static final String PREFERENCE_FILENAME = "pref.properties";

    /**
     * Both default streams come from the classpath; getResourceAsStream yields null when the
     * resource is absent.
     */
    public InputStream getDefaultInIStream() {
        return WorkBenchSmart.class.getResourceAsStream(SCOPEINFOR);
    }
    public static final String STATIC_PREF = "/com/brinodex/uppersoft/dso/pref/default.ini";

    public InputStream getStaticPrefStream() {
        return WorkBenchSmart.class.getResourceAsStream(STATIC_PREF);
    }

    /**
     * Resolves configuration/com.brinodex.uppersoft.dso/pref.properties against the working
     * directory; mkdirs creates any missing directories and its result is ignored, so the file
     * itself may not exist yet.
     */
    public File getConfigInIFile() {
        File confDir = new File(CONFIGURATION_DIR);
        confDir.mkdirs();
        return new File(confDir, PREFERENCE_FILENAME);
    }
}
