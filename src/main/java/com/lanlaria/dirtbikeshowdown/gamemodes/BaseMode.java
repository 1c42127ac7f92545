/*
 * Runs one rock-paper-scissors showdown between two Box2D dirt bikes that ride toward each other
 * across a level. The constructor builds the camera, level, batch and effect sprites, registers
 * itself as the level's contact listener and calls init, which builds the bikes, the move buttons
 * and the sounds. A button click records the player's move, and begin picks a random opponent move
 * and starts both bikes. Each frame, update moves the camera and checks the distance between the
 * bikes to attack, play weapon sounds and kill, while render draws and then steps the physics
 * world. The level calls back on bike collisions and sensor hits to set the result, knock the
 * loser away, steer the camera and slow the bikes to a stop.
 */
package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.Bike;
import com.lanlaria.dirtbikeshowdown.bike.BikeConfig;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.level.Level;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;
import com.lanlaria.dirtbikeshowdown.utils.GameCamera;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

/**
 * Implements the level's contact callbacks, so the level can get both chassis bodies and the bike
 * category bits and can report collisions and sensor hits.
 */
public class BaseMode implements Level.LevelContactListener
{
   /**
    * Real time that must build up between game updates while slowMotion is on; at 60 frames per
    * second (about 0.0167 s each) update runs on roughly every second frame.
    */
   protected final static float SLOW_MOTION_INTERVAL = 1f / 32f;
   /**
    * Minimum world width and height, in world units, that the ExtendViewport keeps visible.
    */
   protected static final int VIEWPORT_SIZE = 20;

   protected Skin gameSkin;
   protected LevelScreen screen;
   protected Box2DDebugRenderer debugRenderer;
   protected GameCamera camera;
   protected Viewport viewport;
   protected Level level;
   protected SpriteBatch batch;
   protected Bike playerBike;
   protected Bike bike1;
   protected Bike bike2;
   protected Table movesTable;
   /**
    * Chosen moves: 0 means none yet, 1 rock, 2 paper and 3 scissors, as read by determineWinner.
    */
   protected int bike1Move;
   protected int bike2Move;
   protected Label bike1SelectedMoveLabel;
   protected Label bike2SelectedMoveLabel;
   /**
    * Set by determineWinner when the bikes come within ATTACK_DISTANCE; null means a tie or no
    * result yet.
    */
   protected Bike winner;
   /**
    * 0 means not chosen yet; with no winner, 1 draws bike2 on top and 2 draws bike1 on top.
    */
   protected int renderOrder;
   protected boolean winnerDetermined;
   /**
    * When true, update runs only once per SLOW_MOTION_INTERVAL and render steps physics by 1/120 s
    * instead of 1/60 s.
    */
   protected boolean slowMotion;
   protected float slowMotionTimer;
   /**
    * Set by the zoom sensors; while true, the bike is braked on each update until its x velocity
    * changes sign.
    */
   protected boolean bike1SlowDown;
   protected boolean bike2SlowDown;
   protected boolean attacked;
   protected boolean playWeaponSound;
   protected boolean drawStrikeEffect;
   protected boolean drawClashEffect;
   protected boolean drawBike1DirtEffect;
   protected boolean drawBike2DirtEffect;
   protected AnimatedSprite effectStrike;
   protected AnimatedSprite effectClash;
   protected AnimatedSprite effectBike1Dirt;
   protected AnimatedSprite effectBike2Dirt;
   protected Sound soundBikeIdle;
   protected Sound soundBikeMoving;
   protected Sound soundBikeSliding;
   protected Sound soundBike1WeaponHit;
   protected Sound soundBike2WeaponHit;
   protected Sound soundBike1RiderScream;
   protected Sound soundBike2RiderScream;

