/*
 * Opens a non-modal console window whose Send button echoes the typed line and passes it to the
 * generator through the action factory's LoopControl. Both kinds of line go through activeSend,
 * which runs the job on the calling UI thread before returning, so a query's reply can be read off
 * its job right after the call.
 */
package com.brinodex.uppersoft.ultrawave.commandline;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.JobUnit_W;

import java.nio.ByteBuffer;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A console: a typed SCPI line goes to the generator; the reply of a query (a line ending in ?)
 * is shown below the line.
 */
public class CommandLineAction extends DefaultAction {

	public CommandLineAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		final LoopControl lc = pf.getActionFactory().loopControl;
		final ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
		Shell shell = new Shell(pf.getShell(), SWT.SHELL_TRIM);
		shell.setText(rb.getString("CL.title"));
		shell.setLayout(new GridLayout(2, false));
		final Text output = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		output.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final Text input = new Text(shell, SWT.BORDER);
		input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button send = new Button(shell, SWT.PUSH);
		send.setText(rb.getString("CL.send"));
		send.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String cmd = input.getText().trim();
				if (cmd.length() == 0)
					return;
				output.append("> " + cmd + "\n");
				// The bytes are taken once, with the platform default charset, so the anonymous
				// job below can capture them.
				final byte[] b = cmd.getBytes();
				// Lines ending in ? go in a JobUnit_W whose reply buffer and count are read back;
				// any other line is written as raw bytes and no reply is read.
				if (cmd.endsWith("?")) {
					JobUnit_W job = new JobUnit_W(cmd);
					lc.activeSend(job);
					int n = job.getResNum();
					// A count of 0 or less means nothing came back and the receive error text is
					// shown instead; reply bytes are decoded with the platform charset and
					// trimmed.
					output.append((n > 0 ? new String(job.re_arr, 0, n).trim() : rb.getString("Err.ErrRec")) + "\n");
				} else {
					lc.activeSend(new JobUnit() {
						public void doJob(IRapidCommunication irc, ByteBuffer buf) {
							irc.write(b, 0, b.length);
						}
					});
				}
				input.setText("");
			}
		});
		shell.setDefaultButton(send);
		shell.setSize(500, 350);
		ShellUtil.centerLoc(shell);
		shell.open();
	}
}
