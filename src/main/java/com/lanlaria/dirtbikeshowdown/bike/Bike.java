/*
 * Builds a Box2D dirt bike and drives its animation and motor. The bike has one dynamic chassis
 * body and two wheel bodies, joined by wheel joints; only the joint to the left wheel body gets
 * motor commands. The constructor copies the config and builds the bodies, then prepares two
 * sprite sets. One is a set of animated sprites drawn at fixed screen heights for half a second
 * after the first render, with rotation locked. The other is a set of Box2DSprites drawn on the
 * physics fixtures after that. update chooses animation regions from chassis speed and state and
 * finishes a turn once the rider is idle again. flip, kill and win replace the rider sensor
 * fixture with one at a new offset.
 */
package com.lanlaria.dirtbikeshowdown.bike;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Timer;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.utils.BodyEditorLoader;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;
import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Bike {
    /**
     * setState only changes the motor for OFF, IDLE and MOVING; TURNING is just stored.
     */
    public enum BikeState {
        OFF, IDLE, MOVING, TURNING
    }

    public enum BikeDirection {
        LEFT, RIGHT
    }

    /**
     * Passed through flip() into the joint's motor speed, so a RIGHT bike drives at -300 and a
     * LEFT bike at 300.
     */
    private static final float MOTOR_SPEED = 300f;
    /**
     * Compared with the absolute x velocity of the chassis; above it, update shows non-animated
     * frames and sets an idle flag to MOVING.
     */
    public static final float IDLE_ANIM_THRESHOLD = 6f;

    private Body chassis;
    private Body leftWheel;
    private Body rightWheel;
    private WheelJoint driveAxis;
    /**
     * Filled by copyConfig with position, size, direction and the two fixture defs only. The defs
     * are the caller's objects, and build sets their shape fields. The rider, flag and bikeColor
     * values are read from the constructor argument instead.
     */
    private BikeConfig config;
    private BikeState state;

    private Rider rider;
    /**
     * Sensor that places the rider drawing; flip, kill and win destroy it and create a replacement
     * with a new offset, so this reference must always be updated.
     */
    private Fixture riderFixture;
    private Flag flag;
    private BikeRenderer renderer;
    private Fixture frameFixture;
    private Box2DSprite box2dSpriteFrame;
    private Box2DSprite box2dSpriteChassis;
    private Box2DSprite box2dSpriteWheel;

    // Static render stuff
    private AnimatedSprite spriteFrame;
    private AnimatedSprite spriteChassis;
    private Sprite spriteRearWheel;
    private Sprite spriteFrontWheel;
    private AnimatedSprite spriteRider;
    private AnimatedSprite spriteFlag;
    /**
     * True until the timer scheduled in render fires; while true, render draws the fixed-position
     * sprites instead of the physics sprites.
     */
    private boolean renderStaticRider;
    /**
     * Makes render schedule the timer only once, on its first call.
     */
    private boolean startStaticRiderTask;
    /**
     * Cleared by flip and set again when the turn completes, which hides both wheels during a
     * turn.
     */
    private boolean renderWheels;

    /**
     * copyConfig must run before build, because build and flip() read this.config.
     */
    public Bike(final BikeConfig config, World world) {
        copyConfig(config);
        build(world);

        // Assigned directly rather than through setState, so the drive joint's motor settings are
        // left as build created them.
        this.state = BikeState.IDLE;
        this.rider = new Rider(config.rider);
        this.rider.flip(config.direction == BikeDirection.LEFT);
        this.flag = new Flag(config.flag);
        this.flag.flip(config.direction == BikeDirection.LEFT);
        this.renderer = BikeRenderer.BikeRendererBuilder.buildRenderer(config.flag);
        this.box2dSpriteFrame = new Box2DSprite(renderer.getFrameIdleAnim());
        this.box2dSpriteChassis = new Box2DSprite(renderer.getChassisIdleAnim());
        this.box2dSpriteChassis.setColor(config.bikeColor.getColor());
        this.flag.setColor(config.flag.getColor());
        this.box2dSpriteWheel = new Box2DSprite(renderer.getTrimmedWheel());

        // Static render
        GameAssets gameAssets = DirtBikeShowdown.getAssets();

        spriteFrame = new AnimatedSprite(gameAssets.getBikeAssets().getFrameIdleAnimation());
        spriteChassis = new AnimatedSprite(gameAssets.getBikeAssets().getChassisIdleAnimation());
        spriteRearWheel = new Sprite(gameAssets.getBikeAssets().getLeftWheelImage());
        spriteFrontWheel = new Sprite(gameAssets.getBikeAssets().getRightWheelImage());
        spriteRider = new AnimatedSprite(gameAssets.getRiderAssets()
                .buildIdleAnimation(config.rider));
        spriteFlag = new AnimatedSprite(gameAssets.getFlagAssets().buildIdleAnimation(config.flag));

        // A LEFT-facing bike mirrors every static animation horizontally; a RIGHT-facing one uses
        // the frames as loaded.
        spriteFrame.flipFrames(config.direction == BikeDirection.LEFT, false);
        spriteChassis.flipFrames(config.direction == BikeDirection.LEFT, false);
        spriteRider.flipFrames(config.direction == BikeDirection.LEFT, false);
        spriteFlag.flipFrames(config.direction == BikeDirection.LEFT, false);

        spriteFrame.setSize(config.width, config.height);
        spriteChassis.setSize(config.width, config.height);
        // Both wheel sprites are 95% of the bike's width and height.
        spriteRearWheel.setSize(config.width * 0.95f, config.height * 0.95f);
        spriteFrontWheel.setSize(config.width * 0.95f, config.height * 0.95f);
        spriteRider.setSize(config.width, config.height);
        spriteFlag.setSize(config.width, config.height);

        spriteChassis.setColor(config.bikeColor.getColor());
        spriteFlag.setColor(config.flag.getColor());

        renderStaticRider = true;
        startStaticRiderTask = true;

        renderWheels = true;
    }

    /**
     * Needs this.config filled first. The frame and rider fixtures are density-0 sensors used as
     * drawing anchors. The collision fixtures come from a direction-specific JSON body file, and
     * the wheels are circles of radius 0.18 × width.
     */
    public void build(final World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(config.x, config.y);

        PolygonShape frameImageShape, riderImageShape, chassisShape;

        frameImageShape = new PolygonShape();
        riderImageShape = new PolygonShape();
        chassisShape = new PolygonShape();

        final float vertices[] = new float[8];
        final float chassisV[] = new float[8];

        // For LEFT, flippedWidth is negative, so the corners list the same rectangle in mirrored
        // order; width 3 gives x values of 1.5, -1.5, -1.5, 1.5.
        final float flippedWidth = flip(config.width);
        vertices[0] = -flippedWidth / 2;
        vertices[1] = -config.height / 2;
        vertices[2] = flippedWidth / 2;
        vertices[3] = -config.height / 2;
        vertices[4] = flippedWidth / 2;
        vertices[5] = config.height / 2;
        vertices[6] = -flippedWidth / 2;
        vertices[7] = config.height / 2;

        for (int i = 0; i < chassisV.length; i++) {
            chassisV[i] = vertices[i];
        }

        // Only the top corners are scaled, so the chassis shape runs from -h/2 up to h/8; height 2
        // gives a box from y -1 to 0.25.
        chassisV[5] = vertices[5] * 0.25f;
        chassisV[7] = vertices[7] * 0.25f;

        frameImageShape.set(vertices);
        chassisShape.set(chassisV);

        // Stored on the shared frame fixture def before that def is passed to attachFixture.
        config.frameFixtureDef.shape = chassisShape;

        // The rider box has the bike's size, but its center moves 22% of the width toward the
        // facing side and 15% of the height up; width 3 and height 2 give (0.66, 0.3) for RIGHT
        // and (-0.66, 0.3) for LEFT.
        riderImageShape.setAsBox(config.width / 2, config.height / 2,
                new Vector2(flip(config.width * 0.22f), config.height * 0.150f), 0);

        // DynamicBody that we will attach all the rigid bodies to
        chassis = world.createBody(bodyDef);
        // A density of 0 adds no mass, and as sensors these fixtures report overlaps without
        // colliding.
        this.frameFixture = chassis.createFixture(frameImageShape, 0);
        this.frameFixture.setSensor(true);

        this.riderFixture = chassis.createFixture(riderImageShape, 0);
        this.riderFixture.setSensor(true);

        // The body file is chosen once here; later turns mirror only the sprites and never reload
        // the fixtures.
        final String bodyTag = config.direction == BikeDirection.RIGHT ? "right" : "left";
        final BodyEditorLoader loader =
                new BodyEditorLoader(Gdx.files.internal(
                        "data/dirtbike/dirtbikeshowdown-box2d-" + bodyTag + ".json"));
        // The loaded outline is scaled by the bike's width.
        loader.attachFixture(chassis, "frame", config.frameFixtureDef, config.width);

        final CircleShape wheelShape = new CircleShape();
        wheelShape.setRadius(config.width * 0.18f);
        config.wheelsFixtureDef.shape = wheelShape;

        // create the left wheel
        leftWheel = world.createBody(bodyDef);
        // Both wheels start at the chassis position from the same bodyDef; the joints then hold
        // them to their anchors.
        leftWheel.createFixture(config.wheelsFixtureDef);

        // create the right wheel
        rightWheel = world.createBody(bodyDef);
        rightWheel.createFixture(config.wheelsFixtureDef);

        // Each wheel sits one radius inside its side edge. Width 3 gives radius 0.54, so the left
        // anchor is flip(-0.96) and the right anchor is flip(0.96); facing LEFT swaps their sides.
        final float leftWheelPos = flip(-config.width * 0.5f + wheelShape.getRadius());
        final float rightWheelPos = flip(-1 * (-config.width / 2 * 1f + wheelShape.getRadius()));

        WheelJointDef rearAxis = new WheelJointDef();
        rearAxis.bodyA = chassis;
        rearAxis.bodyB = leftWheel;
        // Anchors sit 0.32 × height below the chassis center; height 2 gives -0.64.
        rearAxis.localAnchorA.set(leftWheelPos, -config.height * 0.32f);
        // The suspension frequency reuses the frame density value, and the motor torque is that
        // density times 17.
        rearAxis.frequencyHz = config.frameFixtureDef.density;
        // Suspension travel runs along the chassis's local Y axis.
        rearAxis.localAxisA.set(Vector2.Y);
        rearAxis.maxMotorTorque = config.frameFixtureDef.density * 17f;

        // Only this joint is kept, so setState controls just this one; the front joint is never
        // motor-enabled in this class.
        this.driveAxis = (WheelJoint) world.createJoint(rearAxis);

        WheelJointDef frontAxis = new WheelJointDef();
        frontAxis.bodyA = chassis;
        frontAxis.bodyB = rightWheel;
        frontAxis.localAnchorA.set(rightWheelPos, -config.height * 0.32f);
        frontAxis.frequencyHz = config.frameFixtureDef.density;
        frontAxis.localAxisA.set(Vector2.Y);
        frontAxis.maxMotorTorque = config.frameFixtureDef.density * 17f;
        world.createJoint(frontAxis);

        // Box2D copies shapes into the fixtures, so the temporary shapes can be freed here.
        frameImageShape.dispose();
        riderImageShape.dispose();
        chassisShape.dispose();
        wheelShape.dispose();
    }

    private void copyConfig(final BikeConfig config) {
        if (this.config == null) {
            this.config = new BikeConfig();
        }

        this.config.frameFixtureDef = config.frameFixtureDef;
        this.config.wheelsFixtureDef = config.wheelsFixtureDef;
        this.config.x = config.x;
        this.config.y = config.y;
        this.config.width = config.width;
        this.config.height = config.height;
        this.config.direction = config.direction;
    }

    /**
     * Returns the value unchanged when facing RIGHT and negated when facing LEFT.
     */
    private float flip(final float value) {
        return (config.direction == BikeDirection.RIGHT ? 1 : -1) * value;
    }

    /**
     * Moves the rider sensor to 15% of the width toward the back; width 3 facing RIGHT puts its
     * center at x -0.45.
     */
    private void createDeadRider() {
        PolygonShape riderImageShape = new PolygonShape();
        riderImageShape.setAsBox(config.width / 2, config.height / 2,
                new Vector2(flip(config.width * -0.15f), config.height * 0.150f), 0);
        // The old sensor is destroyed before the new one is created, so the chassis never carries
        // two rider fixtures.
        chassis.destroyFixture(riderFixture);
        this.riderFixture = chassis.createFixture(riderImageShape, 0);
        this.riderFixture.setSensor(true);
        riderImageShape.dispose();

    }

    /**
     * Regions are chosen before the turn check and the sprite flips, so direction changes show up
     * in the same step.
     */
    public void update(final float deltaTime) {
        if (Math.abs(getChassis().getLinearVelocity().x) > IDLE_ANIM_THRESHOLD) {
            // At speed the renderer is reset every step, and both sprites show the idle regions
            // with the argument false.
            renderer.reset();
            box2dSpriteFrame.setRegion(renderer.getFrameIdleAnim(false));
            box2dSpriteChassis.setRegion(renderer.getChassisIdleAnim(false));

            if (flag.getState() == Flag.FlagState.IDLE) {
                flag.setState(Flag.FlagState.MOVING);
            }
        } else {
            // Below the threshold the renderer advances; MOVING falls into the default case and
            // gets the same regions as OFF.
            renderer.update(deltaTime);

            TextureRegion rFrame;
            TextureRegion rChassis;
            switch (state) {
                case OFF:
                    rFrame = renderer.getFrameIdleAnim(false);
                    rChassis = renderer.getChassisIdleAnim(false);
                    break;
                case IDLE:
                    rFrame = renderer.getFrameIdleAnim(true);
                    rChassis = renderer.getChassisIdleAnim(true);
                    break;
                case TURNING:
                    rFrame = renderer.getFrameTurnAnim(false);
                    rChassis = renderer.getChassisTurnAnim(false);
                    break;
                default:
                    rFrame = renderer.getFrameIdleAnim(false);
                    rChassis = renderer.getChassisIdleAnim(false);
                    break;
            }

            box2dSpriteFrame.setRegion(rFrame);
            box2dSpriteChassis.setRegion(rChassis);

            if (flag.getState() == Flag.FlagState.MOVING) {
                // A flag that was MOVING returns to IDLE only if the bike is IDLE; otherwise it
                // becomes OFF.
                flag.setState(state == BikeState.IDLE ? Flag.FlagState.IDLE : Flag.FlagState.OFF);
            }
        }

        // The turn ends once the rider reports IDLE again. setState(IDLE) stops the motor, and the
        // flips test the old direction (RIGHT mirrors), which matches the new LEFT. The direction
        // is toggled last, so flip() and later calls use the new side.
        if (state == BikeState.TURNING && rider.getState() == Rider.RiderState.IDLE) {
            setState(BikeState.IDLE);
            renderWheels = true;

            flag.flip(config.direction == BikeDirection.RIGHT);
            spriteFlag.flipFrames(config.direction == BikeDirection.RIGHT, false);
            rider.flip(config.direction == BikeDirection.RIGHT);
            spriteRider.flipFrames(config.direction == BikeDirection.RIGHT, false);

            config.direction =
                    config.direction == BikeDirection.LEFT ? BikeDirection.RIGHT
                            : BikeDirection.LEFT;
        }

        // Reapplied every step from the current direction, so the physics sprites always face the
        // way the bike is going.
        box2dSpriteFrame.flip(config.direction == BikeDirection.LEFT, false);
        box2dSpriteChassis.flip(config.direction == BikeDirection.LEFT, false);

        flag.update(deltaTime);
        rider.update(deltaTime);
    }

    public void render(final Batch batch) {
        if (renderStaticRider) {
            // Locking rotation while the static sprites are shown keeps the body upright, matching
            // the art that is drawn without rotation.
            chassis.setFixedRotation(true);

            // The offsets are fixed world units; only x follows the chassis, while y stays at 1,
            // or 1.45 for the rider.
            float riderOffsetX = config.direction == BikeDirection.RIGHT ? 0.84f : 2.16f;
            spriteFrame.setPosition(getChassis().getPosition().x - 1.5f, 1f);
            spriteChassis.setPosition(getChassis().getPosition().x - 1.5f, 1f);
            spriteRearWheel.setPosition(getChassis().getPosition().x - 1.5f, 1f);
            spriteFrontWheel.setPosition(getChassis().getPosition().x - 1.37f, 1f);
            spriteRider.setPosition(getChassis().getPosition().x - riderOffsetX, 1.45f);
            spriteFlag.setPosition(getChassis().getPosition().x - 1.5f, 1f);

            // Drawn back to front: wheels, frame, chassis, rider, flag.
            spriteFrontWheel.draw(batch);
            spriteRearWheel.draw(batch);
            spriteFrame.draw(batch);
            spriteChassis.draw(batch);
            spriteRider.draw(batch);
            spriteFlag.draw(batch);

            if (startStaticRiderTask) {
                startStaticRiderTask = false;

                // After 0.5 seconds the body may rotate again, and render switches to the
                // fixture-anchored sprites.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        chassis.setFixedRotation(false);
                        renderStaticRider = false;
                    }
                }, 0.5f);
            }
        } else {
            if (renderWheels) {
                // One wheel sprite is shared and drawn once for each wheel body.
                box2dSpriteWheel.draw(batch, leftWheel);
                box2dSpriteWheel.draw(batch, rightWheel);
            }

            box2dSpriteFrame.draw(batch, frameFixture);
            box2dSpriteChassis.draw(batch, frameFixture);
            flag.draw(batch, frameFixture);
            rider.draw(batch, riderFixture);
        }
    }

    public void attack() {
        // This only sets the rider's state; the sensor offset stays the same.
        rider.setState(Rider.RiderState.ATTACK);
    }

    public void kill() {
        // The guard keeps repeated kills from replacing the sensor again.
        if (rider.getState() != Rider.RiderState.DEAD) {
            rider.setState(Rider.RiderState.DEAD);
            createDeadRider();
        }
    }

    public void flip() {
        // TURNING leaves the motor as it was, because setState ignores that state. The rider
        // sensor is centered on the chassis with no offset until the turn ends.
        renderer.reset();

        setState(BikeState.TURNING);
        rider.setState(Rider.RiderState.TURNING);
        this.flag.setState(Flag.FlagState.TURNING);
        renderWheels = false;

        PolygonShape riderImageShape = new PolygonShape();
        riderImageShape.setAsBox(config.width / 2, config.height / 2, Vector2.Zero, 0);
        chassis.destroyFixture(riderFixture);
        this.riderFixture = chassis.createFixture(riderImageShape, 0);
        this.riderFixture.setSensor(true);
        riderImageShape.dispose();
    }

    public void win(Rider.RiderState winState) {
        // Any other state, including null, becomes WIN_LONG.
        winState = (winState == Rider.RiderState.WIN_SHORT || winState == Rider.RiderState.WIN_LONG) ?
                winState : Rider.RiderState.WIN_LONG;
        rider.setState(winState);

        PolygonShape riderImageShape = new PolygonShape();
        // flip(0) keeps x at 0, so the rider box is centered across the bike and raised 15% of the
        // height.
        riderImageShape.setAsBox(config.width / 2, config.height / 2,
                new Vector2(flip(0.0f), config.height * 0.150f), 0);
        chassis.destroyFixture(riderFixture);
        this.riderFixture = chassis.createFixture(riderImageShape, 0);
        this.riderFixture.setSensor(true);
        riderImageShape.dispose();
    }

    public void destroy() {
        // Destroying the bodies also removes their fixtures and joints, so the bike's Box2D fields
        // must not be used after this.
        World world = chassis.getWorld();
        world.destroyBody(chassis);
        world.destroyBody(leftWheel);
        world.destroyBody(rightWheel);
    }

    public Body getChassis() {
        return chassis;
    }

    public void setState(final BikeState state) {
        this.state = state;

        switch (state) {
            case OFF:
            case IDLE:
                // OFF and IDLE leave a small torque of 0.5 with the motor disabled.
                this.driveAxis.enableMotor(false);
                this.driveAxis.setMotorSpeed(0);
                this.driveAxis.setMaxMotorTorque(0.5f);
                break;
            case MOVING:
                this.driveAxis.enableMotor(true);
                // MOVING restores the full torque (density × 17) that build gave the joint and
                // sets the rider to MOVING as well.
                this.driveAxis.setMaxMotorTorque(config.frameFixtureDef.density * 17f);
                this.driveAxis.setMotorSpeed(flip(-MOTOR_SPEED));
                rider.setState(Rider.RiderState.MOVING);
                break;
            default:
                break;
        }

    }

    public BikeState getState() {
        return state;
    }

    public Vector2 getPositition() {
        return this.chassis.getPosition();
    }

    public BikeDirection getDirection() {
        return config.direction;
    }

    public void setRider(final Rider.Riders rider) {
        // The static rider animation is rebuilt, and the LEFT mirroring is applied again to the
        // new frames.
        this.rider.setRider(rider);
        GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();
        spriteRider.setAnimation(riderAssets.buildIdleAnimation(rider));
        spriteRider.flipFrames(config.direction == BikeDirection.LEFT, false);
    }

    public Rider.Riders getRider() {
        return this.rider.getRiderType();
    }

    public void setBikeColor(Color color) {
        // Only the chassis sprites change; the stored config keeps its values.
        box2dSpriteChassis.setColor(color);
        spriteChassis.setColor(color);
    }

    public void setBikeColor(float r, float g, float b, float a) {
        box2dSpriteChassis.setColor(r, g, b, a);
        spriteChassis.setColor(r, g, b, a);
    }

    public void setFlag(Flag.Flags flag) {
        // The flag's color follows the new flag type on both the Flag and the static sprite.
        this.flag.setFlag(flag);
        this.flag.setColor(flag.getColor());

        GameAssets.FlagAssets flagAssets = DirtBikeShowdown.getAssets().getFlagAssets();
        spriteFlag.setAnimation(flagAssets.buildIdleAnimation(flag));
        spriteFlag.flipFrames(config.direction == BikeDirection.LEFT, false);
        spriteFlag.setColor(flag.getColor());
    }

    public void setFlagColor(float r, float g, float b, float a) {
        this.flag.setColor(r, g, b, a);
        spriteFlag.setColor(r, g, b, a);
    }

    /**
     * Applies a color offset to each of the objects that make up the dirt bike.
     */
    public void offsetColor(float r, float g, float b, float a) {
        // The colors are copied before any setColor call. The chassis and flag multiply their
        // current colors by r, g and b and take a as alpha, while the other parts are set to (r,
        // g, b, a) directly. A chassis of (1, 0.5, 0, 1) offset by (0.5, 0.5, 0.5, 1) becomes
        // (0.5, 0.25, 0, 1), and repeated calls compound.
        Color bColor = box2dSpriteChassis.getColor().cpy();
        Color fColor = this.flag.getColor().cpy();

        box2dSpriteChassis.setColor(bColor.r * r, bColor.g * g, bColor.b * b, a);
        box2dSpriteFrame.setColor(r, g, b, a);
        flag.setColor(fColor.r * r, fColor.g * g, fColor.b * b, a);
        box2dSpriteWheel.setColor(r, g, b, a);
        rider.setColor(r, g, b, a);

        // The static chassis and flag take their base colors from the physics sprite and the Flag,
        // not from their own current colors.
        spriteChassis.setColor(bColor.r * r, bColor.g * g, bColor.b * b, a);
        spriteFrame.setColor(r, g, b, a);
        spriteFlag.setColor(fColor.r * r, fColor.g * g, fColor.b * b, a);
        spriteFrontWheel.setColor(r, g, b, a);
        spriteRearWheel.setColor(r, g, b, a);
        spriteRider.setColor(r, g, b, a);
    }
}
