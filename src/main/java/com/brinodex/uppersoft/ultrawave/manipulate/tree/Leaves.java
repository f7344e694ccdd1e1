package com.brinodex.uppersoft.ultrawave.manipulate.tree;

/**
 * The parameters of each function, as SCPI headers: each becomes a leaf of the function's node.
 */
public class Leaves {
	public static void addLeaves(Node n) {
		String name = n.getName();
		String[] leaves = { "FREQuency", "VOLTage", "VOLTage:OFFSet", "PHASe" };
		if (name.equals("counter"))
			leaves = new String[] { "COUNter:FREQuency", "COUNter:PERiod" };
		else if (name.equals("dc"))
			leaves = new String[] { "VOLTage:OFFSet" };
		else if (name.equals("noise"))
			leaves = new String[] { "VOLTage", "VOLTage:OFFSet" };
		for (String leaf : leaves)
			n.addChild(new Node(leaf));
	}
}
