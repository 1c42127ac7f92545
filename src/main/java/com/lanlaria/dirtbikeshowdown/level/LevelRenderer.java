/*
 * Draws the level backdrop and animates a dusk-to-night sky. update advances separate timers: they
 * fade in the blue and then the black sky with matching cloud and star layers, lower the sun,
 * slide the clouds left and step the crowd animation. render draws the three stacked skies, then
 * the parallax layers, then the background sprite last. reset returns every fade and timer to its
 * start, and stop and resume freeze or release the sky, sun and crowd. Cloud drift is controlled
 * separately by setCloudsMoving.
 */
package com.lanlaria.dirtbikeshowdown.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.level.parallax.ParallaxBackground;
import com.lanlaria.dirtbikeshowdown.level.parallax.ParallaxLayer;
import com.lanlaria.dirtbikeshowdown.level.parallax.ParallaxUtils;
import com.lanlaria.dirtbikeshowdown.level.parallax.TextureRegionParallaxLayer;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

public class LevelRenderer {

	/**
	 * Every full-size sprite gets this width and a height of LEVEL_SIZE / LEVEL_ASPECT_RATIO,
	 * about 33.69, at the same lower-left corner, so the sprites overlap exactly.
	 */
	private static final float LEVEL_SIZE = 191;
	private static final float LEVEL_ASPECT_RATIO = 5.67f;

	private static final float LEVEL_POSITION_X = -64.75f;
	private static final float LEVEL_POSITION_Y = -11.35f;

	private static final float SUN_STARTING_POSITION = 0;
	private static final float SUN_FINAL_POSITION = -20;
	private static final float SUN_MOVING_DURATION = 60;
	private static final float SUN_SIZE = 20;

	/**
	 * The blue fade runs first, and the black fade starts only once the blue timer reaches its
	 * duration, so night completes after 90 + 30 = 120 units of accumulated delta.
	 */
	private static final float SKY_BLUE_DURATION = 90;
	private static final float SKY_BLACK_DURATION = 30;

	private static final float CLOUDS_STARTING_POSITION = 0;
	private static final float CLOUDS_FINAL_POSITION = -80;
	/**
	 * The clouds drift 80 units left over 480, which is 1/6 unit per unit of delta.
	 */
	private static final float CLOUDS_MOVING_DURATION = 480;

	private static final float CLOUDS_SIZE = 60;

	private Sprite skyOrange;
	private Sprite skyBlue;
	private Sprite skyBlack;
	private Sprite background;

	private TextureRegionParallaxLayer sun;
	private TextureRegionParallaxLayer mountains;

	private TextureRegionParallaxLayer stars;

	private TextureRegionParallaxLayer cloudsDaySpread;
	private TextureRegionParallaxLayer cloudsNightSpread;

	/**
	 * Each timer stops growing once it reaches its duration, which freezes its layer at the last
	 * value applied.
	 */
	private float blueSkyTimer;
	private float blackSkyTimer;
	private float sunTimer;
	private float cloudsTimer;

	private ParallaxBackground parallax;

	/**
	 * Drives the looping crowd animation and advances only while the crowd is shown.
	 */
	private float backgroundStateTime;

	/**
	 * moving gates the sky, sun and crowd updates, while cloudsMoving gates only the cloud drift,
	 * so clouds can keep sliding after stop().
	 */
	private boolean moving;
	private boolean showCrowd;
	private boolean cloudsMoving;

