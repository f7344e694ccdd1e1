/*
 * Builds the trigger, utility and display pages through anonymous subclasses, each of which in
 * turn overrides how its pane is made. Each page factory returns a fresh page, and the pane
 * factories inside take the control manager from the content pane they are given. The trigger pane
 * swaps in a Smart trigger-mode listener, the utility pane sends auto-calibration through the
 * Smart delegate, and the display pane is the Smart variant.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.circle.TrgModeItemListnerSmart;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.page.DisplayPage;
import com.brinodex.uppersoft.dso.page.TriggerPage;
import com.brinodex.uppersoft.dso.page.function.PageManager;
import com.brinodex.uppersoft.dso.page.function.UtilityPage;
import com.brinodex.uppersoft.dso.view.pane.DisplayPane;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.dso.view.pane.function.UtilityPane;
import com.brinodex.uppersoft.dso.view.trigger.ChannelSelectItemListner;
import com.brinodex.uppersoft.dso.view.trigger.ChannelSelectionPane;
import com.brinodex.uppersoft.dso.view.trigger.TriggerPane;

import java.awt.event.ItemListener;

/**
 * Supplies the trigger, utility and display pages with their Smart variants.
 */
public class PageManagerSmart extends PageManager{
	
	@Override
	protected TriggerPage createTriggerPage() {
		return new TriggerPage(){
			protected TriggerPane createTriggerPane(ContentPane cp){
				return new TriggerPane(cp.getControlManager()){

					@Override
					protected ChannelSelectItemListner createChannelSelectItemListner(TriggerPane tp, TriggerControl tc) {
						// Channel selection keeps the base listener. Only the trigger-mode
						// listener below is replaced.
						return new ChannelSelectItemListner(tp,tc);
					}
					@Override
					protected ItemListener createTrgModeItemLisnter(TriggerPane tp, TriggerControl tc, ChannelSelectionPane chlp) {
						// The control manager must be a ControlManagerSmart, or this cast throws.
						return new TrgModeItemListnerSmart((ControlManagerSmart)cm,tp, tc, chlp);
					}
				};
			}
		};
	}
	@Override
	protected UtilityPage createUtilityPage(){
		// Prints to standard output each time a utility page is made. A second line follows when
		// its pane is created.
		System.out.println("createUtilityPage!!!!"); 
		return new UtilityPage(){

			protected UtilityPane createUtilityPane(ContentPane cp){
				System.out.println("2createUtilityPage!!!!"); 
				return new UtilityPane(cp.getControlManager(),cp,this){
					// Auto-calibration goes through AutoCalDelegateSmart, which queues the
					// self-correction job.
					protected void askAutoCal() {
						// A new delegate is made on each request, given mw's window and the
						// control apps held by Platform.
						new AutoCalDelegateSmart(mw.getWindow(), Platform.getControlApps()).askAutoCalibration();
					}
				};
			}
		};
	}
	@Override
	protected DisplayPage createDisplayPage(){
		return new DisplayPage(){
			protected DisplayPane createDisplayPane(ContentPane cp){
				// Uses DisplayPaneSmart so the hidden tuning controls get added.
				return new DisplayPaneSmart(cp.getControlManager());
			}
		};
	}
}
