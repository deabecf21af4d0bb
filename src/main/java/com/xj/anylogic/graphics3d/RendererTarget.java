/*
 * Sets up a single-threaded Aviatrix3D pipeline that draws into a GLJPanel inside an off-screen
 * JWindow and copies frames into a caller's Graphics2D. Callers use attach to install one layer
 * and enable the display collection, and within the supplied runnable call render, which clears to
 * the background color, renders one frame, paints the panel onto the graphics on the Swing thread
 * and disables the displays. The render manager is left disabled, so frames come only from render.
 * attach is synchronized on the target, so concurrent attach calls run one after another.
 */
package com.xj.anylogic.graphics3d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLJPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.vecmath.Color4f;

import org.j3d.aviatrix3d.Layer;
import org.j3d.aviatrix3d.Viewport;
import org.j3d.aviatrix3d.management.SingleDisplayCollection;
import org.j3d.aviatrix3d.management.SingleThreadRenderManager;
import org.j3d.aviatrix3d.output.graphics.DebugAWTSurface;
import org.j3d.aviatrix3d.pipeline.graphics.DefaultGraphicsPipeline;
import org.j3d.aviatrix3d.pipeline.graphics.GraphicsOutputDevice;
import org.j3d.aviatrix3d.pipeline.graphics.NullCullStage;
import org.j3d.aviatrix3d.pipeline.graphics.StateAndTransparencyDepthSortStage;

public class RendererTarget {
	/**
	 * Read in init, so a change affects only targets built afterward.
	 */
	public static boolean NATIVE_TRANSPARENCY = true;
	public static final int MULTISAMPLING_SAMPLES = 4;
	
	JWindow window;
	/**
	 * Set after the first render hides the window.
	 */
	boolean hidden = false;
	
	GLJPanel panel;
	
	GraphicsOutputDevice outputDevice;
	
	SingleThreadRenderManager renderManager;
	
	SingleDisplayCollection displays;
	
	DefaultGraphicsPipeline pipeline;

	public RendererTarget() {
		init();
	}
	
	void init() {
		
		GLCapabilities caps = new GLCapabilities();
		caps.setDoubleBuffered(true);
		caps.setHardwareAccelerated(true);
		// Alpha bits let cleared areas stay transparent when the panel is non-opaque.
		if (NATIVE_TRANSPARENCY) {
			caps.setAlphaBits(8);
		}
		
		// Enable multisampling anti-aliasing
		caps.setSampleBuffers(true);
		caps.setNumSamples(MULTISAMPLING_SAMPLES);
		
		outputDevice = new DebugAWTSurface(caps, true);
		
		displays = new SingleDisplayCollection();

		NullCullStage cullStage = new NullCullStage();
		StateAndTransparencyDepthSortStage depthStage = new StateAndTransparencyDepthSortStage();

		pipeline = new DefaultGraphicsPipeline();
		pipeline.setCuller(cullStage);
		pipeline.setSorter(depthStage);
		pipeline.setGraphicsOutputDevice(outputDevice);

		displays.addPipeline(pipeline);

		renderManager = new SingleThreadRenderManager();
		renderManager.addDisplay(displays);
		renderManager.setMinimumFrameInterval(100);

		window = new JWindow();
		window.setLayout(new BorderLayout());
		panel = (GLJPanel)outputDevice.getSurfaceObject();
		panel.setDoubleBuffered(false);
		if (NATIVE_TRANSPARENCY) {
			panel.setOpaque(false);
		}

		panel.display();
		
		window.add(panel, BorderLayout.CENTER);
		
		// Place the window off screen
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		window.setSize(size.width, size.height);
		// The window is screen-sized but placed entirely above and left of the screen origin,
		// giving the panel a real size while staying out of view.
		window.setLocation(-size.width, -size.height);
		window.setVisible(true);
		
		// Disabled so frames are produced only by renderOnce in render.
		if (renderManager.isEnabled()) {
			renderManager.setEnabled(false);
		}
	}

	public void render(final Graphics2D graphics, Color4f background) {
		// Displays are enabled only inside attach's runnable, so calls elsewhere are rejected.
		if (!displays.isEnabled()) {
			throw new RuntimeException("This method should be called in attach() context");
		}
		
		if (background != null) {
			panel.getGL().glClearColor(background.x, background.y, background.z, background.w);
		} else {
			panel.getGL().glClearColor(0, 0, 0, 0);
		}

		renderManager.requestFullSceneRender();

		renderManager.renderOnce();
		
		try {
			// Blocks until the panel is painted on the event dispatch thread; failures are printed
			// and rendering continues.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					panel.paint(graphics);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Because this disables the displays, a second render within the same attach runnable
		// throws.
		displays.setEnabled(false);
		
		if (!hidden) {
			window.setVisible(false);
			hidden = true;
		}
	}

	public void setDimensions(Viewport viewport, int width, int height) {
		// The viewport y is counted from the bottom; for a 1080-high panel and height 300, y is
		// 780, so the viewport covers the top 300 rows.
		viewport.setDimensions(0, panel.getHeight() - height, width, height);
	}

	public synchronized void attach(Layer layer, Runnable runnable) {
		
		Layer [] layers = {
				layer
		};
		
		displays.setLayers(layers, 1);
		displays.setEnabled(true);
		
		runnable.run();		
		
		displays.setEnabled(false);
	}
}
