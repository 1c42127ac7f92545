/*
 * Draws one texture region stretched to a set width and height, tinted by its own color, which
 * starts as white; either both sizes are given, or one is given and the other follows the region's
 * pixel aspect ratio.
 */
package com.lanlaria.dirtbikeshowdown.level.parallax;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class TextureRegionParallaxLayer extends ParallaxLayer {

	private TextureRegion region;
	private float width;
	private float height;

	private final Color color = new Color(Color.WHITE);

	public TextureRegionParallaxLayer(TextureRegion region, float width, float height, Vector2 parallaxRatio) {
		super(parallaxRatio);
		this.region = region;
		this.width = width;
		this.height = height;
	}

	public TextureRegionParallaxLayer(TextureRegion region, float oneDimension, Vector2 parallaxRatio,
			ParallaxUtils.WH whichDimension) {
		this(region, oneDimension, oneDimension, parallaxRatio);

		// The other dimension keeps the region's aspect ratio
		float aspectRatio = (float) region.getRegionWidth() / region.getRegionHeight();
		if (whichDimension == ParallaxUtils.WH.width) {
			// Example: a 200x100 region has a ratio of 2, so a given width of 50 gives a height of
			// 25, and a given height of 50 gives a width of 100.
			height = oneDimension / aspectRatio;
		} else {
			width = oneDimension * aspectRatio;
		}
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void draw(Batch batch, float x, float y) {
		// The batch's packed color is saved and put back after the draw, so the tint touches only
		// this region and later draws keep their own color.
		float batchColor = batch.getPackedColor();

		batch.setColor(color);
		batch.draw(region, x, y, width, height);
		batch.setPackedColor(batchColor);
	}

}
