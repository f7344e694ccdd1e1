package com.brinodex.uppersoft.ultrawave.manipulate.tree;

/**
 * The root of the parameter tree.
 */
public class RootNode extends Node {
	private static RootNode root = new RootNode();

	private RootNode() {
		super("root");
	}

	public static RootNode getRootNode() {
		return root;
	}
}
