/*
 * Models one on-screen rider: a catalog entry from Riders, a Box2DSprite drawn onto a physics
 * fixture, and a RiderRenderer that supplies animation frames. Callers drive it by setting a
 * RiderState and calling update each frame with the elapsed time. update advances the renderer's
 * clock, picks the frame for the current state and mirrors it when flip is set. Some states move
 * on by themselves: TURNING becomes IDLE and ATTACK becomes OFF once their animations finish, and
 * WIN_LONG switches from the first win animation to the second.
 */
package com.lanlaria.dirtbikeshowdown.rider;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.Locale;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Rider {
	public enum RiderState {
		OFF, IDLE, MOVING, TURNING, ATTACK, WIN_SHORT, WIN_LONG, DEAD
	}
	
	public enum RiderScreams {
		MALE, FEMALE, PANDA
	}
	
	public enum RiderWeapons {
		GENERIC, SWORD, LIGHTSABER
	}
	
	/**
	 * NOTE TO DEVELOPER: do not rearrange the order of these!!
	 */
	public static enum Riders {
		/**
		 * Each constant's index comes from its declaration order, 0 for SAMURAI through 11 for
		 * GUARDIAN, so moving a constant changes the index of every constant after it.
		 */
		SAMURAI(0, RiderScreams.MALE, RiderWeapons.SWORD),
		NINJA(300, RiderScreams.MALE, RiderWeapons.SWORD),
		YAKUZA(300, RiderScreams.MALE, RiderWeapons.GENERIC),
		GEISHA(400, RiderScreams.FEMALE, RiderWeapons.GENERIC),
		MONK(400, RiderScreams.MALE, RiderWeapons.GENERIC),
		BASEBALL(500, RiderScreams.MALE, RiderWeapons.GENERIC),
		PANDA(600, RiderScreams.PANDA, RiderWeapons.GENERIC),
		CHEF(700, RiderScreams.MALE, RiderWeapons.GENERIC),
		BOB(800, RiderScreams.MALE, RiderWeapons.GENERIC),
		KNIGHT(900, RiderScreams.MALE, RiderWeapons.SWORD),
		ELF(1100, RiderScreams.FEMALE, RiderWeapons.SWORD),
		GUARDIAN(1200, RiderScreams.MALE, RiderWeapons.LIGHTSABER);

		// No initializer: it would reset the count after the constants were built
		private static int count;
		
		private int index;
		private int price;
		private RiderScreams screamType;
		private RiderWeapons weaponType;
		
		/**
		 * The count is bumped through a method because an enum constructor may not read a
		 * non-constant static field directly.
		 */
		private Riders(int price, RiderScreams screamType, RiderWeapons weaponType) {
			updateCount();
			this.price = price;
			this.screamType = screamType;
			this.weaponType = weaponType;
		}
		
		private void updateCount() {
			// Post-increment: this constant takes the current count, and the next constant gets
			// one more.
			this.index = count++;
		}
		
		public int getIndex() {
			return index;
		}
		
		public int getPrice() {
			return price;
		}
		
		public RiderScreams getScreamType() {
			return screamType;
		}
		
		public RiderWeapons getWeaponType() {
			return weaponType;
		}
		
		/**
		 * Matches against the lowercase name, so "panda" gives PANDA, but "Panda", null or an
		 * unknown name falls back to SAMURAI.
		 */
		public static Riders findRider(String name) {
			for (Riders r : values()) {
				if (r.toString().equals(name)) {
					return r;
				}
			}
			return SAMURAI;
		}
		
		@Override
		public String toString() {
			return super.toString().toLowerCase(Locale.US);
		}
		
		/**
		 * Returns the index of the last rider
		 */
		public static int getLast() {
			// After all twelve constants are built count is 12, so this returns 11, the index of
			// GUARDIAN.
			return count - 1;
		}
	}

	private Riders riderType;
	/**
	 * Latch for WIN_LONG that keeps the second win animation playing once it has started.
	 */
	private boolean playWin2Animation;
	/**
	 * Mirror flag, applied horizontally to the sprite on every update.
	 */
	private boolean flip;
	
	private Box2DSprite riderSprite;
	private RiderState state;

	private RiderRenderer renderer;
	
	public Rider(Riders rider) {
		riderType = rider;
		// Each rider type gets its own renderer with freshly built animations and a clock at zero.
		renderer = RiderRenderer.RiderRendererBuilder.buildRenderer(rider);
		riderSprite = new Box2DSprite();
		state = RiderState.IDLE;
	}
	
	public void draw(Batch batch, Fixture canvas) {
		// With a null fixture nothing is drawn.
		if (canvas != null) {
			riderSprite.draw(batch, canvas);
		}	
	}
	
	public void setRider(Riders rider) {
		riderType = rider;
		// The state is kept, and the new renderer's clock starts at zero.
		renderer = RiderRenderer.RiderRendererBuilder.buildRenderer(rider);
	}
	
	public void setState(RiderState state) {
		// Setting the same state again is a no-op, so repeated calls do not restart the running
		// animation.
		if (this.state != state) {
			this.state = state;
			playWin2Animation = false;
			renderer.reset();
			// A zero-time update shows the new state's first frame at once, without advancing the
			// clock.
			update(0f);
		}
	}
	
	public RiderState getState() {
		return state;
	}
	
	public Riders getRiderType() {
		return riderType;
	}
	
	public void setColor(float r, float g, float b, float a) {
		riderSprite.setColor(r, g, b, a);
	}
	
	public void flip(boolean flip) {
		this.flip = flip;
	}
	
	public void update(float delta) {
		renderer.update(delta);
		switch (state) {
			case IDLE:
				// Idle is the only state that loops here; the others pass false and hold on their
				// last frame.
				this.riderSprite.setRegion(renderer.getIdleAnim(true));
				break;
			case TURNING:
				// When the turn ends, the rider drops to IDLE with a fresh clock; the last turn
				// frame stays on the sprite until the next update.
				if (renderer.isTurnAnimationDone()) {
					state = RiderState.IDLE;
					renderer.reset();
				} else {
					this.riderSprite.setRegion(renderer.getTurnAnim(false));
				}
				break;
			case MOVING:
				this.riderSprite.setRegion(renderer.getMoveAnim(false));
				break;
			case OFF:
				this.riderSprite.setRegion(renderer.getMoveAnim(false));
				break;
			case ATTACK:
				if (renderer.isAttackAnimationDone()) {
					// When the attack ends, the rider moves to OFF; the clock is not reset, so OFF
					// reads the move animation at a time already past the attack's length.
					state = RiderState.OFF;
					riderSprite.flip(flip, false);
				} else {
					this.riderSprite.setRegion(renderer.getAttackAnim(false));
				}
				break;
			case DEAD:
				this.riderSprite.setRegion(renderer.getDeadAnim(false));
				break;
			case WIN_LONG:
				// The latch is needed because the reset below sets the clock back to zero, after
				// which isWin1AnimationDone would be false again and win1 would replay.
				if (playWin2Animation || renderer.isWin1AnimationDone()) {
					if (!playWin2Animation) {
						playWin2Animation = true;
						renderer.reset();	
					}
					this.riderSprite.setRegion(renderer.getWin2Anim(false));
				} else {
					this.riderSprite.setRegion(renderer.getWin1Anim(false));
				}
				break;
			case WIN_SHORT:
				// The one-argument form uses whatever play mode the animation itself was built
				// with.
				this.riderSprite.setRegion(renderer.getWin1Anim());
				break;
			default:
				break;
		}
		// Setting a region drops any earlier mirroring, so the flip is applied after the frame is
		// chosen.
		riderSprite.flip(flip, false);
	}

}
