/*
 * A public machine_name field beside three string setters whose bodies are empty.
 */
package com.brinodex.uppersoft.dso.function;

public class SoftwareControl {
	public void setBoardSeries(String s) {
	}
	public void setBoardVersion(String s) {
	}
	public void setMachineHeader(String s) {
	}
	public String machine_name;
}
