/*
 * Brings the device's waveform memory into the application and shows it on the main frame. run and
 * doUpload queue a job on the shared loop control. The job calls readWaveForm and replaces the
 * main frame's waveform only when that call returns one. readWaveForm writes a query, reads a
 * block that starts with '#', then a digit giving how many length digits follow, then the decimal
 * byte count. It reads until the whole block has arrived and turns each two-byte sample into an
 * int, keeping only one sample in a hundred for large blocks.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class UploadAction extends DefaultAction {

	public UploadAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		doUpload();
	}

	public void doUpload() {
		LoopControl lc = Platform.getPlatform().getActionFactory().loopControl;
		// 上传是获取矢量图DATA:DATA? EMEMory
		lc.activeSend(new JobUnit() {

			public void doJob(IRapidCommunication irc, ByteBuffer bbuf) {
				WaveForm wf = readWaveForm(irc);
				if (wf != null)
					Platform.getPlatform().getMainFrame().setWaveForm(wf);
			}

		});
	}

	/**
	 * Reads the generator's waveform memory; null where no valid block arrives.
	 */
	public static WaveForm readWaveForm(IRapidCommunication irc) {
				try {

					String s = "DATA:DATA? EMEMory";
					byte[] arr = s.getBytes();
					// 首先发送命令
					irc.write(arr, 0, arr.length);
					// 发送完成就接收
					byte[] buf = new byte[1024];
					// 确认头部数据 返回的长度
					int count = irc.read(buf, 0, buf.length);
					// Each read is followed by a 10 ms pause. An interrupt is printed and then
					// ignored.
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The first read must return more than 10 bytes and start with '#'. Otherwise
					// null is returned and no waveform is built.
					if (count <= 10 || buf[0] != '#') {// 头部数据非法
						return null;
					}
					// 读取表示数据长度的字节个数
					int len = buf[1] - '0';
					// buf[1] is taken as a digit giving the number of length digits. A value
					// outside 1 to 9, or a first read too short to hold those digits, returns
					// null.
					if (len < 1 || len > 9 || count < len + 2) {
						return null;
					}
					String result = new String(buf, 2, len);
					// For a reply that starts with "#41000", len is 4 and num is 1000 data bytes.
					// A non-numeric field throws, the outer catch prints it, and the method
					// returns null.
					int num = Integer.parseInt(result);
					System.out.println(result);
					if (num < 0) {
						return null;
					}
					// The block size is the data plus '#', the digit byte and the length digits:
					// 1000 + 4 + 2 = 1006 in the example.
					int total = num + len + 2;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Bytes past the end of the block in the first read are dropped.
					bos.write(buf, 0, Math.min(count, total));
					// 读取剩余多余的字节直到数满
					while (bos.size() < total) {
						count = irc.read(buf, 0, buf.length);
						if (count < 0) {
							return null;
						}
						// Each later write is capped at the bytes still missing, so the stream
						// never grows past total. A negative count from read returns null.
						bos.write(buf, 0, Math.min(count, total - bos.size()));
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					ByteBuffer bb = ByteBuffer.wrap(bos.toByteArray());
					// num 为数据字节数
					WaveForm wf = new WaveForm();
					// 声明变量
					int[] adc = new int[0];
					// Above 200000 data bytes the samples are thinned. For 400000 bytes, adc holds
					// 400000 / 2 / 100 = 2000 entries, each the first of a run of 100 samples.
					if (num > 200000) {
						adc = new int[num / 2 / 100];
						// 压缩数据

						bb.position(len + 2);
						// The position skips '#', the digit byte and the length digits. getShort
						// then reads big-endian, which matches how the download packs its samples.
						for (int i = 0; i < adc.length; i++) {
							int a = bb.getShort();
							// One short plus 198 skipped bytes moves the buffer forward exactly
							// 200 bytes for each kept sample.
							bb.get(new byte[198]);// 跳过剩下的99个数据
							// Dividing by 0.8242 and truncating undoes the download scaling only
							// roughly: 824 becomes 999, not 1000.
							adc[i] = (int) (a / 0.8242);
							// The full sample count, num / 2, is stored here. The download sizes
							// its compressed buffer from getRealLinitNum.
							wf.setRealLinitNum((num / 2));
						}
					} else {
						// 声明变量
						adc = new int[num / 2];

						bb.position(len + 2);
						for (int i = 0; i < adc.length; i++) {
							int a = bb.getShort();
							adc[i] = (int) (a / 0.8242);
						}
					}
					wf.setIntADCollection(adc);
					// setNum and resize receive the full sample count even when adc keeps only one
					// entry per hundred.
					wf.setNum(num / 2);
					wf.resize(num / 2);
					wf.setRaw(true);
					wf.setLimitMax(20000);
					wf.setLimitMin(0);
					return wf;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
	}

}
