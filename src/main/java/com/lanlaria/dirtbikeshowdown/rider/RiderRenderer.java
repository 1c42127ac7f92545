/*
 * Holds the seven animations of one rider type and a single clock that drives whichever of them is
 * being read. Each getter returns the frame at the current clock value, and the done checks
 * compare that clock against an animation's length. The caller advances the clock with update and
 * zeroes it with reset when it switches to a different animation. Instances are made only by the
 * nested builder, which fills every animation from the game's rider assets.
 */
package com.lanlaria.dirtbikeshowdown.rider;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

public class RiderRenderer  {
	private Animation<TextureRegion> idleAnim;
	private Animation<TextureRegion> moveAnim;
	private Animation<TextureRegion> turnAnim;
	private Animation<TextureRegion> attackAnim;
	private Animation<TextureRegion> win1Anim;
	private Animation<TextureRegion> win2Anim;
	private Animation<TextureRegion> deadAnim;
	/**
	 * Shared by all seven animations, so a newly chosen animation starts partway through unless
	 * reset is called first.
	 */
	private float stateTime;

	/**
	 * Private, so buildRenderer is the only way to get an instance with all animations set.
	 */
	private RiderRenderer() {
		
	}
	
	public void update(float delta) {
		// Seconds accumulate with no cap; update(0f) leaves the frame unchanged.
		this.stateTime += delta;
	}
		
	public TextureRegion getIdleAnim() {
		// Without a looping flag, libGDX picks the frame using the animation's own play mode.
		return idleAnim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getIdleAnim(boolean looping) {
		// With looping true the frame wraps around; with false a normal animation stays on its
		// last frame.
		return idleAnim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getMoveAnim() {
		return moveAnim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getMoveAnim(boolean looping) {
		return moveAnim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getTurnAnim() {
		return turnAnim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getTurnAnim(boolean looping) {
		return turnAnim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getAttackAnim() {
		return attackAnim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getAttackAnim(boolean looping) {
		return attackAnim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getWin1Anim() {
		return win1Anim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getWin1Anim(boolean looping) {
		return win1Anim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getWin2Anim() {
		return win2Anim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getWin2Anim(boolean looping) {
		return win2Anim.getKeyFrame(stateTime, looping);
	}
	
	public TextureRegion getDeadAnim() {
		return deadAnim.getKeyFrame(stateTime);
	}
	
	public TextureRegion getDeadAnim(boolean looping) {
		return deadAnim.getKeyFrame(stateTime, looping);
	}
	
	public boolean isAttackAnimationDone() {
		// For example, four frames of 0.1 s each count as finished once the clock passes about 0.4
		// s.
		return attackAnim.isAnimationFinished(stateTime);
	}
	
	public boolean isTurnAnimationDone() {
		return turnAnim.isAnimationFinished(stateTime);
	}
	
	public boolean isWin1AnimationDone() {
		return win1Anim.isAnimationFinished(stateTime);
	}
	
	public void reset() {
		// Every animation starts over, because they all read this one clock.
		stateTime = 0f;
	}
	
	public static class RiderRendererBuilder {
		
		private RiderRendererBuilder() {
			
		}
		
		/**
		 * Called by Rider on construction and on every setRider, and each call builds seven new
		 * animations.
		 */
		public static RiderRenderer buildRenderer(Rider.Riders rider) {
			// Frames come from the game's global asset holder, which must already exist when this
			// runs.
			GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();
			RiderRenderer renderer = new RiderRenderer();
			renderer.idleAnim = riderAssets.buildIdleAnimation(rider);
			renderer.moveAnim = riderAssets.buildMoveAnimation(rider);
			renderer.turnAnim = riderAssets.buildTurnAnimation(rider);
			renderer.attackAnim = riderAssets.buildAttackAnimation(rider);
			renderer.win1Anim = riderAssets.buildWin1Animation(rider);
			renderer.win2Anim = riderAssets.buildWin2Animation(rider);
			renderer.deadAnim = riderAssets.buildDeadAnimation(rider);
			return renderer;
		}
	}

}
