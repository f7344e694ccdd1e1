/*
 * Shows and edits one BallActionCollection. The label reads its text from the collection on every
 * getText call. The reverse check box writes the collection's reverse flag and then notifies an
 * optional listener. A single-selection list over the collection's list model passes each settled
 * selection to collection.select, and onNext copies the collection's current index back into the
 * list.
 */
package com.brinodex.vds.ball.ui2;

import com.brinodex.uppersoft.vds.core.aspect.Localizable;
import com.brinodex.vds.ball.select.BallActionCollection;
import com.brinodex.vds.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AxisSetPanel extends JPanel implements Localizable{
	private JLabel axis_lbl;
	private JCheckBox reverse_btn;
	private JList action_list;
	private BallActionCollection collection;
	public AxisSetPanel(final BallActionCollection collect, final PropertyChangeListener pcl) {
		this.collection = collect;
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		
		// getText is overridden instead of calling setText, so a plain repaint (udpateAxisName) is
		// enough to show a changed collection label.
		axis_lbl = new JLabel(){
			@Override
			public String getText() {
				return collection.getLabel();
			}
		};
		axis_lbl.setPreferredSize(new Dimension(50, 20));
		panel.add(axis_lbl);
		
		reverse_btn = new JCheckBox();
		reverse_btn.setSelected(collection.isReverse());
		reverse_btn.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				collection.setReverse(reverse_btn.isSelected());
				if(pcl != null)
					pcl.propertyChange(null);
			}
		});
		panel.add(reverse_btn);
		
		action_list = new JList(collect.getDListModel());
		action_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		action_list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events during a drag so select runs once per settled choice;
				// an empty selection passes -1 on unchanged.
				if(e.getValueIsAdjusting())
					return;
				int idx = action_list.getSelectedIndex();
				collection.select(idx);
			}
		});
		// Runs after the selection listener is attached, so setting the initial selection also
		// calls collection.select with the collection's own index.
		onNext();
		add(action_list, BorderLayout.CENTER);
		setPreferredSize(new Dimension(200, 150));
	}
	
	public void udpateAxisName(){
		axis_lbl.repaint();
	}
	public void onNext(){
		action_list.setSelectedIndex(collection.getIndex());
	}
	public JCheckBox getReverseCheckBox(){
		return reverse_btn;
	}

	@Override
	public void localize(ResourceBundle rb) {
		reverse_btn.setText(Messages.getString("ball.ui.Reverse"));
		collection.refreshItem();
	}
}