   protected static final String SELECTED_MOVE = "Bike 1: ";
   /**
    * Collision category given to every bike fixture and reported to the level through
    * getBikeCategoryBits.
    */
   protected static final short BIKE_CATEGORY_BIT = 0x02;
   /**
    * Distances between bike positions, in world units. As the bikes close in they cross 10, then
    * 7, then 1, so the attack and winner come before the weapon sound, and the sound comes before
    * the kill.
    */
   protected static final float KILL_DISTANCE = 1.0f;
   protected static final float WEAPON_HIT_DISTANCE = 7.0f;
   protected static final float ATTACK_DISTANCE = 10.0f;
   protected static final float SCREAM_DISTANCE = 8.0f;
   /**
    * Braking force along x, applied to a bike's chassis on each update while it slows down.
    */
   protected static final float SLOW_DOWN_FORCE = 140f;
   protected static final float DEATH_LINEAR_IMPULSE = 2f;
   protected static final float DEATH_ANGULAR_IMPULSE = 1f;
   protected static final float IDLE_SOUND_DURATION = 4.73f;
   protected static final float SCREAM_SOUND_DURATION = 1.0f;
   /**
    * Values for result, set in onBikesCollided and read by the jump sensor callbacks.
    */
   protected static final int RESULT_TIE = 0;
   protected static final int RESULT_BIKE_1 = 1;
   protected static final int RESULT_BIKE_2 = 2;

   /**
    * When true, render also draws Box2D debug outlines of the world.
    */
   protected boolean debugWorld;
   /**
    * True until the moves table has been added to the screen once, so rebuilding the controls
    * never adds it twice.
    */
   protected boolean buildControls;
   protected int result;


   /**
    * Loads the shared skin and effect animations from the game assets, builds every object, and
    * calls init last, so an overriding init sees all these objects already created.
    */
   public BaseMode(LevelScreen screen)
   {
      this.screen = screen;
      this.gameSkin = DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin();

      debugRenderer = new Box2DDebugRenderer();
      camera = new GameCamera();
      viewport = new ExtendViewport(VIEWPORT_SIZE, VIEWPORT_SIZE, camera.getOrthoCamera());
      level = new Level();
      batch = new SpriteBatch();
      movesTable = new Table();
      effectStrike = new AnimatedSprite(
            DirtBikeShowdown.getAssets().getLevelAssets().getStrikeEffectAnimation());
      effectClash = new AnimatedSprite(
            DirtBikeShowdown.getAssets().getLevelAssets().getClashEffectAnimation());
      effectBike1Dirt = new AnimatedSprite(
            DirtBikeShowdown.getAssets().getLevelAssets().getDirtEffectAnimation());
      effectBike2Dirt = new AnimatedSprite(
            DirtBikeShowdown.getAssets().getLevelAssets().getDirtEffectAnimation());
      // bike2 rides left, so its dirt animation is mirrored horizontally.
      effectBike2Dirt.flipFrames(true, false);
      effectStrike.setSize(2.5f, 2.5f);
      effectClash.setSize(2.5f, 2.5f);
      effectBike1Dirt.setSize(1.5f, 1.5f);
      effectBike2Dirt.setSize(1.5f, 1.5f);
      // Each dirt sprite pivots on the edge that faces its bike (right edge for bike1, left edge
      // for bike2), so the later 45 degree tilts swing it around that point.
      effectBike1Dirt.setOrigin(effectBike1Dirt.getWidth(), effectBike1Dirt.getHeight() / 2f);
      effectBike2Dirt.setOrigin(0f, effectBike2Dirt.getHeight() / 2f);
      drawBike1DirtEffect = true;
      drawBike2DirtEffect = true;

      // Registered before any physics step, so collisions and sensor hits call back into this
      // mode.
      level.setLevelContactListener(this);

      debugWorld = true;
      buildControls = true;

      init();
   }


   /**
    * Bikes are built before controls because buildControls compares playerBike with bike1 to place
    * the buttons. Calling init again rebuilds the bikes and controls and resets the attack and
    * weapon-sound flags.
    */
   protected void init()
   {
      buildBikes();

      buildControls();

      attacked = false;
      playWeaponSound = false;

      // Will set renderOrder at runtime if needed.
      renderOrder = 0;

      // Audio
      final GameAssets.AudioAssets assets = DirtBikeShowdown.getAssets().getAudioAssets();
      // Weapon and scream sounds start as defaults; updateBikes replaces them according to each
      // rider's weapon and scream type before playing them.
      soundBikeIdle = assets.getBikeIdleSound();
      soundBikeMoving = assets.getBikeMovingSound(false);
      soundBikeSliding = assets.getBikeSlideSound();
      soundBike1WeaponHit = assets.getKatanaStrikeSound();
      soundBike2WeaponHit = assets.getKatanaStrikeSound();
      soundBike1RiderScream = assets.getMaleScreamSound(false);
      soundBike2RiderScream = assets.getMaleScreamSound(false);
   }


