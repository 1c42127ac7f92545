/*
 * Runs the rider store: the player cycles through riders on a bike preview, buys locked riders
 * with coins, and confirms a choice before returning to the main menu. The widget tree is built
 * once, guarded by the inherited build flag, while every show refreshes the coin count, bike and
 * flag tints and platform. The arrow buttons move indexRider with wraparound and swap the bottom
 * cell between the buy and confirm buttons. A purchase is checked against freshly loaded
 * game-service data, saved back, and only then mirrored into the local player and preferences,
 * except on iOS without sign-in, where it is applied locally at once. Confirming commits
 * indexRider and syncs the rider, bike and flag remotely only when they differ from the
 * oldRider/oldBike/oldFlag snapshot.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class StoreScreen extends BaseScreen
{
	/**
	 * Alpha for the preview while the browsed rider is still locked; switchToOpaqueRider restores
	 * 1.
	 */
	private static final float TRANSPARENCY = 0.75f;

	private Stack stkCharacter;
	private AnimatedImage imgRider;
	private Image imgPlatform;
	private AnimatedImage imgBikeChassis;
	private AnimatedImage imgBikeFrame;
	private AnimatedImage imgBikeFlag;
	private Image imgWheelLeft;
	private Image imgWheelRight;

	private Stack stkUi;

	private Table tblControls;
	private Cell<SoundButton> celSelect;
	private Image imgSelect;
	private SoundButton btnArrowLeft;
	private SoundButton btnArrowRight;
	private SoundButton btnConfirm;
	private SoundButton btnBuy;

	private Table tblGarage;
	private SoundButton btnGarage;
	private SoundButton btnIap;

	private Table tblCurrency;
	private Label lblCurrency;
	private Label lblPrice;
	private AnimatedImage imgCoin;

	private Table tblCharacter;
	private Container<AnimatedImage> conRider;

	/**
	 * Index into Rider.Riders.values() of the rider being browsed, which can differ from the
	 * player's saved rider until confirm; the back key and updateRider reset it to the saved
	 * rider.
	 */
	private int indexRider;

	/**
	 * Snapshot of the last synced selection; confirm compares the player's current rider, bike and
	 * flag against it to decide whether a remote save is needed.
	 */
	private Rider.Riders oldRider;
	private BikeRenderer.Bikes oldBike;
	private Flag.Flags oldFlag;

	private AlertDialog dlgAlertDialog;

	public StoreScreen(DirtBikeShowdown dirtBikeShowdownGame)
	{
		super(dirtBikeShowdownGame);
	}

	@Override
	public void show()
	{
		super.show();

		// The snapshot is taken before the first build, so it starts out equal to the player's
		// selection on entry.
		if(getBuildUi())
		{
			updateOldSettings();
			buildUi();
		}

		showUi();
	}

	private void updateOldSettings()
	{
		GamePlayer player = GameServicesController.getPlayer();

		oldRider = player.getRider();
		oldBike = player.getBike();
		oldFlag = player.getFlag();
	}

	private void buildUi()
	{
		// Cleared first, so later shows skip rebuilding and only showUi runs.
		setBuildUi(false);

		// Order matters: lblPrice must exist before buildButtons puts it in btnBuy, imgRider
		// before buildTables wraps it in conRider, and the tables before buildStacks layers them.
		buildLabels();
		buildImages();
		buildButtons();
		buildCharacter();
		buildDialog();
		buildTables();
		buildStacks();
	}

	private void buildLabels()
	{
		// Placeholder text only; showUi rewrites the coin count on every show.
		lblCurrency = new Label("" + GameServicesController.getPlayer().getCoins(), getGameSkin());
		lblPrice = new Label("", getGameSkin());
	}

	private void buildImages()
	{
		imgSelect = new Image(getGameSkin(), "title_store");

		// Initial drawable only; updateCharacter swaps in the player's rider platform on each
		// show.
		imgPlatform = new Image(getGameSkin(), "platform_samurai");

		imgCoin = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
	}

	private void buildCharacter()
	{
		GameAssets gameAssets = DirtBikeShowdown.getAssets();
		GamePlayer player = GameServicesController.getPlayer();

		imgRider = new AnimatedImage(gameAssets.getRiderAssets().buildIdleAnimation(player.getRider()));

		Flag.Flags flag = player.getFlag();

		imgBikeChassis = new AnimatedImage(gameAssets.getBikeAssets().getChassisIdleAnimation());
		imgBikeFrame = new AnimatedImage(gameAssets.getBikeAssets().getFrameIdleAnimation());
		imgBikeFlag = new AnimatedImage(gameAssets.getFlagAssets().buildIdleAnimation(flag));
		imgWheelLeft = new Image(gameAssets.getBikeAssets().getLeftWheelImage());
		imgWheelRight = new Image(gameAssets.getBikeAssets().getRightWheelImage());
	}

	private void buildButtons()
	{
		// Browsing starts at the player's saved rider.
		indexRider = GameServicesController.getPlayer().getRider().getIndex();

		btnArrowLeft = new SoundButton(getGameSkin(), "arrow_left", getCharacterSound());
		btnArrowLeft.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Wraps below zero to getLast(), which the right arrow also treats as the highest
				// valid index.
				indexRider--;

				if(indexRider < 0)
				{
					indexRider = Rider.Riders.getLast();
				}

				final GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();

				final Rider.Riders selectedRider = Rider.Riders.values()[indexRider];

				imgRider.setAnimation(riderAssets.buildIdleAnimation(selectedRider));
				imgPlatform.setDrawable(getGameSkin(), "platform_" + selectedRider);

				Array<String> riders = GameServicesController.getPlayer().getUnlockedRiders();

				// SAMURAI counts as unlocked without being in the list; any other rider is locked
				// unless its name is in the unlocked list, compared with equals because identity
				// is false.
				if(selectedRider != Rider.Riders.SAMURAI && !riders.contains(selectedRider.toString(), false))
				{
					switchToTransparentRider();
					switchToBuyButton(selectedRider.getPrice());
				}
				else
				{
					switchToOpaqueRider();
					switchToSelectButton();
				}
			}
		});

		btnArrowRight = new SoundButton(getGameSkin(), "arrow_right", getCharacterSound());
		btnArrowRight.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Wraps past the highest index back to 0; if getLast() were 3, index 3 becomes 4
				// and then 0.
				indexRider++;

				if(indexRider > Rider.Riders.getLast())
				{
					indexRider = 0;
				}

				final GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();

				final Rider.Riders selectedRider = Rider.Riders.values()[indexRider];

				imgRider.setAnimation(riderAssets.buildIdleAnimation(selectedRider));
				imgPlatform.setDrawable(getGameSkin(), "platform_" + selectedRider);

				Array<String> riders = GameServicesController.getPlayer().getUnlockedRiders();

				if(selectedRider != Rider.Riders.SAMURAI && !riders.contains(selectedRider.toString(), false))
				{
					switchToTransparentRider();
					switchToBuyButton(selectedRider.getPrice());
				}
				else
				{
					switchToOpaqueRider();
					switchToSelectButton();
				}
			}
		});

		btnGarage = new SoundButton(getGameSkin(), "garage", getMenuSound());
		btnGarage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				getGame().setScreen(DirtBikeShowdown.GameScreens.GARAGE);
			}
		});

		btnIap = new SoundButton(getGameSkin(), "iap_coins", getMenuSound());
		btnIap.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				getGame().setScreen(DirtBikeShowdown.GameScreens.IAP, false);
			}
		});

		btnBuy = new SoundButton(getGameSkin(), "buy", getMenuSound());
		// Makes the button's content, including the price label, shift down by 4 while it is
		// pressed.
		btnBuy.getStyle().pressedOffsetY = -4;
		// The price label sits inside the buy button; switchToBuyButton sets its text.
		btnBuy.add(lblPrice);
		btnBuy.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				final GamePlayer player = GameServicesController.getPlayer();

				final Rider.Riders selectedRider = Rider.Riders.values()[indexRider];

				// Too few local coins: toggling btnIap fires its ChangeEvent, so its
				// ChangeListener opens the IAP screen instead of the dialog.
				if(player.getCoins() < selectedRider.getPrice())
				{
					btnIap.toggle();
				}
				else
				{
					dlgAlertDialog.setMessage("Unlock rider?\n\n");
					dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.YES, new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							// Removes YES/NO so the dialog can carry a progress or result message
							// without stale buttons.
							dlgAlertDialog.clearPositiveButton();
							dlgAlertDialog.clearNegativeButton();

							// Offline path: on iOS without sign-in the purchase is applied only to
							// the local player and persisted through preferences.
							if(Gdx.app.getType() == Application.ApplicationType.iOS && !GameServicesController.isSignedIn())
							{
								GameServicesController.getPlayer().addCoins(-selectedRider.getPrice());
								GameServicesController.getPlayer().getUnlockedRiders().add(selectedRider.toString());

								lblCurrency.setText("" + player.getCoins());

								PreferencesController.writeSetting(PrefencesKeys.COINS, GameServicesController.getPlayer().getCoins());
								PreferencesController.writeSetting(PrefencesKeys.RIDERS, GameServicesUtils.convertToString(GameServicesController.getPlayer().getUnlockedRiders()));

								switchToOpaqueRider();
								switchToSelectButton();
								dlgAlertDialog.hide();

								setTouchable(Touchable.enabled);
							}
							else
							{
								dlgAlertDialog.setMessage("Unlocking Rider\nPlease Wait");

								// Input stays disabled while load and save run. The
								// insufficient-coin branch and both save outcomes re-enable it
								// when they finish, and a load error re-enables it only after OK
								// is pressed.
								setTouchable(Touchable.disabled);

								GameServicesController.loadGameData(new GameServicesDataCallback()
								{
									@Override
									public void onSuccess(byte[] bytes)
									{
										// Coins are checked again against the loaded data, not
										// just the local count, before anything is deducted.
										GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(bytes);

										if(tempPlayer.getCoins() >= selectedRider.getPrice())
										{
											// If the remote data already lists the rider, no coins
											// are deducted and no achievement is checked there,
											// but the data is still saved.
											if(!tempPlayer.getUnlockedRiders().contains(selectedRider.toString(), false))
											{
												tempPlayer.addCoins(-selectedRider.getPrice());
												tempPlayer.getUnlockedRiders().add(selectedRider.toString());

												// Adds one to the list size after the new rider is
												// added. With 6 riders, a list of 3 gives 4, which
												// is at least 3 and under 6, so EN is granted; a
												// list of 5 gives 6, so TC is granted instead.
												int numberOfUnlockedRiders = tempPlayer.getUnlockedRiders().size + 1;

												// Half uses integer division, so with 5 riders the
												// threshold is 2.
												if(numberOfUnlockedRiders >= Rider.Riders.values().length / 2 && numberOfUnlockedRiders < Rider.Riders.values().length)
												{
													// Each achievement is recorded in the save data and
													// reported to the service only if it is not already
													// listed.
													if(!tempPlayer.getUnlockedAchievements().contains(GameServicesController.GPGS_ACHIEVEMENT_EN, false))
													{
														tempPlayer.getUnlockedAchievements().add(GameServicesController.GPGS_ACHIEVEMENT_EN);
														GameServicesController.unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_EN);
													}
												}
												else if(numberOfUnlockedRiders >= Rider.Riders.values().length)
												{
													if(!tempPlayer.getUnlockedAchievements().contains(GameServicesController.GPGS_ACHIEVEMENT_TC, false))
													{
														tempPlayer.getUnlockedAchievements().add(GameServicesController.GPGS_ACHIEVEMENT_TC);
														GameServicesController.unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_TC);
													}
												}
											}

											// Local state changes only after this save succeeds,
											// so a failed save leaves local coins and riders
											// untouched.
											GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), new GameServicesCallback()
											{
												@Override
												public void onSuccess()
												{
													// Mirrors the unlock into the in-memory player, the
													// coin label and preferences, then shows the rider
													// as owned.
													player.getUnlockedRiders().add(selectedRider.toString());
													player.addCoins(-selectedRider.getPrice());
													lblCurrency.setText("" + player.getCoins());

													PreferencesController.writeSetting(PrefencesKeys.COINS, GameServicesController.getPlayer().getCoins());
													PreferencesController.writeSetting(PrefencesKeys.RIDERS, GameServicesUtils.convertToString(GameServicesController.getPlayer().getUnlockedRiders()));

													switchToOpaqueRider();
													switchToSelectButton();
													dlgAlertDialog.hide();

													setTouchable(Touchable.enabled);
												}

												@Override
												public void onError(int statusCode)
												{
													// Save failed: the dialog closes and nothing local
													// changes, so the rider still shows as locked.
													dlgAlertDialog.hide();

													setTouchable(Touchable.enabled);
												}
											});
										}
										else
										{
											// The loaded data has too few coins: the dialog closes
											// without changing anything.
											dlgAlertDialog.hide();

											setTouchable(Touchable.enabled);
										}
									}

									@Override
									public void onError(int statusCode)
									{
										// Load failed: the message changes and OK is offered, and
										// input stays disabled until OK is pressed.
										dlgAlertDialog.setMessage("Failed to purchase rider");
										dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.OK, new ClickListener()
										{
											@Override
											public void clicked(InputEvent event, float x, float y)
											{
												dlgAlertDialog.hide();

												setTouchable(Touchable.enabled);
											}
										});
									}
								});
							}
						}
					});
					dlgAlertDialog.setNegativeButton(AlertDialog.DialogButtons.NO, new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							dlgAlertDialog.hide();

							setTouchable(Touchable.enabled);
						}
					});
					// Shown on the game's stage after both listeners are set, so either answer
					// closes it and restores input.
					dlgAlertDialog.show(getGame().getStage());
				}
			}
		});

		btnConfirm = new SoundButton(getGameSkin(), "ok_check", getMenuSound());
		btnConfirm.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				final GamePlayer player = GameServicesController.getPlayer();
				// Commits the browsed rider as the player's rider and pushes the rider, bike
				// colour and flag to the game controller.
				player.setRider(Rider.Riders.values()[indexRider]);
				getGame().getGameController().updateRider(player.getRider());
				getGame().getGameController().updateBike(player.getBike().getColor());
				getGame().getGameController().updateFlag(player.getFlag());

				// Bike or flag may have changed elsewhere since the snapshot, so all three are
				// compared; if none changed, the remote round trip is skipped.
				if(player.getRider() != oldRider || player.getBike() != oldBike || player.getFlag() != oldFlag)
				{
					GameServicesController.loadGameData(new GameServicesDataCallback()
					{
						@Override
						public void onSuccess(byte[] bytes)
						{
							// Only rider, bike and flag are overwritten in the loaded data; coins
							// and unlocks keep their loaded values.
							GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(bytes);

							tempPlayer.setRider(player.getRider());
							tempPlayer.setBike(player.getBike());
							tempPlayer.setFlag(player.getFlag());

							GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);
						}

						@Override
						public void onError(int statusCode)
						{
							// Load failures are ignored here
						}
					});

					// The snapshot is updated right away, without waiting for the asynchronous
					// load and save.
					updateOldSettings();
				}

				showFadeOut(new Runnable()
				{
					@Override
					public void run()
					{
						getGame().setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
					}
				});
			}
		});
	}

	@Override
	protected void onBackKeyPressed()
	{
		showFadeOut(new Runnable()
		{
			@Override
			public void run()
			{
				final GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();

				// Leaving by back discards browsing: after the fade, the index and animation
				// return to the saved rider and the preview is opaque with the confirm button.
				indexRider = GameServicesController.getPlayer().getRider().getIndex();

				imgRider.setAnimation(riderAssets.buildIdleAnimation(Rider.Riders.values()[indexRider]));

				switchToOpaqueRider();
				switchToSelectButton();

				getGame().setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
			}
		});
	}

	private void switchToTransparentRider()
	{
		// Rider, frame and wheels get a plain white tint with reduced alpha. Chassis and flag keep
		// their RGB, since those carry the bike and flag colours, and only their alpha changes.
		imgRider.setColor(1, 1, 1, TRANSPARENCY);
		imgBikeFrame.setColor(1, 1, 1, TRANSPARENCY);
		imgWheelLeft.setColor(1, 1, 1, TRANSPARENCY);
		imgWheelRight.setColor(1, 1, 1, TRANSPARENCY);
		imgBikeChassis.setColor(imgBikeChassis.getColor().r, imgBikeChassis.getColor().g, imgBikeChassis.getColor().b, TRANSPARENCY);
		imgBikeFlag.setColor(imgBikeFlag.getColor().r, imgBikeFlag.getColor().g, imgBikeFlag.getColor().b, TRANSPARENCY);
	}

	private void switchToOpaqueRider()
	{
		imgRider.setColor(1, 1, 1, 1);
		imgBikeFrame.setColor(1, 1, 1, 1);
		imgWheelLeft.setColor(1, 1, 1, 1);
		imgWheelRight.setColor(1, 1, 1, 1);
		imgBikeChassis.setColor(imgBikeChassis.getColor().r, imgBikeChassis.getColor().g, imgBikeChassis.getColor().b, 1);
		imgBikeFlag.setColor(imgBikeFlag.getColor().r, imgBikeFlag.getColor().g, imgBikeFlag.getColor().b, 1);
	}

	private void switchToBuyButton(int price)
	{
		lblPrice.setText("" + price);
		// The same bottom cell holds either btnBuy or btnConfirm; swapping its actor replaces the
		// button in place.
		celSelect.setActor(btnBuy);
	}

	private void switchToSelectButton()
	{
		celSelect.setActor(btnConfirm);
	}

	private void buildDialog()
	{
		dlgAlertDialog = new AlertDialog(getGameSkin(), "dialog_background");
	}

	private void buildTables()
	{
		tblControls = new Table();
		tblControls.padBottom(30.0f);
		// Heights keep each art's aspect ratio; for example, 450 / 95.744680851 ≈ 4.7 for the
		// title, and the arrows keep 160 / 136.75.
		tblControls.add(imgSelect).size(450.0f, 95.744680851f).colspan(3).top().padTop(15.0f).row();
		tblControls.add(btnArrowLeft).size(160.0f, 136.75213675f);
		tblControls.add(imgPlatform).size(200.0f).pad(50.0f);
		tblControls.add(btnArrowRight).size(160.0f, 136.75213675f).row();
		// The cell reference is kept so switchToBuyButton and switchToSelectButton can swap its
		// actor later.
		celSelect = tblControls.add(btnConfirm).size(130.0f, 72.625698324f).colspan(3).expandY().bottom();
		celSelect.row();

		tblGarage = new Table().bottom();
		tblGarage.padBottom(30.0f);
		tblGarage.add(btnGarage).size(128.0f, 109.401709402f).expandX().left().bottom().padLeft(50.0f);
		tblGarage.add(btnIap).size(128.0f, 109.401709402f).expandX().right().bottom().padRight(50.0f);

		tblCurrency = new Table();
		tblCurrency.top().right().padTop(10.0f).padRight(20.0f);
		tblCurrency.add(imgCoin).size(30.0f, 46.153846154f).padRight(10.0f);
		tblCurrency.add(lblCurrency);

		conRider = new Container<AnimatedImage>();
		conRider.setActor(imgRider);
		conRider.size(200.0f);
		conRider.padLeft(100.0f);
		conRider.padBottom(50.0f);

		tblCharacter = new Table();
	}

	private void buildStacks()
	{
		// Stack children draw in add order, so the wheels are at the back, then frame, chassis and
		// flag, with the rider container on top.
		stkCharacter = new Stack();
		stkCharacter.add(imgWheelLeft);
		stkCharacter.add(imgWheelRight);
		stkCharacter.add(imgBikeFrame);
		stkCharacter.add(imgBikeChassis);
		stkCharacter.add(imgBikeFlag);
		stkCharacter.add(conRider);

		tblCharacter.add(stkCharacter).size(200.0f).padBottom(70.0f);

		stkUi = new Stack();
		// Fills the root so the four tables overlay the whole screen, each placed by its own
		// alignment.
		stkUi.setFillParent(true);
		stkUi.add(tblControls);
		stkUi.add(tblGarage);
		stkUi.add(tblCurrency);
		stkUi.add(tblCharacter);
	}

	private void showUi()
	{
		if(getShowFade())
		{
			showFadeIn();
		}

		// Refreshed on every show because coins can change on other screens, such as the IAP
		// screen.
		lblCurrency.setText("" + GameServicesController.getPlayer().getCoins());

		updateCharacter();

		addActorToRootTable(stkUi).expand().fill();
	}

	private void updateCharacter()
	{
		GamePlayer player = GameServicesController.getPlayer();
		GameAssets.FlagAssets flagAssets = DirtBikeShowdown.getAssets().getFlagAssets();

		// Chassis and flag take the player's saved bike and flag colours; the platform follows the
		// saved rider, not the one being browsed.
		imgBikeChassis.setColor(player.getBike().getColor());

		imgBikeFlag.setAnimation(flagAssets.buildIdleAnimation(player.getFlag()));

		imgBikeFlag.setColor(player.getFlag().getColor());

		imgPlatform.setDrawable(getGameSkin(), "platform_" + player.getRider().toString());
	}

	public void updateRider()
	{
		// Re-syncs the preview with the player's saved rider. The animation and index change only
		// when they differ; the alpha and the bottom button are left as they are.
		final Rider.Riders userRider = GameServicesController.getPlayer().getRider();
		final GameAssets.RiderAssets riderAssets = DirtBikeShowdown.getAssets().getRiderAssets();

		if(userRider.getIndex() != indexRider)
		{
			imgRider.setAnimation(riderAssets.buildIdleAnimation(userRider));
			indexRider = userRider.getIndex();
		}
	}
}
