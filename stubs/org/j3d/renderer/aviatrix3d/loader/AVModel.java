/* Stand-in for Aviatrix3D's AVModel: a loaded model's root group and the files that its textures name. */
package org.j3d.renderer.aviatrix3d.loader;

import java.util.Map;

import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Texture2D;

public class AVModel {
	private final Group root;

	private final Map<Texture2D, String[]> externalFiles;

	public AVModel(Group root, Map<Texture2D, String[]> externalFiles) {
		this.root = root;
		this.externalFiles = externalFiles;
	}

	public Group getModelRoot() {
		return root;
	}

	/**
	 * @return each texture with the url strings that it names
	 */
	public Map<Texture2D, String[]> getExternallyDefinedFiles() {
		return externalFiles;
	}
}
