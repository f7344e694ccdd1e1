/*
 * Builds the trigger page from a ChannelSelectionPane, type and sweep combos, a force button, and
 * an items grid that updateInfo rebuilds for the shown trigger's type. The shown set comes from
 * TriggerUIInfo: the single set, or in alternate mode the set of the chosen source. User changes
 * are written into the trigger model and then submit sends every trigger; the sweep is sent by its
 * own call. The updating flag is raised while updateInfo writes the page's combos, so their
 * listeners, the package's listener classes among them, don't answer those writes.
 */
package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.model.trigger.AbsTrigger;
import com.brinodex.uppersoft.dso.model.trigger.EdgeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.PulseTrigger;
import com.brinodex.uppersoft.dso.model.trigger.SlopeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerDefine;
import com.brinodex.uppersoft.dso.model.trigger.VideoTrigger;
import com.brinodex.uppersoft.dso.model.trigger.common.Thredshold;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The trigger page: channel mode and source, the trigger type with its settings, the sweep and
 * force trigger. Every change is sent at once.
 */
public class TriggerPane extends JPanel implements Localizable {
	/** A setting of the shown trigger. */
	private interface IntField {
		/**
		 * Reads the setting from the shown trigger object; it is called once, when the row's
		 * control is built.
		 */
		int get();

		void set(int v);
	}

	protected ControlManager cm;
	ChannelSelectionPane csp;
	private TriggerControl tc;
	private TriggerUIInfo tui;
	/**
	 * The type combo holds the TrgTypeDefine constants themselves, so setSelectedItem(at.type)
	 * picks the matching entry.
	 */
	private JComboBox type = new JComboBox(TrgTypeDefine.values()), sweep = new JComboBox(TriggerDefine.SWEEP);
	private JPanel items = new JPanel(new GridLayout(0, 2));
	private JButton force = new JButton();
	private JLabel typeLabel = new JLabel(), sweepLabel = new JLabel();
	private ResourceBundle rb = I18nProvider.bundle();
	private boolean updating;

