/*
 * Base for one parallax background layer: a subclass gives its width and draws itself at a
 * position, while this class keeps the layer's parallax ratio, horizontal tile mode (repeat until
 * set otherwise) and left, top and bottom padding.
 */
package com.lanlaria.dirtbikeshowdown.level.parallax;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public abstract class ParallaxLayer {

	public enum TileMode {
		repeat, single
	}

	/**
	 * The caller's vector is kept by reference, so changing it later changes this layer's ratio
	 * too.
	 */
	protected Vector2 parallaxRatio;
	protected TileMode tileModeX = TileMode.repeat;

	protected float padLeft;
	protected float padTop;
	protected float padBottom;

	public ParallaxLayer(Vector2 parallaxRatio) {
		this.parallaxRatio = parallaxRatio;
	}

	public void setTileModeX(TileMode tileModeX) {
		this.tileModeX = tileModeX;
	}

	public void setPadLeft(float padLeft) {
		this.padLeft = padLeft;
	}

	public void setPadTop(float padTop) {
		this.padTop = padTop;
	}

	public void setPadBottom(float padBottom) {
		this.padBottom = padBottom;
	}

	public abstract float getWidth();

	public abstract void draw(Batch batch, float x, float y);

}
