/*
 * Sends the current trigger settings to the device through a Submitor. selfSubmit_Smart chooses
 * the trigger sets: in channel mode 1 each channel's alternate set with that channel's index,
 * otherwise the single set with its chosen channel. submit_trg_type then issues one call per
 * setting, keyed by a small item number. Every call carries the same channel-mode byte and channel
 * index.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.model.trigger.AbsTrigger;
import com.brinodex.uppersoft.dso.model.trigger.EdgeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.PulseTrigger;
import com.brinodex.uppersoft.dso.model.trigger.SlopeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;
import com.brinodex.uppersoft.dso.model.trigger.VideoTrigger;
import com.brinodex.uppersoft.dso.model.trigger.common.Thredshold;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_Holdoff;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_TrgConditon;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;

public class SmartTrgSubmitHandler {
	
	public SmartTrgSubmitHandler() {

	}
	
	public void selfSubmit_Smart(Submitor sbm,TriggerControl tc){
		
		// The byte is widened to int with sign extension when passed on, so it is sent unchanged
		// for values 0–127.
		byte mode_channelModeAlpha_next = tc.getChannelModeAlpha();
		TriggerSet trgset;
		// mode 1: one trigger set per channel
		if (tc.getChannelMode() == 1) {
			int len = tc.getChannelsNumber();
			for (int i = 0; i < len; i++) {
				trgset = tc.getAlternateTriggerSet(i);
				// Channels without an alternate set are skipped, so only configured channels are
				// submitted.
				if (trgset == null)
					continue;
				submit_trg_type(mode_channelModeAlpha_next,i, trgset.getTrigger(), sbm);
			}
		} else {
			trgset = tc.getSingleTriggerSet();
			
			int channel_selected = trgset.getChannel();
			submit_trg_type(mode_channelModeAlpha_next,channel_selected, trgset.getTrigger(), sbm);
		}
	}

	/**
	 * Submits the settings of the given trigger by its type.
	 * 
	 * @param triggerModeAlpha
	 * @param channel_selected
	 * @param trg
	 * @param sbm
	 */
	private void submit_trg_type(int triggerModeAlpha,int channel_selected, AbsTrigger trg,
			Submitor sbm) {
		
		// Holdoff is sent as item 4 for Edge, Video, Slope and Pulse, each time as its int form,
		// its per-division value on the current stage and its enum part.
		ETV_Holdoff etvho = trg.etvho;
		
		// The cast in each case relies on trg.type matching the trigger's class.
		switch (trg.type) {

		case Edge: {
			EdgeTrigger et = (EdgeTrigger) trg;
			// Edge sends items in the order 2 coupling, 3 sweep, 5 rise/fall, 4 holdoff, 6 voltage
			// level, which is not numeric order.
			sbm.c_trg_edge(triggerModeAlpha, channel_selected, (byte) 2, et.coupling);
			sbm.c_trg_edge(triggerModeAlpha, channel_selected, (byte) 3, et.getSweep());
			sbm.c_trg_edge(triggerModeAlpha, channel_selected, (byte) 5, et.raisefall);
			sbm.c_trg_edge(triggerModeAlpha, channel_selected, (byte) 4, etvho.toInt(),
					etvho.getValueDivTimeOnStage(), etvho.enumPart());
			sbm.c_trg_edge(triggerModeAlpha, channel_selected, (byte) 6, et.c_getVoltsense());
			break;
		}
		case Video: {
			VideoTrigger vt = (VideoTrigger) trg;

			sbm.c_trg_video(triggerModeAlpha, channel_selected, (byte) 2, vt.module);
			// Sync is sent with its companion value as one item.
			sbm.c_trg_video(triggerModeAlpha, channel_selected, (byte) 3, vt.sync, vt.syncValue);
			sbm.c_trg_video(triggerModeAlpha, channel_selected, (byte) 4, etvho.toInt(),
					etvho.getValueDivTimeOnStage(), etvho.enumPart());

			break;
		}
		case Slope: {
			SlopeTrigger st = (SlopeTrigger) trg;
			ETV_TrgConditon trgcondition = st.trgcondition;
			
			sbm.c_trg_slope(triggerModeAlpha, channel_selected, (byte) 3, st.getSweep());
			sbm.c_trg_slope(triggerModeAlpha,channel_selected, (byte) 4, etvho.toInt(),
					etvho.getValueDivTimeOnStage(), etvho.enumPart());
			// The slope condition goes with its time limit, encoded like the holdoff.
			sbm.c_trg_slope(triggerModeAlpha,channel_selected, (byte) 5, st.condition,
					trgcondition.toInt(),
					trgcondition.getValueDivTimeOnStage(), trgcondition.enumPart());
			Thredshold ts = st.getThredshold();
			// The slope thresholds go out last, upper as item 2 and lower as item 6.
			sbm.c_trg_slope(triggerModeAlpha,channel_selected, (byte) 2, ts.c_getUppest());
			sbm.c_trg_slope(triggerModeAlpha,channel_selected, (byte) 6, ts.c_getLowest());

			break;
		}
		case Pulse: {
			PulseTrigger pt = (PulseTrigger) trg;
			ETV_TrgConditon trgcondition = pt.trgcondition;

			sbm.c_trg_pulse(triggerModeAlpha,channel_selected, (byte) 2, pt.coupling);
			sbm.c_trg_pulse(triggerModeAlpha,channel_selected, (byte) 3, pt.getSweep());
			sbm.c_trg_pulse(triggerModeAlpha,channel_selected, (byte) 4, etvho.toInt(),
					etvho.getValueDivTimeOnStage(), etvho.enumPart());
			sbm.c_trg_pulse(triggerModeAlpha,channel_selected, (byte) 6, pt.c_getVoltsense());
			// Pulse sends its condition (item 5) after the level (item 6), unlike the item
			// numbering.
			sbm.c_trg_pulse(triggerModeAlpha, channel_selected, (byte) 5, pt.condition,
					trgcondition.toInt(),
					trgcondition.getValueDivTimeOnStage(), trgcondition.enumPart());

			break;
		}
		// Trigger types without a case submit nothing.
		default:
			break;
		}
	}
	
}
