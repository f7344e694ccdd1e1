/*
 * Sends channel 1 commands to the connected device as jobs queued on the shared loop control. run
 * queues a job that writes one text command, which selects memory as the source of channel 1.
 * doDownload queues a job that takes the drawing panel's current waveform, scales each sample,
 * packs it into two bytes and writes a text header followed by the samples in one call. It shows
 * an information dialog when that write returns a positive count. Both jobs catch any exception
 * and print it to standard error, so a failure produces no dialog.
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

public class ReCallCh1Action extends DefaultAction {

	public ReCallCh1Action(String id) {
		super(id);
	}

	@Override
	public void run() {
		LoopControl lc = Platform.getPlatform().getActionFactory().loopControl;
		lc.activeSend(new JobUnit() {

			public void doJob(IRapidCommunication irc, ByteBuffer bb) {
				try {
					String s = "SOURce1:FUNCtion EMEMory";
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
					// The header is the fixed command text followed by whatever getSendHead
					// returns.
					String s = new StringBuilder().append("DATA:DATA EMEMory,").append(wf.getSendHead()).toString();
					System.out.println(s);
					byte[] b = new byte[1];// 字节数组
					if (wf.isCompress) {
						// In compressed mode each stored value is repeated 100 times, so stored
						// value i fills the 200 bytes that start at offset 200 * i.
						b = new byte[wf.getRealLinitNum() * 2];
						// 每个压缩点还原为 100 个采样点
						for (int i = 0; i < adc.length; i++) {
							// Each sample is scaled by 0.8242 and truncated toward zero, so 1000
							// becomes 824.
							int a = (int) (adc[i] * 0.8242);
							for (int j = 0; j < 100; j++) {
								// The value is split big-endian into two bytes, and & 0x7f clears
								// the top bit of the high byte: 824 (0x0338) is written as 0x03
								// and then 0x38.
								b[200 * i + 2 * j] = (byte) ((a >> 8) & 0x7f);
								b[200 * i + 2 * j + 1] = (byte) (a & 0xff);
							}
						}
					} else {
						b = new byte[adc.length * 2];
						for (int i = 0; i < adc.length; i++) {
							int a = (int) (adc[i] * 0.8242);
							b[2 * i] = (byte) ((a >> 8) & 0x7f);
							b[2 * i + 1] = (byte) (a & 0xff);
						}
					}
					System.out.println(b[0]);
					byte[] cmd = s.getBytes();
					// The header and the samples are joined in one array, so the device receives
					// them in a single write.
					int len = cmd.length + b.length;
					ByteBuffer buf = ByteBuffer.allocate(len);
					buf.put(cmd).put(b);

					int rn = irc.write(buf.array(), 0, len);
					System.out.println(rn);
					// Only a positive return count shows the completion dialog. Zero or a negative
					// count ends the job without any message.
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
