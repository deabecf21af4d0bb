/* Stand-in for Aviatrix3D's Group: a node holding child nodes. */
package org.j3d.aviatrix3d;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4f;

public class Group extends Node {
	private final List<Node> children = new ArrayList<Node>();

	public void addChild(Node child) {
		children.add(child);
	}

	@Override
	public void traverse(Matrix4f transform, Visitor visitor) {
		for (Node child : children) {
			child.traverse(transform, visitor);
		}
	}
}
