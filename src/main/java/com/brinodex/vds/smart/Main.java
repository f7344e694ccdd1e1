/*
 * Starts the application through Platform.launch, handing it a factory whose createWorkBench
 * returns a new WorkBenchSmart.
 */
package com.brinodex.vds.smart;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.global.WorkBench;
import com.brinodex.uppersoft.dso.global.WorkBenchSmart;

public class Main {

	public static void main(String[] args) {
		Platform.launch(new Platform.PrincipleFactory() {
			public WorkBench createWorkBench() {
				return new WorkBenchSmart();
			}
		});
	}
}
