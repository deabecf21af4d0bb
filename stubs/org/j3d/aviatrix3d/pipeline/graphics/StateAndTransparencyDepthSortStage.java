/* Stand-in for Aviatrix3D's depth sort stage: the surface stand-in paints far to near itself. */
package org.j3d.aviatrix3d.pipeline.graphics;

public class StateAndTransparencyDepthSortStage {
}
