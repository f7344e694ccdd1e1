package com.brinodex.uppersoft.dso.global;

public class OperateBlocker {
	public void block() {
	}
	public void kickThrough() {
	}
}