   /**
    * Creates both bikes from one shared BikeConfig. bike1 uses the player's rider, bike colour and
    * flag, and starts at x = -44 facing right. bike2 starts at x = 105.5 facing left with a fixed
    * rider, colour and flag, so the bikes begin 149.5 units apart.
    */
   private void buildBikes()
   {
      // On a rebuild the old bodies are destroyed first so they don't stay in the world; bike2 is
      // taken to exist whenever bike1 does.
      if (bike1 != null)
      {
         bike1.destroy();
         bike2.destroy();
      }

      FixtureDef chassisFixtureDef = new FixtureDef();
      chassisFixtureDef.density = 5f;
      chassisFixtureDef.friction = 0.4f;
      chassisFixtureDef.restitution = 0.3f;
      chassisFixtureDef.filter.categoryBits = BIKE_CATEGORY_BIT;
      FixtureDef wheelFixtureDef = new FixtureDef();
      // Wheels are 1.35 times as dense as the chassis: 5 × 1.35 = 6.75.
      wheelFixtureDef.density = chassisFixtureDef.density * 1.35f;
      wheelFixtureDef.friction = 1.0f;
      wheelFixtureDef.restitution = 0.4f;
      wheelFixtureDef.filter.categoryBits = BIKE_CATEGORY_BIT;
      BikeConfig config = new BikeConfig();
      config.frameFixtureDef = chassisFixtureDef;
      config.wheelsFixtureDef = wheelFixtureDef;
      config.x = -44f;
      config.y = 2f;
      config.width = 3f;
      config.height = config.width;
      config.direction = Bike.BikeDirection.RIGHT;
      config.rider = GameServicesController.getPlayer().getRider();
      config.bikeColor = GameServicesController.getPlayer().getBike();
      config.flag = GameServicesController.getPlayer().getFlag();
      bike1 = new Bike(config, level.getWorld());

      // Only the fields changed below differ for bike2; fixtures, y, width and height carry over
      // from bike1's config.
      config.x = 105.5f;
      config.direction = Bike.BikeDirection.LEFT;
      config.rider = Rider.Riders.NINJA;
      config.bikeColor = BikeRenderer.Bikes.RED;
      config.flag = Flag.Flags.RED;
      bike2 = new Bike(config, level.getWorld());

      bike1SlowDown = false;
      bike2SlowDown = false;

      camera.setTarget(playerBike, true);
   }


