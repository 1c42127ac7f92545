/*
 * Runs a windowed coin shop with two purchase buttons and a confirm button. The widgets are built
 * once and laid out again on each show. A buy button waits for its click sound to finish. It then
 * starts a store purchase on iOS or when signed in to game services; otherwise it signs in and
 * loads or seeds the player's cloud data. The purchase listener answers through
 * onPurchaseSuccesful or onPurchaseFailed. A success credits the coins and queues a notification.
 * Screen input is disabled while a purchase, sign-in or save is pending, and the completion
 * callbacks re-enable it.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostController;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.pay.PurchaseListener;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class IAPScreen extends WindowScreen implements PurchaseListener.PurchaseListenerCallback {

	private Label lblOptionOne, lblOptionTwo, lblNotification;
	private AnimatedImage imgOptionOne, imgOptionTwo, imgNotification;
	private SoundButton btnOptionOne, btnOptionTwo, btnConfirm;
	private AlertDialog dlgAlertDialog;
	/**
	 * Read by onCloseWindowAnimationDone to pick the screen to open. Only the confirm listener
	 * assigns it, to STORE, and the back key reaches that listener through a toggle.
	 */
	private DirtBikeShowdown.GameScreens nextScreen;

	/**
	 * Constructor for IAPScreen that passes game instance to our parent class
	 * WindowScreen.
	 * 
	 * @param dirtBikeShowdownGame - our game instance which should be the only one used
	 */
	public IAPScreen(DirtBikeShowdown dirtBikeShowdownGame) {
		super(dirtBikeShowdownGame);
	}

	@Override
	public void show() {
		super.show();
		// getBuildUi stays true until buildUi clears it, so the widgets are created on the first
		// show only and reused later.
		if (getBuildUi()) {
			buildUi();
		}
		showWindow();
	}

	/**
	 * lblNotification is left out because it is shown through the notification manager, not in the
	 * window.
	 */
	private void setWindowContentVisibility(boolean visibility) {
		lblOptionOne.setVisible(visibility);
		lblOptionTwo.setVisible(visibility);
		imgOptionOne.setVisible(visibility);
		imgOptionTwo.setVisible(visibility);
		imgNotification.setVisible(visibility);
		btnOptionOne.setVisible(visibility);
		btnOptionTwo.setVisible(visibility);
		btnConfirm.setVisible(visibility);
	}

	/**
	 * Called when the open window animation is finished. Sets the window
	 * background and shows the window's content.
	 */
	@Override
	protected void onOpenWindowAnimationDone() {
		// The content stays hidden while the window animates open and is revealed only once the
		// animation ends.
		setWindowBackground(getGameSkin().getDrawable("window_background_coins"));
		setWindowContentVisibility(true);
	}

	/**
	 * Called when the close window animation is done. Here it handles where
	 * the next screen will be placed. This callback should only called when
	 * the back key is pressed or when the confirm is pressed.
	 */
	@Override
	protected void onCloseWindowAnimationDone() {
		getGame().setScreen(nextScreen, false);
	}

	/**
	 * Should call this method only once. "Paint" all of the widgets needed in
	 * this screen.
	 */
	private void buildUi() {
		setBuildUi(false);
		buildLabels();
		buildImages();
		buildButtons();
		buildDialog();

	}

	/**
	 * Builds the labels of the window and the notification
	 */
	private void buildLabels() {
		// These amounts match the coins granted for each product id in onPurchaseSuccesful.
		lblOptionOne = new Label("3600", getGameSkin(), "big");
		lblOptionTwo = new Label("7200", getGameSkin(), "big");
		// Starts empty; showNotification fills in the text before each notification is queued.
		lblNotification = new Label("", getGameSkin(), "small");
		lblNotification.setColor(Color.BLACK);
	}

	/**
	 * Builds the animated coin images
	 */
	private void buildImages() {
		// Each image is a separate actor because a scene2d actor has one parent; one instance
		// cannot sit in both rows and the notification.
		imgOptionOne = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
		imgOptionTwo = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
		imgNotification = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
	}

	/**
	 * Builds the purchase buttons and the confirm button
	 */
	private void buildButtons() {
		setBuildUi(false);
		btnOptionOne = new SoundButton(getGameSkin(), "iap_one", getCoinSound());
		// The purchase starts when the click sound finishes, not on the click itself.
		btnOptionOne.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {
			@Override
			public void onSoundDone() {
				// On iOS no sign-in is needed to buy; elsewhere the player must be signed in to
				// game services first.
				if (Gdx.app.getType() == Application.ApplicationType.iOS || GameServicesController.isSignedIn()) {
					// Blocks a second tap while the store flow is pending; onPurchaseFailed or the
					// success callbacks turn input back on.
					setTouchable(Touchable.disabled);
					// This product id string must equal the one compared in onPurchaseSuccesful,
					// or the purchase grants zero coins.
					getGame().getPurchaseListener().startPurchase("com.lanlaria.dirtbikeshowdown.coins_one",
							IAPScreen.this);
				} else {
					signIn();
				}
			}
		});
		btnOptionTwo = new SoundButton(getGameSkin(), "iap_two", getCoinSound());
		btnOptionTwo.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {

			@Override
			public void onSoundDone() {
				if (Gdx.app.getType() == Application.ApplicationType.iOS || GameServicesController.isSignedIn()) {
					setTouchable(Touchable.disabled);
					getGame().getPurchaseListener().startPurchase("com.lanlaria.dirtbikeshowdown.coins_two",
							IAPScreen.this);
				} else {
					signIn();
				}
			}
		});

		btnConfirm = new SoundButton(getGameSkin(), "ok_check", getMenuSound());
		// A ChangeListener also fires on a programmatic toggle, which is how onBackKeyPressed
		// closes the window.
		btnConfirm.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				nextScreen = DirtBikeShowdown.GameScreens.STORE;
				// The content is hidden before the close animation, mirroring the open sequence;
				// the screen switch happens in onCloseWindowAnimationDone.
				setWindowContentVisibility(false);
				showCloseWindowAnimation();
			}
		});
	}

	private void signIn() {
		// Input stays disabled until sign-in or the follow-up data load reports success or an
		// error.
		setTouchable(Touchable.disabled);
		GameServicesController.signIn(new GameServicesCallback() {

			@Override
			public void onSuccess() {
				ChartboostController.getInstance().getListener().cacheVideo();
				GameServicesController.loadGameData(new GameServicesDataCallback() {

					@Override
					public void onSuccess(byte[] data) {
						IAPScreen.this.setTouchable(Touchable.enabled);
						final GamePlayer player = GameServicesController.getPlayer();
						// An empty byte array means no cloud save exists yet, so the current local
						// player is written up as the first save.
						if (data.length == 0) {
							GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
						} else {
							// Otherwise the saved bytes are parsed into the existing local player
							// object in place.
							GameServicesUtils.parsePlayerFromBytes(data, player);
						}
						// A player flagged as beta tester is reset with init and the reset state
						// is saved back to the cloud.
						if (player.isBetaTester()) {
							player.init();
							GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
						}
						// The rider, bike colour and flag are applied behind a fade out and fade
						// in, so the change is not seen mid-frame.
						showFadeOut(new Runnable() {
							@Override
							public void run() {
								getGame().getGameController().updateRider(player.getRider());
								getGame().getGameController().updateBike(player.getBike().getColor());
								getGame().getGameController().updateFlag(player.getFlag());
								showFadeIn();
							}
						});
					}

					@Override
					public void onError(int errorCode) {
						IAPScreen.this.setTouchable(Touchable.enabled);
					}
				});
			}

			@Override
			public void onError(int errorCode) {
				IAPScreen.this.setTouchable(Touchable.enabled);
			}
		});
	}

	/**
	 * Called when the back key is pressed. Ignored while input is disabled;
	 * otherwise hides the alert dialog if it is showing, or closes the window.
	 */
	@Override
	protected void onBackKeyPressed() {
		// Back presses are ignored while input is disabled, including while the purchase-failed
		// dialog is up.
		if (getTouchable() != Touchable.disabled) {
			if (!dlgAlertDialog.isShowing()) {
				// toggle fires btnConfirm's ChangeListener, so back behaves exactly like tapping
				// confirm.
				btnConfirm.toggle();
			} else {
				dlgAlertDialog.hide();
				setTouchable(Touchable.enabled);
			}
		}
	}

	/**
	 * Builds the alert dialog
	 */
	private void buildDialog() {
		dlgAlertDialog = new AlertDialog(getGameSkin(), "dialog_background");

	}

	/**
	 * Shows the window
	 */
	private void showWindow() {
		setWindowTopPad(100);
		float coinImagesSize = 30.0f;
		float buyButtonsSize = 160.0f;
		float okayButtonSize = 110.0f;
		// Each ratio is width over height, so height = size / ratio; for example 30 / 0.65 ≈ 46.2,
		// 160 / 1.97 ≈ 81.2 and 110 / 1.79 ≈ 61.5.
		float coinImagesRatio = 0.65f;
		float buyButtonsRatio = 1.97f;
		float okayButtonRatio = 1.79f;
		// Prepares the window's content
		addActorToWindow(imgOptionOne).left().size(coinImagesSize, coinImagesSize / coinImagesRatio);
		addActorToWindow(lblOptionOne).left().padLeft(20.0f).padRight(40.0f);
		// Each option row has three cells: coin image, amount label and buy button; row() starts
		// the next option.
		addActorToWindow(btnOptionOne).right().size(buyButtonsSize, buyButtonsSize / buyButtonsRatio).row();

		addActorToWindow(imgOptionTwo).left().size(coinImagesSize, coinImagesSize / coinImagesRatio).padTop(20.0f);
		addActorToWindow(lblOptionTwo).left().padTop(20.0f).padLeft(20.0f).padRight(40.0f);
		addActorToWindow(btnOptionTwo).right().size(buyButtonsSize, buyButtonsSize / buyButtonsRatio).padTop(20.0f)
				.row();

		// colspan(3) lets the confirm button span all three columns of the option rows above.
		addActorToWindow(btnConfirm).size(okayButtonSize, okayButtonSize / okayButtonRatio).colspan(3).padTop(20.0f)
				.padBottom(0.0f).padLeft(0.0f).padRight(0.0f);
		// Content is hidden until onOpenWindowAnimationDone shows it after the open animation.
		setWindowContentVisibility(false);
		showOpenWindowAnimation();
	}

	/**
	 * Once a purchase is successful, this will add the coins to the cloud and
	 * the player.
	 */
	@Override
	public void onPurchaseSuccesful(String productPurchased) {
		dlgAlertDialog.setMessage("Adding Coins To Your Account");
		dlgAlertDialog.show(btnConfirm.getStage());
		setTouchable(Touchable.disabled);
		// An unrecognised product id leaves coins at 0.
		int coins = 0;
		if (productPurchased.equals("com.lanlaria.dirtbikeshowdown.coins_one")) {
			coins = 3600;
		} else if (productPurchased.equals("com.lanlaria.dirtbikeshowdown.coins_two")) {
			coins = 7200;
		}
		// A final copy is needed so the anonymous callbacks below can read the amount.
		final int COINS_CONSTANT = coins;
		// When signed in, the latest cloud data is loaded and credited before saving. The local
		// player gains the coins only after the save succeeds, so local and cloud totals move
		// together.
		if (GameServicesController.isSignedIn()) {
			GameServicesController.loadGameData(new GameServicesDataCallback() {

				@Override
				public void onSuccess(byte[] data) {
					// A fresh player is parsed from the cloud bytes rather than reusing the local
					// object, so the local copy is untouched if the save fails.
					GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);
					tempPlayer.addCoins(COINS_CONSTANT);
					GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer),
							new GameServicesCallback() {

								@Override
								public void onSuccess() {
									dlgAlertDialog.hide();
									setTouchable(Touchable.enabled);
									GameServicesController.getPlayer().addCoins(COINS_CONSTANT);
									showNotification(COINS_CONSTANT);
								}

								@Override
								public void onError(int errorCode) {
									dlgAlertDialog.hide();
									setTouchable(Touchable.enabled);
								}
							});
				}

				@Override
				public void onError(int errorCode) {
					dlgAlertDialog.hide();
					setTouchable(Touchable.enabled);
				}
			});
		} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			GameServicesController.getPlayer().addCoins(COINS_CONSTANT);
			PreferencesController.writeSetting("coins", GameServicesController.getPlayer().getCoins());
			dlgAlertDialog.hide();
			setTouchable(Touchable.enabled);
			showNotification(COINS_CONSTANT);
		}

	}

	/**
	 * Shows the notification mentioning that the player has earned the coins.
	 * 
	 * @param coins - the number of coins purchased
	 */
	private void showNotification(int coins) {
		lblNotification.setText("You have purchased " + coins + " coins!");
		final NotificationManager.Notification notification = NotificationManager.Notification.buildNotification();
		notification.setBadge(imgNotification);
		notification.setMessage(lblNotification);
		notification.setBadgeSize(20);
		getGame().getNotificationManager().queueNotification(notification);

	}

	@Override
	public void onPurchaseFailed(boolean purchaseCancelled) {
		setTouchable(Touchable.enabled);
		// A cancelled purchase just re-enables input; only a real failure shows the dialog.
		if (!purchaseCancelled) {
			dlgAlertDialog.setMessage("Purchase Failed\n");
			dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.OK, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					dlgAlertDialog.hide();
					setTouchable(Touchable.enabled);
				}
			});
			dlgAlertDialog.show(btnConfirm.getStage());
			// Input stays disabled while the dialog is up; its OK button hides it and re-enables
			// input.
			setTouchable(Touchable.disabled);
		}
	}
}
