/* Stand-in for Aviatrix3D's Viewpoint: the eye, looking along -Z from where its transforms put it. */
package org.j3d.aviatrix3d;

public class Viewpoint extends Node {
	private boolean headlight = true;

	public void setHeadlightEnabled(boolean enabled) {
		headlight = enabled;
	}
}
