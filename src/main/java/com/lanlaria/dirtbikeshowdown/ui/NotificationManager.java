/*
 * Shows queued notifications one at a time in a bar at the bottom of the stage, each sliding up,
 * staying for two seconds and sliding away. Notifications come from a static pool and are built by
 * the caller through buildNotification. They wait in a FIFO array whose head is the one on screen.
 * An action sequence on the bar's container ends by running nextNotification, which returns the
 * head to the pool and either starts the next one or marks the manager idle.
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;

public class NotificationManager {
    private Table tblRoot;
    private Table tblContainer;
    private Array<Notification> notifications;
    private Runnable showNotification;
    private Runnable hideNotification;
    private Runnable nextNotification;
    /**
     * True from the moment a sequence starts until the queue empties, so queueNotification knows
     * whether it must start the display itself.
     */
    private boolean isShowing;
    private Cell<?> celBadge;
    private Cell<?> celMessage;

    private static final Pool<Notification> notificationPool = new Pool<Notification>() {
        @Override
        protected Notification newObject() {
            return new Notification();
        }
    };

    public NotificationManager(Stage stage) {
        tblRoot = new Table();
        // The root fills the stage and anchors its content to the bottom edge, leaving 150 units
        // of padding on each side.
        tblRoot.bottom().padLeft(150).padRight(150).setFillParent(true);
        tblContainer = new Table();
        tblContainer.setBackground(DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().getDrawable("notification_background"));
        tblContainer.padLeft(10);
        tblContainer.padRight(10);
        notifications = new Array<>();

        showNotification = new Runnable() {
            @Override
            public void run() {
                tblContainer.setVisible(true);
            }
        };

        hideNotification = new Runnable() {
            @Override
            public void run() {
                tblContainer.setVisible(false);
            }
        };

        nextNotification = new Runnable() {
            @Override
            public void run() {
                // The head is always the notification that just finished; freeing it resets its
                // fields, so callers must not keep using it once queued.
                notificationPool.free(notifications.removeIndex(0));

                if (notifications.size == 0) {
                    isShowing = false;
                } else {
                    updateContainer(notifications.first());
                    showNextNotification();
                }
            }
        };

        // Two fixed cells, badge first and message second, are reused for every notification, and
        // only their actors and sizes change.
        celBadge = tblContainer.add();
        celMessage = tblContainer.add();

        // The container spans the width between the side paddings and is 70 high, the same
        // distance the slide actions move it.
        tblRoot.add(tblContainer).expandX().fillX().height(70);

        stage.addActor(tblRoot);
        // Hidden at start so the empty bar is not drawn before the first notification.
        hideNotification.run();
    }

    public void queueNotification(Notification notification) {
        notifications.add(notification);

        if (!isShowing) {
            updateContainer(notification);
            showNextNotification();
        }
    }

    private void updateContainer(Notification notification) {
        if (notification.badge != null) {
            Drawable image = notification.badge.getDrawable();
            // The badge width comes from the notification's size and the height follows the
            // drawable's shape, e.g. size 20 with a 40 by 20 drawable gives a ratio of 2 and a 20
            // by 10 cell.
            float badgeAspectRatio = image.getMinWidth() / image.getMinHeight();
            // pad(0) clears padding left by an earlier notification, and the 10-unit gap is added
            // only when a message follows.
            celBadge.setActor(notification.badge).size(notification.size, notification.size / badgeAspectRatio).pad(0);

            if (notification.message != null) {
                celBadge.padRight(10);
            }
        } else {
            // With no badge the cell collapses to zero size, so the message takes up the row.
            celBadge.setActor(notification.badge).size(0).pad(0);
        }

        celMessage.setActor(notification.message);
    }

    private void showNextNotification() {
        isShowing = true;

        RunnableAction hide             = Actions.run(hideNotification);
        MoveByAction dissapear          = Actions.moveBy(0, -70, 0.1f);
        RunnableAction show             = Actions.run(showNotification);
        MoveByAction moveUp             = Actions.moveBy(0, 70, 0.5f, Interpolation.fade);
        DelayAction delay               = Actions.delay(2);
        MoveByAction moveDown           = Actions.moveBy(0, -70, 0.5f, Interpolation.fade);
        RunnableAction hide2            = Actions.run(hideNotification);
        MoveByAction appear             = Actions.moveBy(0, 70, 0.1f);
        RunnableAction next             = Actions.run(nextNotification);

        // The bar is dropped 70 below its place while hidden, then shown and slid up, held, slid
        // down, hidden and moved back up, so the net movement is zero and each notification takes
        // 3.2 seconds.
        tblContainer.addAction(Actions.sequence(hide, dissapear, show, moveUp, delay, moveDown, hide2, appear, next));
    }

    public static class Notification implements Pool.Poolable {
        private Image badge;
        private Label message;
        private int size = 20;

        /**
         * The private constructor means instances come only from the pool, through
         * buildNotification.
         */
        private Notification() {}

        public static Notification buildNotification() {
            return notificationPool.obtain();
        }

        @Override
        public void reset() {
            badge = null;
            message = null;
            // Restores the same defaults as a fresh instance, so reused notifications look new.
            size = 20;
        }

        public void setBadge(Image badge) {
            this.badge = badge;
        }

        public void setMessage(Label message) {
            this.message = message;
        }

        public void setBadgeSize(int size) {
            this.size = size;
        }
    }
}
