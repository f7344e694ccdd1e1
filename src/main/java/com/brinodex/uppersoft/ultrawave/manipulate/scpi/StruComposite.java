/*
 * A two-column parameter row that stays hidden until init gives it a node. The check box shows the
 * node's name and the text field holds its value. setup and query build commands from that name
 * and pass them to the frame's send, so init must come first, since both dereference node.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.ultrawave.manipulate.tree.Node;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * One parameter row: a check box named by the parameter and its value; setup sends the value,
 * query asks the generator for it.
 */
public class StruComposite extends Composite {
	private ManipulateFrame mf;
	private Button check;
	private Text value;
	private Node node;

	public StruComposite(ManipulateFrame mf, Composite parent, int style) {
		super(parent, style);
		this.mf = mf;
		setLayout(new GridLayout(2, false));
		check = new Button(this, SWT.CHECK);
		value = new Text(this, SWT.BORDER);
		setVisible(false);
	}

	public void init(Node n) {
		node = n;
		check.setText(n.getName());
		setVisible(true);
		layout();
	}

	public boolean isSelectd() {
		// A hidden row never counts as selected, even when its box is checked.
		return isVisible() && check.getSelection();
	}

	public void setup() {
		// For example, a node named "FREQ" with "1000" in the field sends "FREQ 1000".
		mf.send(new JobUnit_W(node.getName() + " " + value.getText()));
	}

	public void query() {
		JobUnit_W job = new JobUnit_W(node.getName() + "?");
		mf.send(job);
		// The reply is read once send has returned. Its first getResNum bytes are decoded and
		// trimmed, and a count of zero leaves the field unchanged.
		if (job.getResNum() > 0)
			value.setText(new String(job.re_arr, 0, job.getResNum()).trim());
	}
}