	public LevelRenderer() {
		GameAssets.LevelAssets levelAssets = DirtBikeShowdown.getAssets().getLevelAssets();

		skyOrange = new Sprite(levelAssets.getLevelOrangeSkyImage());
		skyBlue = new Sprite(levelAssets.getLevelBlueSkyImage());
		skyBlack = new Sprite(levelAssets.getLevelBlackSkyImage());

		float aspectHeight = LEVEL_SIZE / LEVEL_ASPECT_RATIO;

		skyOrange.setSize(LEVEL_SIZE, aspectHeight);
		skyOrange.setPosition(LEVEL_POSITION_X, LEVEL_POSITION_Y);

		skyBlue.setSize(LEVEL_SIZE, aspectHeight);
		skyBlue.setPosition(LEVEL_POSITION_X, LEVEL_POSITION_Y);

		skyBlack.setSize(LEVEL_SIZE, aspectHeight);
		skyBlack.setPosition(LEVEL_POSITION_X, LEVEL_POSITION_Y);

		background = new Sprite(levelAssets.getLevelBackgroundImage());
		background.setSize(LEVEL_SIZE, aspectHeight);
		background.setPosition(LEVEL_POSITION_X, LEVEL_POSITION_Y);

		sun = new TextureRegionParallaxLayer(
				levelAssets.getLevelSunImage(),
				SUN_SIZE,
				SUN_SIZE,
				new Vector2(0.3f, 1f)
		);
		sun.setTileModeX(ParallaxLayer.TileMode.single);
		// The sun has a fixed 20 by 20 size and sits 12 units in from the left; update animates
		// only its bottom padding.
		sun.setPadLeft(12);

		// These layers are sized by width alone (WH.width), using LEVEL_SIZE or CLOUDS_SIZE.
		mountains = new TextureRegionParallaxLayer(
				levelAssets.getLevelMountainsImage(),
				LEVEL_SIZE,
				new Vector2(0.3f, 1.2f),
				ParallaxUtils.WH.width
		);
		mountains.setTileModeX(ParallaxLayer.TileMode.single);

		stars = new TextureRegionParallaxLayer(
				levelAssets.getLevelStarsImage(),
				LEVEL_SIZE,
				new Vector2(0.3f, 1f),
				ParallaxUtils.WH.width
		);
		stars.setTileModeX(ParallaxLayer.TileMode.single);
		stars.setPadBottom(-10);

		cloudsDaySpread = new TextureRegionParallaxLayer(
				levelAssets.getLevelSpreadDayCloudsImage(),
				CLOUDS_SIZE,
				new Vector2(0.3f, 1),
				ParallaxUtils.WH.width
		);
		cloudsDaySpread.setTileModeX(ParallaxLayer.TileMode.single);
		cloudsDaySpread.setPadBottom(4);

		cloudsNightSpread = new TextureRegionParallaxLayer(
				levelAssets.getLevelSpreadNightCloudsImage(),
				CLOUDS_SIZE,
				new Vector2(0.3f, 1),
				ParallaxUtils.WH.width
		);
		cloudsNightSpread.setTileModeX(ParallaxLayer.TileMode.single);
		cloudsNightSpread.setPadBottom(4);

		// The layers are handed over in this order, and a single parallax.draw call renders them
		// between the skies and the foreground.
		parallax = new ParallaxBackground(
				sun,
				cloudsDaySpread,
				cloudsNightSpread,
				stars,
				mountains
		);

		showCrowd = true;
		cloudsMoving = true;

		// resume followed by reset leaves a new renderer moving, with timers at zero, the orange
		// sky showing and only the day clouds visible.
		resume();
		reset();
	}

	public void resume() {
		moving = true;
	}

	public void stop() {
		moving = false;
	}

	/**
	 * Restores the dusk start: sun at its start height and clouds unshifted. It leaves moving,
	 * showCrowd and cloudsMoving unchanged.
	 */
	public void reset() {
		skyBlue.setAlpha(0);
		skyBlack.setAlpha(0);

		cloudsDaySpread.setColor(1, 1, 1, 1);
		cloudsNightSpread.setColor(1, 1, 1, 0);
		stars.setColor(1, 1, 1, 0);

		sun.setPadBottom(SUN_STARTING_POSITION);

		cloudsDaySpread.setPadLeft(0);
		cloudsNightSpread.setPadLeft(0);

		blueSkyTimer = 0;
		blackSkyTimer = 0;
		sunTimer = 0;
		cloudsTimer = 0;

		backgroundStateTime = 0;
	}

