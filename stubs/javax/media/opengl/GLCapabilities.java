/* Stand-in for JOGL's GLCapabilities: the settings that the project asks of the GLJPanel stand-in. */
package javax.media.opengl;

public class GLCapabilities {
	/**
	 * JOGL starts double buffering on; this stub starts it off.
	 */
	private boolean doubleBuffered;
	private boolean hardwareAccelerated;
	private int alphaBits;
	private boolean sampleBuffers;
	private int numSamples;

	public void setDoubleBuffered(boolean doubleBuffered) {
		this.doubleBuffered = doubleBuffered;
	}

	public void setHardwareAccelerated(boolean hardwareAccelerated) {
		this.hardwareAccelerated = hardwareAccelerated;
	}

	public void setAlphaBits(int alphaBits) {
		this.alphaBits = alphaBits;
	}

	public int getAlphaBits() {
		return alphaBits;
	}

	public void setSampleBuffers(boolean sampleBuffers) {
		this.sampleBuffers = sampleBuffers;
	}

	public boolean getSampleBuffers() {
		return sampleBuffers;
	}

	public void setNumSamples(int numSamples) {
		this.numSamples = numSamples;
	}
}
