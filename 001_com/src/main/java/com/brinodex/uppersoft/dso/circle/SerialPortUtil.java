package com.brinodex.uppersoft.dso.circle;

import java.util.List;

public class SerialPortUtil {
	public static List<String> loadAvailablePort() {
		return null;
	}
}