   /**
    * Clears and refills the move table with rock, paper and scissors buttons, anchored
    * bottom-right when the player rides bike1 and bottom-left otherwise. Each button records the
    * player's move, refreshes the bike1 label if one exists, and calls begin. The method ends by
    * clearing both moves, the winner and winnerDetermined, so it also resets a round's choices.
    */
   protected void buildControls()
   {
      movesTable.clear();

      movesTable.bottom().pad(20f).padBottom(30f).setFillParent(true);
      if (playerBike == bike1)
      {
         movesTable.right();
      }
      else
      {
         movesTable.left();
      }

      Button move1 = new Button(gameSkin, "rock");
      move1.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            move1Selected();
            if (bike1SelectedMoveLabel != null)
            {
               bike1SelectedMoveLabel.setText(SELECTED_MOVE + bike1Move);
            }
            begin();
         }
      });

      Button move2 = new Button(gameSkin, "paper");
      move2.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            move2Selected();
            if (bike1SelectedMoveLabel != null)
            {
               bike1SelectedMoveLabel.setText(SELECTED_MOVE + bike1Move);
            }
            begin();
         }
      });

      Button move3 = new Button(gameSkin, "scissors");
      move3.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            move3Selected();
            if (bike1SelectedMoveLabel != null)
            {
               bike1SelectedMoveLabel.setText(SELECTED_MOVE + bike1Move);
            }
            begin();
         }
      });
      float buttonSize = 125f;
      float buttonWidth = buttonSize;
      // Keeps the button art's aspect ratio: 125 / 1.17 ≈ 106.8 pixels tall.
      float buttonHeight = buttonSize / 1.17f;
      movesTable.add(move1).size(buttonWidth, buttonHeight).padRight(10f).expandY().bottom();
      movesTable.add(move2).size(buttonWidth, buttonHeight).bottom();
      movesTable.add(move3).size(buttonWidth, buttonHeight).padLeft(10f).bottom();
      // Only the first call adds the table to the screen; later calls refill the same table
      // already on stage.
      if (buildControls)
      {
         buildControls = false;
         screen.addActor(movesTable);
      }

      bike1Move = 0;
      bike2Move = 0;
      winner = null;
      winnerDetermined = false;
   }


   /**
    * Stores rock (1) in the move slot that belongs to the player's bike; move2Selected and
    * move3Selected do the same with paper (2) and scissors (3).
    */
   protected void move1Selected()
   {
      if (playerBike == bike1)
      {
         bike1Move = 1;
      }
      else
      {
         bike2Move = 1;
      }
   }


   protected void move2Selected()
   {
      if (playerBike == bike1)
      {
         bike1Move = 2;
      }
      else
      {
         bike2Move = 2;
      }
   }


   protected void move3Selected()
   {
      if (playerBike == bike1)
      {
         bike1Move = 3;
      }
      else
      {
         bike2Move = 3;
      }
   }


   /**
    * Starts the ride only once the player has a move. An opponent move that is already set is
    * kept; otherwise one is drawn uniformly from 1 to 3 inclusive and stored in the opponent's
    * slot. Both bikes are then switched to MOVING.
    */
   protected void begin()
   {
      int playerMove;
      int opponentMove;
      if (playerBike == bike1)
      {
         playerMove = bike1Move;
      }
      else
      {
         playerMove = bike2Move;
      }
      if (playerBike == bike1)
      {
         opponentMove = bike2Move;
      }
      else
      {
         opponentMove = bike1Move;
      }

      // With no player move (0), the call changes nothing and the bikes stay put.
      if (playerMove != 0)
      {
         if (opponentMove == 0)
         {
            opponentMove = MathUtils.random(1, 3);
            if (playerBike == bike1)
            {
               bike2Move = opponentMove;
            }
            else
            {
               bike1Move = opponentMove;
            }
         }

         // Start game
         bike1.setState(Bike.BikeState.MOVING);
         bike2.setState(Bike.BikeState.MOVING);
      }
   }

   /**
    * Hook called once, right after the attack at ATTACK_DISTANCE; it does nothing here.
    */
   protected void bikesAttacked()
   {

   }


   /**
    * Returns the bike whose move beats the other's, or null for a tie. Equal moves, or a 0 against
    * 1 to 3, give null; for example, bike1Move = 2 and bike2Move = 1 returns bike1. A move of 4
    * loses to any other value, including 0, and 4 against 4 is a tie.
    */
   protected Bike determineWinner()
   {
      // 1=Rock, 2=Paper, 3=Scissors
      if (bike1Move == 1 && bike2Move == 3)
      {
         return bike1; // R beats S
      }
      else if (bike1Move == 2 && bike2Move == 1)
      {
         return bike1; // P beats R
      }
      else if (bike1Move == 3 && bike2Move == 2)
      {
         return bike1; // S beats P
      }
      else if (bike2Move == 1 && bike1Move == 3)
      {
         return bike2; // R beats S
      }
      else if (bike2Move == 2 && bike1Move == 1)
      {
         return bike2; // P beats R
      }
      else if (bike2Move == 3 && bike1Move == 2)
      {
         return bike2; // S beats P
      }
      else if (bike2Move == 4 && bike1Move != 4)
      {
         return bike1;
      }
      else if (bike1Move == 4 && bike2Move != 4)
      {
         return bike2;
      }

      // No winner
      return null;
   }


   /**
    * Advances the camera, level renderer and bikes by the frame's delta. In slow motion, frames
    * are skipped until SLOW_MOTION_INTERVAL has built up, and the deltaTime passed on is still
    * just the last frame's.
    */
   public void update(float deltaTime)
   {
      if (slowMotion)
      {
         slowMotionTimer = slowMotionTimer + deltaTime;
         if (slowMotionTimer >= SLOW_MOTION_INTERVAL)
         {
            // Time beyond the interval is dropped: 0.0334 s accumulated resets to 0, not to
            // 0.0021.
            slowMotionTimer = 0f;
         }
         else
         {
            return;
         }
      }

      camera.update(deltaTime);
      level.getRenderer().update(deltaTime);

      updateBikes(deltaTime);
   }


   /**
    * Brakes the bikes that reached their slow-down sensor, then checks the distance between the
    * bikes against three thresholds. The attack and weapon-sound checks each fire once, guarded by
    * attacked and playWeaponSound; the kill check runs on every update while the bikes are that
    * close.
    */
   private void updateBikes(float deltaTime)
   {
      bike1.update(deltaTime);
      bike2.update(deltaTime);

      // Slow down bikes until they stop.
      if (bike1SlowDown)
      {
         // bike1 rides toward +x, so braking pushes against positive x velocity.
         if (bike1.getChassis().getLinearVelocity().x > 0f)
         {
            bike1.getChassis().applyForceToCenter(-SLOW_DOWN_FORCE, 0f, true);
         }
      }
      // Once braking has reversed bike1 (x velocity below 0), it is stopped dead instead of
      // rolling back. Velocity changes only at the world step in render, so this reads the last
      // step's result.
      if (bike1SlowDown)
      {
         if (bike1.getChassis().getLinearVelocity().x < 0f)
         {
            bike1.getChassis().setLinearVelocity(0f, 0f);
            bike1.getChassis().setAngularVelocity(0f);
         }
      }
      // Mirror of bike1's braking for bike2, which rides toward -x.
      if (bike2SlowDown)
      {
         if (bike2.getChassis().getLinearVelocity().x < 0f)
         {
            bike2.getChassis().applyForceToCenter(SLOW_DOWN_FORCE, 0f, true);
         }
      }
      if (bike2SlowDown)
      {
         if (bike2.getChassis().getLinearVelocity().x > 0f)
         {
            bike2.getChassis().setLinearVelocity(0f, 0f);
            bike2.getChassis().setAngularVelocity(0f);
         }
      }

      // Check if bikes close enough to attack.
      if (!attacked && bike1.getPositition().dst(bike2.getPositition()) < ATTACK_DISTANCE)
      {
         // Set first, so the winner is computed and the attacks start only once until init resets
         // the flag.
         attacked = true;
         winner = determineWinner();
         // On a tie (null) both bikes attack; otherwise only the winner does.
         if (winner == bike1 || winner == null)
         {
            bike1.attack();
         }
         if (winner == bike2 || winner == null)
         {
            bike2.attack();
         }
         bikesAttacked();
      }

      // Check if bikes close enough to engage weapon sound.
      if (!playWeaponSound && bike1.getPositition().dst(bike2.getPositition()) < WEAPON_HIT_DISTANCE)
      {
         playWeaponSound = true;
         // Recomputes the winner from the current moves and plays the winner's weapon sound, or
         // both riders' sounds on a tie.
         winner = determineWinner();

         if (winner == bike1 || winner == null)
         {
            // The chosen sound is kept in the field so pauseAudio, stopAudio and resumeAudio reach
            // it; a weapon type other than these three keeps the previous sound.
            switch (bike1.getRider().getWeaponType())
            {
               case GENERIC:
                  soundBike1WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getStrikeGenericSound();
                  break;
               case SWORD:
                  soundBike1WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getKatanaStrikeSound();
                  break;
               case LIGHTSABER:
                  soundBike1WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getLightsaberStrikeSound();
                  break;
            }
            playSound(soundBike1WeaponHit);
         }
         if (winner == bike2 || winner == null)
         {
            switch (bike2.getRider().getWeaponType())
            {
               case GENERIC:
                  soundBike2WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getStrikeGenericSound();
                  break;
               case SWORD:
                  soundBike2WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getKatanaStrikeSound();
                  break;
               case LIGHTSABER:
                  soundBike2WeaponHit = DirtBikeShowdown.getAssets().getAudioAssets()
                        .getLightsaberStrikeSound();
                  break;
            }
            playSound(soundBike2WeaponHit);
         }
      }

      // Check if bikes close enough to kill.
      if (bike1.getPositition().dst(bike2.getPositition()) < KILL_DISTANCE)
      {
         if (winner == bike1)
         {
            bike2.kill();
            if (!drawStrikeEffect)
            {
               drawStrikeEffect = true;
               effectStrike.setPosition(bike1.getPositition().x - 1f, bike1.getPositition().y);
               effectStrike.setTime(0f);
               // The scream uses a slow-motion variant for male and female riders when slowMotion
               // is on; panda screams have one version.
               switch (bike2.getRider().getScreamType())
               {
                  case MALE:
                     soundBike2RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getMaleScreamSound(slowMotion);
                     break;
                  case FEMALE:
                     soundBike2RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getFemaleScreamSound(slowMotion);
                     break;
                  case PANDA:
                     soundBike2RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getPandaScreamSound();
                     break;
               }
               playSound(soundBike2RiderScream);
            }
         }
         else if (winner == bike2)
         {
            bike1.kill();
            if (!drawStrikeEffect)
            {
               drawStrikeEffect = true;
               effectStrike.setPosition(bike1.getPositition().x - 1f, bike1.getPositition().y);
               effectStrike.setTime(0f);
               switch (bike1.getRider().getScreamType())
               {
                  case MALE:
                     soundBike1RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getMaleScreamSound(slowMotion);
                     break;
                  case FEMALE:
                     soundBike1RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getFemaleScreamSound(slowMotion);
                     break;
                  case PANDA:
                     soundBike1RiderScream = DirtBikeShowdown.getAssets().getAudioAssets()
                           .getPandaScreamSound();
                     break;
               }
               playSound(soundBike1RiderScream);
            }
         }
         else
         {
            // On a tie neither bike is killed; only the clash effect is shown, 1 unit left of
            // bike1.
            if (!drawClashEffect)
            {
               drawClashEffect = true;
               effectClash.setPosition(bike1.getPositition().x - 1f, bike1.getPositition().y);
               effectClash.setTime(0f);
            }
         }
      }
   }


   /**
    * Single point through which this mode plays every sound, so a subclass can redirect or silence
    * playback.
    */
   protected void playSound(Sound sound)
   {
      sound.play();
   }


   /**
    * Draws the level, then the bikes, then the effects in one batch using the camera's combined
    * matrix, then the optional debug outlines, and finally steps the physics world. The step runs
    * on every render call, even when update skips a slow-motion frame, and uses a fixed size
    * rather than the frame delta.
    */
   public void render()
   {
      batch.setProjectionMatrix(camera.getCombinedMatrix());
      batch.begin();
      level.getRenderer().render(camera.getOrthoCamera(), batch);
      renderBikes();
      renderEffects();
      batch.end();

      if (debugWorld)
      {
         debugRenderer.render(level.getWorld(), camera.getCombinedMatrix());
      }

      // Step the physics simulation forward at a fixed time step.
      float timeStep = slowMotion ? 1f / 120f : 1f / 60f;
      final int velocityIterations = 6;
      final int positionIterations = 2;
      level.getWorld().step(timeStep, velocityIterations, positionIterations);
   }


   /**
    * The winner is drawn last so it appears on top. With no winner, a random order is chosen once
    * and kept until renderOrder is reset to 0, so the two bikes don't swap places from frame to
    * frame.
    */
   protected void renderBikes()
   {
      if (winner == bike1)
      {
         renderBike1Last();
      }
      else if (winner == bike2)
      {
         renderBike2Last();
      }
      else
      {
         if (renderOrder == 0)
         {
            // Set render order
            renderOrder = MathUtils.random(1, 2);
         }

         // Once the render order is set, use it.
         if (renderOrder == 1)
         {
            renderBike2Last();
         }
         else
         {
            renderBike1Last();
         }
      }
   }


   private void renderBike1Last()
   {
      bike2.render(batch);
      bike1.render(batch);
   }


   private void renderBike2Last()
   {
      bike1.render(batch);
      bike2.render(batch);
   }


   /**
    * Strike and clash effects play through once and then stop drawing. Dirt effects loop by
    * rewinding when they finish, and they draw only while the bike is fast: bike1 above 6 units/s
    * toward +x, bike2 above 6 units/s in either direction.
    */
   private void renderEffects()
   {
      if (drawStrikeEffect)
      {
         effectStrike.draw(batch);
         if (effectStrike.isAnimationFinished())
         {
            drawStrikeEffect = false;
         }
      }
      if (drawClashEffect)
      {
         effectClash.draw(batch);
         if (effectClash.isAnimationFinished())
         {
            drawClashEffect = false;
         }
      }
      if (drawBike1DirtEffect)
      {
         if (bike1.getChassis().getLinearVelocity().x > 6f)
         {
            // Placed 2.5 units left of and 1.7 units below bike1's position, behind it as it rides
            // right.
            effectBike1Dirt.setPosition(bike1.getPositition().x - 2.5f, bike1.getPositition().y - 1.7f);
            effectBike1Dirt.draw(batch);
            if (effectBike1Dirt.isAnimationFinished())
            {
               effectBike1Dirt.setTime(0f);
            }
         }
      }
      if (drawBike2DirtEffect)
      {
         if (Math.abs(bike2.getChassis().getLinearVelocity().x) > 6f)
         {
            // bike2 rides left, so its dirt sits 1 unit to its right and 1.7 units below.
            effectBike2Dirt.setPosition(bike2.getPositition().x + 1f, bike2.getPositition().y - 1.7f);
            effectBike2Dirt.draw(batch);
            if (effectBike2Dirt.isAnimationFinished())
            {
               effectBike2Dirt.setTime(0f);
            }
         }
      }
   }


   public void resize(int width, int height)
   {
      // The true argument recentres the camera in the resized viewport.
      viewport.update(width, height, true);
   }


   /**
    * Covers all seven sound fields; the weapon and scream fields point at whichever sounds
    * updateBikes chose last.
    */
   public void pauseAudio()
   {
      soundBikeIdle.pause();
      soundBikeMoving.pause();
      soundBikeSliding.pause();
      soundBike1WeaponHit.pause();
      soundBike2WeaponHit.pause();
      soundBike1RiderScream.pause();
      soundBike2RiderScream.pause();
   }


   public void stopAudio()
   {
      // Unlike pauseAudio, stopping ends playback, so resumeAudio can't continue it.
      soundBikeIdle.stop();
      soundBikeMoving.stop();
      soundBikeSliding.stop();
      soundBike1WeaponHit.stop();
      soundBike2WeaponHit.stop();
      soundBike1RiderScream.stop();
      soundBike2RiderScream.stop();
   }


   public void resumeAudio()
   {
      // Counterpart to pauseAudio over the same seven sounds.
      soundBikeIdle.resume();
      soundBikeMoving.resume();
      soundBikeSliding.resume();
      soundBike1WeaponHit.resume();
      soundBike2WeaponHit.resume();
      soundBike1RiderScream.resume();
      soundBike2RiderScream.resume();
   }


   /**
    * Empty hook; this mode ignores the back key.
    */
   public void backKeyPressed()
   {

   }


   /**
    * Empty hook; this mode ignores incoming byte messages.
    */
   public void onMessageReceived(byte[] data)
   {

   }


   /**
    * Gives the level each bike's chassis body for its contact checks.
    */
   @Override
   public Body getBike1()
   {
      return bike1.getChassis();
   }

   @Override
   public Body getBike2()
   {
      return bike2.getChassis();
   }

   @Override
   public short getBikeCategoryBits()
   {
      return BIKE_CATEGORY_BIT;
   }

   /**
    * Records the result from the winner that updateBikes set earlier and knocks the loser away.
    * bike2 gets an impulse of (2, 2) toward +x and up with a clockwise spin, and bike1 gets (-2,
    * 2) with a counter-clockwise spin. A tie applies no impulse, and winnerDetermined is set in
    * every case.
    */
   @Override
   public void onBikesCollided()
   {
      if (winner == bike1)
      {
         result = RESULT_BIKE_1;
         bike2.getChassis().applyLinearImpulse(DEATH_LINEAR_IMPULSE, DEATH_LINEAR_IMPULSE,
               bike2.getChassis().getWorldCenter().x,
               bike2.getChassis().getWorldCenter().y, true);
         bike2.getChassis().applyAngularImpulse(-DEATH_ANGULAR_IMPULSE, true);
      }
      else if (winner == bike2)
      {
         result = RESULT_BIKE_2;
         bike1.getChassis().applyLinearImpulse(-DEATH_LINEAR_IMPULSE, DEATH_LINEAR_IMPULSE,
               bike1.getChassis().getWorldCenter().x,
               bike1.getChassis().getWorldCenter().y, true);
         bike1.getChassis().applyAngularImpulse(DEATH_ANGULAR_IMPULSE, true);
      }
      else
      {
         result = RESULT_TIE;
      }
      winnerDetermined = true;
   }

   /**
    * Frees the camera and zooms out; 0.5 s later bike1's dirt effect is tilted 45 degrees, which
    * shows only while the bike is fast enough to draw dirt.
    */
   @Override
   public void onBike1TriggeredLeftZoomSensor()
   {
      camera.setTarget(null);
      camera.zoomOut();
      Timer.schedule(new Timer.Task()
      {
         @Override
         public void run()
         {
            effectBike1Dirt.setRotation(45f);
         }
      }, 0.5f);
   }

   /**
    * Switches bike1's state to OFF and hides its dirt until the right zoom sensor shows it again.
    */
   @Override
   public void onBike1TriggeredLeftJumpSensor()
   {
      bike1.setState(Bike.BikeState.OFF);
      drawBike1DirtEffect = false;
   }

   /**
    * Refocuses and zooms in on bike1 if it won, or on the player's bike on a tie; after a bike2
    * win the camera is left as it is.
    */
   @Override
   public void onBike1TriggeredRightJumpSensor()
   {
      if (result == RESULT_BIKE_1)
      {
         camera.setTarget(bike1);
         camera.zoomIn();
      }
      else if (result == RESULT_TIE)
      {
         camera.setTarget(playerBike);
         camera.zoomIn();
      }
   }

   /**
    * Starts braking bike1 in updateBikes and shows its dirt untilted again.
    */
   @Override
   public void onBike1TriggeredRightZoomSensor()
   {
      bike1SlowDown = true;
      drawBike1DirtEffect = true;
      effectBike1Dirt.setRotation(0f);
   }

   /**
    * Starts braking bike2 and shows its dirt untilted, mirroring bike1's right zoom sensor.
    */
   @Override
   public void onBike2TriggeredLeftZoomSensor()
   {
      bike2SlowDown = true;
      drawBike2DirtEffect = true;
      effectBike2Dirt.setRotation(0f);
   }

   /**
    * Mirror of bike1's right jump sensor: focuses bike2 when it won, or the player's bike on a
    * tie.
    */
   @Override
   public void onBike2TriggeredLeftJumpSensor()
   {
      if (result == RESULT_BIKE_2)
      {
         camera.setTarget(bike2);
         camera.zoomIn();
      }
      else if (result == RESULT_TIE)
      {
         camera.setTarget(playerBike);
         camera.zoomIn();
      }
   }

   /**
    * Mirror of bike1's left jump sensor: turns bike2 OFF and hides its dirt.
    */
   @Override
   public void onBike2TriggeredRightJumpSensor()
   {
      bike2.setState(Bike.BikeState.OFF);
      drawBike2DirtEffect = false;
   }

   /**
    * Mirror of bike1's left zoom sensor, with the dirt tilted -45 degrees to match bike2's flipped
    * sprite.
    */
   @Override
   public void onBike2TriggeredRightZoomSensor()
   {
      camera.setTarget(null);
      camera.zoomOut();
      Timer.schedule(new Timer.Task()
      {
         @Override
         public void run()
         {
            effectBike2Dirt.setRotation(-45f);
         }
      }, 0.5f);
   }
}
