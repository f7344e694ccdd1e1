package com.brinodex.uppersoft.dso.function;

public class SoftwareControl {
	public void setBoardSeries(String arg0) {
	}
	public void setBoardVersion(String arg0) {
	}
	public void setMachineHeader(String arg0) {
	}
	public String machine_name;
}
