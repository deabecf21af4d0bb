/*
 * Stand-in for JOGL's GLJPanel, whose native libraries are not served: a JPanel holding
 * the frame that the Aviatrix3D renderer stand-in draws into, and painting that frame.
 */
package javax.media.opengl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class GLJPanel extends JPanel {
	private final GLCapabilities capabilities;

	private Color clearColor = new Color(0, 0, 0, 0);

	private volatile BufferedImage frame;

	public GLJPanel(GLCapabilities capabilities) {
		this.capabilities = capabilities;
	}

	public GLCapabilities getCapabilities() {
		return capabilities;
	}

	/**
	 * The GL of this panel: it keeps the clear colour of the next frames
	 */
	public GL getGL() {
		return (red, green, blue, alpha) -> clearColor = new Color(red, green, blue, alpha);
	}

	/**
	 * Starts a new frame of the panel's size, cleared in the clear colour
	 */
	public void display() {
		BufferedImage image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
				capabilities.getAlphaBits() > 0 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(clearColor);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		frame = image;
	}

	public BufferedImage getFrame() {
		return frame;
	}

	@Override
	public void paint(Graphics g) {
		if (frame != null) {
			g.drawImage(frame, 0, 0, null);
		}
	}
}
