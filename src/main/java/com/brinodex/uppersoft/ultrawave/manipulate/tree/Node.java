package com.brinodex.uppersoft.ultrawave.manipulate.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of the generator's parameter tree: functions, their parameters.
 */
public class Node {
	private String name;
	private List<Node> childrens = new ArrayList<Node>();

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addChild(Node n) {
		childrens.add(n);
	}

	public List<Node> getChildrens() {
		return childrens;
	}

	/** The first node of that name below this one, at any depth; null if none. */
	public Node getChildren(String name) {
		for (Node n : childrens) {
			Node found = n.name.equals(name) ? n : n.getChildren(name);
			if (found != null)
				return found;
		}
		return null;
	}
}
