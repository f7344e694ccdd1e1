/*
 * Sends channel 2 commands to the connected device as jobs queued on the shared loop control, with
 * the same steps as the channel 1 action. run writes a single command that selects memory as the
 * source of channel 2. doDownload scales the drawing panel's current waveform, packs it into bytes
 * and writes it after a text header, then confirms with a dialog when the write returns a positive
 * count. Exceptions in either job are printed and go no further.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;

import java.nio.ByteBuffer;

import org.eclipse.jface.dialogs.MessageDialog;

public class ReCallCh2Action extends DefaultAction {

	public ReCallCh2Action(String id) {
		super(id);
	}

	@Override
	public void run() {
		LoopControl lc = Platform.getPlatform().getActionFactory().loopControl;
		lc.activeSend(new JobUnit() {

			public void doJob(IRapidCommunication irc, ByteBuffer bb) {
				try {
					String s = "SOURce2:FUNCtion EMEMory";
					System.out.println(s);
					byte[] cmd = s.getBytes();
					irc.write(cmd, 0, cmd.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void doDownload() {
		LoopControl lc = Platform.getPlatform().getActionFactory().loopControl;
		lc.activeSend(new JobUnit() {

			public void doJob(IRapidCommunication irc, ByteBuffer bb) {
				try {
					WaveForm wf = Platform.getPlatform().getDrawingPanel().getWaveForm();
					int[] adc = wf.getIntADCollection();
					// The header is the fixed command text followed by the waveform's getSendHead
					// value. No channel number appears in it.
					String s = new StringBuilder().append("DATA:DATA EMEMory,").append(wf.getSendHead()).toString();
					System.out.println(s);
					byte[] b = new byte[1];
					if (wf.isCompress) {
						// Compressed waveforms expand each stored value into 100 identical
						// two-byte samples, 200 bytes per value.
						b = new byte[wf.getRealLinitNum() * 2];
						// 每个压缩点还原为 100 个采样点
						for (int i = 0; i < adc.length; i++) {
							// The scaling truncates toward zero, so a sample of 500 is sent as
							// (int) 412.1 = 412.
							int a = (int) (adc[i] * 0.8242);
							for (int j = 0; j < 100; j++) {
								b[200 * i + 2 * j] = (byte) ((a >> 8) & 0x7f);
								b[200 * i + 2 * j + 1] = (byte) (a & 0xff);
							}
						}
					} else {
						b = new byte[adc.length * 2];
						for (int i = 0; i < adc.length; i++) {
							int a = (int) (adc[i] * 0.8242);
							// The bytes go big-endian with the high byte masked to 7 bits, so 412
							// (0x019C) becomes 0x01 and then 0x9C.
							b[2 * i] = (byte) ((a >> 8) & 0x7f);
							b[2 * i + 1] = (byte) (a & 0xff);
						}
					}
					System.out.println(b[0]);
					byte[] cmd = s.getBytes();
					int len = cmd.length + b.length;
					ByteBuffer buf = ByteBuffer.allocate(len);
					buf.put(cmd).put(b);

					// The write receives the header and samples joined in one array, and its
					// return value decides whether the dialog appears.
					int rn = irc.write(buf.array(), 0, len);
					System.out.println(rn);
					if (rn > 0) {
						String message = ResourceBundleProvider.getMessageLibResourceBundle()
								.getString("Info.DownloadFinish");
						MessageDialog.openInformation(null, "", message);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

}
