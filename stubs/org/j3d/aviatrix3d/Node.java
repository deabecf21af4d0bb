/* Stand-in for Aviatrix3D's Node: the base of the scene graph stand-ins, walked by bounds and drawing. */
package org.j3d.aviatrix3d;

import javax.vecmath.Matrix4f;

public abstract class Node {
	/**
	 * Takes each leaf node of a walk with the transform from the walk's start to it
	 */
	public interface Visitor {
		void visit(Node node, Matrix4f transform);
	}

	/**
	 * Walks this node and the nodes below it; a leaf hands itself to the visitor
	 * @param transform the transform from the walk's start to this node
	 * @param visitor
	 */
	public void traverse(Matrix4f transform, Visitor visitor) {
		visitor.visit(this, transform);
	}
}
