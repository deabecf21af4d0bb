/* Stand-in for Aviatrix3D's NullCullStage, which culls nothing: the surface stand-in draws every polygon. */
package org.j3d.aviatrix3d.pipeline.graphics;

public class NullCullStage {
}
