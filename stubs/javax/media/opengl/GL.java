/* Stand-in for JOGL's GL interface: the constants that the project uses, with their real values, and glClearColor. */
package javax.media.opengl;

public interface GL {
	int GL_ALPHA = 0x1906;
	int GL_RGB = 0x1907;
	int GL_RGBA = 0x1908;
	int GL_LUMINANCE_ALPHA = 0x190A;
	int GL_INTENSITY = 0x8049;

	void glClearColor(float red, float green, float blue, float alpha);
}