	public void setShowCrowd(boolean showCrowd) {
		this.showCrowd = showCrowd;
	}

	public void setCloudsMoving(boolean cloudsMoving) {
		this.cloudsMoving = cloudsMoving;
	}

	public void update(float delta) {
		if (moving) {
			if (blueSkyTimer < SKY_BLUE_DURATION) {
				// Progress uses the timer before this frame's delta is added. For example,
				// blueSkyTimer 45 gives 0.5, so the blue sky and night clouds are both half opaque
				// over the orange sky and day clouds.
				float progress = Math.min(1, blueSkyTimer / SKY_BLUE_DURATION);
				skyBlue.setAlpha(Interpolation.linear.apply(0, 1, progress));
				cloudsNightSpread.setColor(1, 1, 1, Interpolation.linear.apply(0, 1, progress));

				blueSkyTimer += delta;
			} else if (blackSkyTimer < SKY_BLACK_DURATION) {
				float progress = Math.min(1, blackSkyTimer / SKY_BLACK_DURATION);
				skyBlack.setAlpha(Interpolation.linear.apply(0, 1, progress));
				// Once the blue fade is done, the day clouds are hidden outright, while the night
				// clouds fade back out and the stars fade in over the same progress.
				cloudsDaySpread.setColor(1, 1, 1, 0);
				cloudsNightSpread.setColor(1, 1, 1, Interpolation.linear.apply(1, 0, progress));
				stars.setColor(1, 1, 1, Interpolation.linear.apply(0, 1, progress));

				blackSkyTimer += delta;
			}

			if (sunTimer < SUN_MOVING_DURATION) {
				float progress = Math.min(1, sunTimer / SUN_MOVING_DURATION);
				// Going from 0 to -20 lowers the sun: at sunTimer 30 it sits 10 units below its
				// start.
				sun.setPadBottom(Interpolation.linear.apply(SUN_STARTING_POSITION, SUN_FINAL_POSITION, progress));

				sunTimer += delta;
			}

			GameAssets.LevelAssets levelAssets = DirtBikeShowdown.getAssets().getLevelAssets();

			if (showCrowd) {
				backgroundStateTime += delta;
				// getKeyFrame with looping true wraps backgroundStateTime, so the crowd animation
				// repeats for as long as it is shown.
				background.setRegion((TextureRegion) DirtBikeShowdown.getAssets().getLevelAssets()
						.getLevelBackgroundAnimation()
						.getKeyFrame(backgroundStateTime, true)
				);
			} else {
				// Hiding the crowd swaps the static image back over whichever animation frame was
				// last set.
				background.setRegion(levelAssets.getLevelBackgroundImage());
			}
		}

		// This runs even after stop(), so the clouds keep drifting unless setCloudsMoving(false)
		// is called; at cloudsTimer 240 both cloud layers are shifted to -40.
		if (cloudsMoving) {
			if (cloudsTimer < CLOUDS_MOVING_DURATION) {
				float progress = Math.min(1, cloudsTimer / CLOUDS_MOVING_DURATION);
				cloudsDaySpread.setPadLeft(Interpolation.linear.apply(CLOUDS_STARTING_POSITION, CLOUDS_FINAL_POSITION,
						progress));
				cloudsNightSpread.setPadLeft(Interpolation.linear.apply(CLOUDS_STARTING_POSITION, CLOUDS_FINAL_POSITION,
						progress));

				cloudsTimer += delta;
			}
		}
	}

	/**
	 * Later draws cover earlier ones, so the blue and black skies fade over the orange one and the
	 * background sprite ends up in front. The caller must have begun the batch.
	 */
	public void render(OrthographicCamera camera, Batch batch) {
		skyOrange.draw(batch);
		skyBlue.draw(batch);
		skyBlack.draw(batch);

		parallax.draw(camera, batch);

		background.draw(batch);
	}

}