	public TriggerPane(ControlManager cm) {
		super(new BorderLayout());
		this.cm = cm;
		tc = cm.getTriggerControl();
		csp = new ChannelSelectionPane(tc.getChannelsNumber());
		tui = new TriggerUIInfo(tc, csp);
		csp.mode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED || updating)
					return;
				// The index goes to TriggerControl unchanged, the modes being listed single first,
				// then alternate.
				tc.setChannelMode(csp.mode.getSelectedIndex());
				submit();
				updateInfo();
			}
		});
		// The listeners come from protected factory methods, so a subclass can supply its own.
		csp.source.addItemListener(createChannelSelectItemListner(this, tc));
		type.addItemListener(createTrgModeItemLisnter(this, tc, csp));
		sweep.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED || updating)
					return;
				int i = sweep.getSelectedIndex();
				// The sweep is set in the model and sent on its own, not through submit.
				tc.c_setSweep(i);
				((Submitor) SubmitorFactory.getSubmitable()).apply_trgSweep(i);
			}
		});
		force.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Forces a trigger on the device; nothing in the model changes.
				SubmitorFactory.getSubmitable().forceTrg();
			}
		});
		JPanel top = new JPanel(new BorderLayout());
		top.add(csp, BorderLayout.NORTH);
		JPanel p = new JPanel(new GridLayout(0, 2));
		p.add(typeLabel);
		p.add(type);
		p.add(sweepLabel);
		p.add(sweep);
		p.add(force);
		top.add(p, BorderLayout.CENTER);
		top.add(items, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		// Fills the labels and, through updateInfo, all the controls.
		localize(rb);
	}

	/**
	 * Relabels the page; the settings shown stay.
	 */
	public void localize(ResourceBundle rb) {
		this.rb = rb;
		force.setText(rb.getString("Action.Force"));
		typeLabel.setText(rb.getString("Trigger.Type"));
		sweepLabel.setText(rb.getString("Trigger.Sweep"));
		// Raised before csp.localize replaces the mode model, whose selection events would
		// otherwise reach the mode listener; updateInfo lowers the flag at its end.
		updating = true;
		csp.localize(rb);
		updateInfo();
	}

	protected ChannelSelectItemListner createChannelSelectItemListner(TriggerPane tp, TriggerControl tc) {
		return new ChannelSelectItemListner(tp, tc);
	}

	protected ItemListener createTrgModeItemLisnter(TriggerPane tp, TriggerControl tc, ChannelSelectionPane csp) {
		return new TrgModeItemListener(tp, tc, csp);
	}

	public MainWindow getMainWindow() {
		return Platform.getMainWindow();
	}

	public TriggerUIInfo getTriggerUIInfo() {
		return tui;
	}

	boolean isUpdating() {
		return updating;
	}

	/**
	 * Shows the type without acting on it.
	 */
	public void simpleSelectCBBMode(TrgTypeDefine ttd) {
		// Raising the flag stops TrgModeItemListener from switching the trigger and sending it.
		updating = true;
		type.setSelectedItem(ttd);
		updating = false;
	}

	/**
	 * Sends the triggers in force.
	 */
	void submit() {
		// The model's selfSubmit runs first, then apply_trg sends.
		tc.selfSubmit();
		((Submitor) SubmitorFactory.getSubmitable()).apply_trg();
	}

	/**
	 * Shows the mode, the source and the shown trigger with its settings.
	 */
	public void updateInfo() {
		updating = true;
		// In alternate mode the source is left as the user chose it, because it picks which set is
		// shown.
		csp.mode.setSelectedIndex(tc.getChannelMode());
		if (tc.isSingleTrg())
			csp.source.setSelectedIndex(tc.getSingleTriggerSet().getChannel());
		// Read only after mode and source are written, so the trigger matches what the page now
		// shows.
		final AbsTrigger at = tui.getCurrentTriggerSet().getTrigger();
		type.setSelectedItem(at.type);
		sweep.setSelectedIndex(at.getSweep());
		// The settings rows are rebuilt on each call, so a type change swaps them and the old
		// controls with their listeners are dropped.
		items.removeAll();
		switch (at.type) {
		case Edge: {
			final EdgeTrigger et = (EdgeTrigger) at;
			combo("Trigger.Coupling", TriggerDefine.COUPLING, new IntField() {
				public int get() {
					return et.coupling;
				}

				public void set(int v) {
					et.coupling = v;
				}
			});
			combo("Trigger.RiseFall", EdgeTrigger.RiseFall, new IntField() {
				public int get() {
					return et.raisefall;
				}

				public void set(int v) {
					et.raisefall = v;
				}
			});
			// The level is in ADC counts, -125 to 125, which is 5 divisions of 25 either way.
			spinner("Trigger.Level", -125, 125, new IntField() {
				public int get() {
					return et.c_getVoltsense();
				}

				public void set(int v) {
					et.c_setVoltsenseWithoutSync(v);
				}
			});
			break;
		}
		case Video: {
			final VideoTrigger vt = (VideoTrigger) at;
			combo("Trigger.Module", VideoTrigger.MODULE, new IntField() {
				public int get() {
					return vt.module;
				}

				public void set(int v) {
					vt.module = v;
				}
			});
			combo("Trigger.Sync", VideoTrigger.SYNC, new IntField() {
				public int get() {
					return vt.sync;
				}

				public void set(int v) {
					vt.sync = v;
				}
			});
			// The video line number ranges from 1 to 625.
			spinner("Trigger.Line", 1, 625, new IntField() {
				public int get() {
					return vt.syncValue;
				}

				public void set(int v) {
					vt.syncValue = v;
				}
			});
			break;
		}
		case Slope: {
			final SlopeTrigger st = (SlopeTrigger) at;
			final Thredshold ts = st.getThredshold();
			combo("Trigger.Condition", TriggerDefine.CONDITIONS_SLOPE, new IntField() {
				public int get() {
					return st.condition;
				}

				public void set(int v) {
					st.condition = v;
				}
			});
			// Slope and pulse triggers each get a time row built from their trgcondition value.
			time("Trigger.Time", st.trgcondition);
			spinner("Trigger.Upper", -125, 125, new IntField() {
				public int get() {
					return ts.c_getUppest();
				}

				public void set(int v) {
					st.c_setUppestWithoutSync(v);
				}
			});
			spinner("Trigger.Lower", -125, 125, new IntField() {
				public int get() {
					return ts.c_getLowest();
				}

				public void set(int v) {
					st.c_setLowestWithoutSync(v);
				}
			});
			break;
		}
		case Pulse: {
			final PulseTrigger pt = (PulseTrigger) at;
			combo("Trigger.Coupling", TriggerDefine.COUPLING, new IntField() {
				public int get() {
					return pt.coupling;
				}

				public void set(int v) {
					pt.coupling = v;
				}
			});
			combo("Trigger.Condition", TriggerDefine.CONDITIONS_PULSE, new IntField() {
				public int get() {
					return pt.condition;
				}

				public void set(int v) {
					pt.condition = v;
				}
			});
			time("Trigger.Time", pt.trgcondition);
			spinner("Trigger.Level", -125, 125, new IntField() {
				public int get() {
					return pt.c_getVoltsense();
				}

				public void set(int v) {
					pt.c_setVoltsenseWithoutSync(v);
				}
			});
			break;
		}
		}
		// Every trigger type ends with its holdoff row.
		time("Trigger.Holdoff", at.etvho);
		// Needed after removeAll and add, so the grid lays out and shows its new rows.
		items.revalidate();
		items.repaint();
		updating = false;
	}

	private void field(String key, JComponent c) {
		items.add(new JLabel(rb.getString(key)));
		items.add(c);
	}

	private void combo(String key, String[] labels, final IntField f) {
		final JComboBox cb = new JComboBox(labels);
		// The selection is set before the listener is added, so building the row sends nothing;
		// each later user change writes the field and sends every trigger.
		cb.setSelectedIndex(f.get());
		cb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				f.set(cb.getSelectedIndex());
				submit();
			}
		});
		field(key, cb);
	}

	private void spinner(String key, int min, int max, final IntField f) {
		// Built with the current value before the listener is added; that value must lie between
		// min and max, or SpinnerNumberModel throws.
		final JSpinner sp = new JSpinner(new SpinnerNumberModel(f.get(), min, max, 1));
		sp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				f.set((Integer) sp.getValue());
				submit();
			}
		});
		field(key, sp);
	}

	/**
	 * A time: its value on the stage and the stage.
	 */
	private void time(String key, final ETV etv) {
		// The value on its stage runs from 1 to 999, with the stage in the combo beside it; a
		// change to either writes both into etv through cl and sends.
		final JSpinner sp = new JSpinner(new SpinnerNumberModel(etv.getValueDivTimeOnStage(), 1, 999, 1));
		final JComboBox cb = new JComboBox(ETV.STAGES);
		cb.setSelectedIndex(etv.enumPart());
		JPanel p = new JPanel(new GridLayout(1, 2));
		p.add(sp);
		p.add(cb);
		final ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				etv.setValue((Integer) sp.getValue(), cb.getSelectedIndex());
				submit();
			}
		};
		sp.addChangeListener(cl);
		cb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only selections reach the shared listener, which reads both controls itself.
				if (e.getStateChange() == ItemEvent.SELECTED)
					cl.stateChanged(null);
			}
		});
		field(key, p);
	}
}
