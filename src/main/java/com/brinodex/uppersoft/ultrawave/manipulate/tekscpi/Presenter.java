/*
 * Turns the settings shown in View into SCPI command strings for one output channel and queues
 * them on the platform's LoopControl as JobUnit jobs. apply sends every setting in a single
 * semicolon-joined write. query sends each query on its own, reads each reply and hands it to
 * View.onData by its position. Both then queue modeQuery, which asks for the state of each
 * modulation mode and sets View's mode combo from the answers. The View is read while the command
 * text is built and written back to from inside the jobs.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.tekscpi;

import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import java.nio.ByteBuffer;

public class Presenter {
	private View view;
	private LoopControl lc;
	
	public Presenter(View view) {
		this.view = view;
		lc = Platform.getPlatform().getActionFactory().loopControl;
	}
	public void apply(){
		
		final StringBuilder sb = new StringBuilder();
		// Commands are joined with ';' into one string; for example, channel 1 with the output box
		// checked starts with "OUTPut1:STATe ON;".
		sb.append("OUTPut").append(view.getChannel()).append(":STATe ").append(view.getOutput()).append(";");
		String source = new StringBuilder("SOURce").append(view.getChannel()).toString();
		
		sb.append(source).append(":FUNCtion:SHAPe ").append(view.getFunction()).append(";");
		// getPhase returns the spinner text, so a phase of 90 becomes "SOURce1:PHASe 90DEG;".
		sb.append(source).append(":PHASe ").append(view.getPhase()).append("DEG;");
		// The amplitude and offset spinners have three digits, so their text is already in volts,
		// such as "2.500".
		sb.append(source).append(":VOLTage ").append(view.getAmp()).append(";");
		sb.append(source).append(":VOLTage:OFFSet ").append(view.getOffset()).append(";");
		sb.append(source).append(":FREQuency ").append(view.getFreq()).append(";");
		
		int index = view.getMode();
		// Index 0 is "OFF" and -1 means nothing is selected; both cases switch off every mode from
		// index 1 upward. A real mode switches only that one on, so index 2 gives
		// "SOURce1:FM:STATe ON;".
		if(index <= 0){
			for (int i = 1; i < view.MODE.length; i++) {
				sb.append(source).append(":").append(view.MODE[i]).append(":STATe OFF;");
			}
		}else{
			sb.append(source).append(":").append(view.MODE[index]).append(":STATe ON;");
		}
		System.out.println(sb.toString());
		
		lc.activeSend(new JobUnit() {
			@Override
			public void doJob(IRapidCommunication irc, ByteBuffer bbuf) {
				
				// sb is finished before the job is queued and is never changed afterwards, so the
				// job writes exactly the text printed above.
				byte[] arr = sb.toString().getBytes();
				irc.write(arr, 0, arr.length);
			}
			
		});
		// Queued after the write job, so the mode combo is re-read from the device's answers
		// instead of keeping the user's choice.
		modeQuery(source);
	}

	public void query(){
		final String source = new StringBuilder("SOURce").append(view.getChannel()).toString();
		final StringBuilder sb = new StringBuilder();
		// The order of these queries fixes the reply index passed to onData: 0 output, 1 shape, 2
		// phase, 3 voltage, 4 offset, 5 frequency. Reordering them breaks View.onData. The last
		// query has no trailing ';', so split yields six parts.
		sb.append("OUTPut").append(view.getChannel()).append("?;");
		sb.append(source).append(":FUNCtion:SHAPe?").append(";");
		sb.append(source).append(":PHASe?").append(";");
		sb.append(source).append(":VOLTage?").append(";");
		sb.append(source).append(":VOLTage:OFFSet?").append(";");
		sb.append(source).append(":FREQuency?");
		
		System.out.println(sb.toString());
		
		lc.activeSend(new JobUnit() {
			@Override
			public void doJob(IRapidCommunication irc, ByteBuffer bbuf) {
				
				// Each query is written and its reply is read before the next one is sent. A
				// negative read count skips onData, which leaves that control unchanged.
				String[] s = sb.toString().split(";");
				for (int i = 0; i < s.length; i++) {
					byte[] arr = s[i].getBytes();
					irc.write(arr, 0, arr.length);
					byte[] buf = new byte[1024];
					int count = irc.read(buf, 0, buf.length);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(count >= 0){
						String result = new String(buf,0,count).trim();
						System.out.println(result);
						view.onData(i,result);
					}
				}
			}
		});
		
		modeQuery(source);
	}
	
	private void modeQuery(final String source){
		lc.activeSend(new JobUnit() {
			@Override
			public void doJob(IRapidCommunication irc, ByteBuffer bbuf) {
				
				// Starts at 0 ("OFF") so the combo shows no modulation when no query answers "1".
				// If several modes answer "1", the highest index wins because each later match
				// overwrites the earlier one.
				view.setMode(0);
				for (int i = 1; i < view.MODE.length; i++) {
					String cmd = new StringBuilder(source).append(":").append(view.MODE[i]).append(":STATe?").toString();
					byte[] arr = cmd.getBytes();
					irc.write(arr, 0, arr.length);
					byte[] buf = new byte[1024];
					int count = irc.read(buf, 0, buf.length);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(count >= 0){
						String result = new String(buf,0,count).trim();
						System.out.println(result);
						if(result.equalsIgnoreCase("1"))
							view.setMode(i);
					}
				}
			}
		});
	}
	
}
