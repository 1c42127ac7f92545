/*
 * Builds the Box2D world for the track and reports bike contacts to a LevelContactListener. The
 * world has a single static body carrying the ground, two walls, two ramps and four sensor strips.
 * The level registers itself as the world's contact listener: beginContact turns fixture pairs
 * into bike-collided or sensor callbacks, and preSolve cancels the physical response between bike
 * fixtures. Callbacks run only after setLevelContactListener supplies a listener. The renderer is
 * built alongside the world but shares no state with it.
 */
package com.lanlaria.dirtbikeshowdown.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Level implements ContactListener {

	/**
	 * The getters let the level recognise bike bodies and bike fixtures on each contact, and the
	 * on methods receive the single event that contact matched.
	 */
	public interface LevelContactListener {
		public Body getBike1();

		public Body getBike2();

		/**
		 * preSolve compares this for exact equality with each fixture's categoryBits, not as a
		 * mask.
		 */
		public short getBikeCategoryBits();

		public void onBikesCollided();

		public void onBike1TriggeredLeftZoomSensor();

		public void onBike1TriggeredLeftJumpSensor();

		public void onBike1TriggeredRightJumpSensor();

		public void onBike1TriggeredRightZoomSensor();

		public void onBike2TriggeredRightJumpSensor();

		public void onBike2TriggeredRightZoomSensor();

		public void onBike2TriggeredLeftJumpSensor();

		public void onBike2TriggeredLeftZoomSensor();
	}

	private World world;

	/**
	 * Kept so beginContact can match sensors by fixture identity; all four belong to the shared
	 * static ground body.
	 */
	private Fixture leftZoomSensor;
	private Fixture leftJumpSensor;
	private Fixture rightZoomSensor;
	private Fixture rightJumpSensor;

	private LevelContactListener listener;

	private LevelRenderer renderer;

	/**
	 * No listener exists yet, so any contact before setLevelContactListener is ignored.
	 */
	public Level() {
		this.renderer = new LevelRenderer();

		buildWorld();
	}

	public World getWorld() {
		return world;
	}

	public void setLevelContactListener(LevelContactListener listener) {
		this.listener = listener;
	}

	public LevelRenderer getRenderer() {
		return renderer;
	}

	private void buildWorld() {
		// Gravity points down at 10 units per second squared, and the true flag lets resting
		// bodies sleep.
		world = new World(new Vector2(0, -10), true);
		world.setContactListener(this);

		BodyDef bodyDef = new BodyDef();
		FixtureDef boxDef = new FixtureDef();
		PolygonShape boxShape = new PolygonShape();

		// Every fixture hangs off this one static body at y = 0.5, so each local offset below sits
		// 0.5 higher in world space; density 0 suits a body that never moves.
		bodyDef.position.set(0, 0.5f);
		boxDef.shape = boxShape;
		boxDef.friction = 1f;
		boxDef.density = 0;
		Body body = world.createBody(bodyDef);

		// Flat area start
		boxShape.setAsBox(200, 0.5f);
		// setAsBox takes half-extents, so the ground is 400 wide and 1 tall, with its top surface
		// at world y = 1.
		body.createFixture(boxDef);

		// Wall start
		boxShape.setAsBox(1, 2, new Vector2(-50, 0.5f), 0);
		body.createFixture(boxDef);

		// The sensor is 0.2 wide and 6 tall, centred at local y 2 (world 2.5), so it spans world y
		// -0.5 to 5.5 across the track at x = -5; being a sensor, it reports overlap without
		// pushing bikes.
		boxShape.setAsBox(0.1f, 3, new Vector2(-5, 2), 0);
		leftZoomSensor = body.createFixture(boxDef);
		leftZoomSensor.setSensor(true);

		// Ramp up
		boxShape.setAsBox(9f, 0.5f, new Vector2(3.5f, 1), 0.44879895f);
		// The ramp is 18 long and rises to the right; the ramp down at x = 55 uses the same size
		// with the angle negated, mirroring it.
		body.createFixture(boxDef);

		// Small jump area
		boxShape.setAsBox(0.1f, 6, new Vector2(12, 6), 0);
		// The jump sensors are 12 tall, centred at world y 6.5, so they reach world y 12.5, twice
		// the height of the zoom sensors.
		leftJumpSensor = body.createFixture(boxDef);
		leftJumpSensor.setSensor(true);

		boxShape.setAsBox(0.1f, 6, new Vector2(46.5f, 6), 0);
		rightJumpSensor = body.createFixture(boxDef);
		rightJumpSensor.setSensor(true);

		// Ramp down
		boxShape.setAsBox(9f, 0.5f, new Vector2(55, 1), -0.44879895f);
		body.createFixture(boxDef);

		boxShape.setAsBox(0.1f, 3, new Vector2(63.5f, 2), 0);
		rightZoomSensor = body.createFixture(boxDef);
		rightZoomSensor.setSensor(true);

		// Wall stop
		boxShape.setAsBox(0.5f, 3, new Vector2(114, 1), 0);
		body.createFixture(boxDef);

		// createFixture copies the shape's current geometry, which lets one PolygonShape be
		// resized for every fixture before it is freed here.
		boxShape.dispose();
	}

	@Override
	public void beginContact(Contact contact) {
		// Without a listener there are no bike bodies to compare against, so every contact is
		// ignored.
		if (listener == null) return;

		Body bike1 = listener.getBike1();
		Body bike2 = listener.getBike2();

		// Box2D hands over fixtures in either order, so each test checks both A/B arrangements.
		// The else-if chain reports at most one event per contact: bike-bike first, then bike 1's
		// sensors, then bike 2's. Sensor matches go by body, so each bike fixture that enters a
		// sensor raises its own callback.
		if ((contact.getFixtureA().getBody() == bike1 && contact.getFixtureB().getBody() == bike2)
				|| (contact.getFixtureA().getBody() == bike2 && contact.getFixtureB().getBody() == bike1)) {
			listener.onBikesCollided();
		} else if ((contact.getFixtureA() == leftZoomSensor && contact.getFixtureB().getBody() == bike1)
				|| (contact.getFixtureB() == leftZoomSensor && contact.getFixtureA().getBody() == bike1)) {
			listener.onBike1TriggeredLeftZoomSensor();
		} else if ((contact.getFixtureA() == leftJumpSensor && contact.getFixtureB().getBody() == bike1)
				|| (contact.getFixtureB() == leftJumpSensor && contact.getFixtureA().getBody() == bike1)) {
			listener.onBike1TriggeredLeftJumpSensor();
		} else if ((contact.getFixtureA() == rightJumpSensor && contact.getFixtureB().getBody() == bike1)
				|| (contact.getFixtureB() == rightJumpSensor && contact.getFixtureA().getBody() == bike1)) {
			listener.onBike1TriggeredRightJumpSensor();
		} else if ((contact.getFixtureA() == rightZoomSensor && contact.getFixtureB().getBody() == bike1)
				|| (contact.getFixtureB() == rightZoomSensor && contact.getFixtureA().getBody() == bike1)) {
			listener.onBike1TriggeredRightZoomSensor();
		} else if ((contact.getFixtureA() == rightJumpSensor && contact.getFixtureB().getBody() == bike2)
				|| (contact.getFixtureB() == rightJumpSensor && contact.getFixtureA().getBody() == bike2)) {
			listener.onBike2TriggeredRightJumpSensor();
		} else if ((contact.getFixtureA() == rightZoomSensor && contact.getFixtureB().getBody() == bike2)
				|| (contact.getFixtureB() == rightZoomSensor && contact.getFixtureA().getBody() == bike2)) {
			listener.onBike2TriggeredRightZoomSensor();
		} else if ((contact.getFixtureA() == leftJumpSensor && contact.getFixtureB().getBody() == bike2)
				|| (contact.getFixtureB() == leftJumpSensor && contact.getFixtureA().getBody() == bike2)) {
			listener.onBike2TriggeredLeftJumpSensor();
		} else if ((contact.getFixtureA() == leftZoomSensor && contact.getFixtureB().getBody() == bike2)
				|| (contact.getFixtureB() == leftZoomSensor && contact.getFixtureA().getBody() == bike2)) {
			listener.onBike2TriggeredLeftZoomSensor();
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		if (listener == null) return;

		short bikeCategoryBits = listener.getBikeCategoryBits();

		// When both fixtures carry exactly the bike category, the contact is disabled each step it
		// is solved, so bikes pass through each other while beginContact still reports
		// onBikesCollided.
		if (contact.getFixtureA().getFilterData().categoryBits == bikeCategoryBits
				&& contact.getFixtureB().getFilterData().categoryBits == bikeCategoryBits) {
			contact.setEnabled(false);
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

}
