package com.xj.anylogic.graphics3d;

import java.awt.Graphics2D;

import javax.vecmath.Color4f;
import javax.vecmath.Vector4f;

import org.eclipse.swt.graphics.Rectangle;

public interface Renderer {
	boolean isValid();
	
	/**
	 * Render in Java2D graphics, make geometry visible in axis direction, with specific dimension
	 * @param graphics
	 * @param axis 0 - X, 1 - Y, 2 - Z
	 * @param width
	 * @param height
	 */
	void render(Graphics2D graphics, int axis, int width, int height);
	
	/**
	 * Render in Java2D graphics, make geometry visible in axis direction, with specific dimension, erase with specific color
	 * @param graphics
	 * @param axis 0 - X, 1 - Y, 2 - Z
	 * @param width
	 * @param height
	 */
	void render(Graphics2D graphics, int axis, int width, int height, Color4f background);
	
	Vector4f getBounds(int axis);
	
	Rectangle getScaledBounds(int axis, float scale);
}
