/*
 * Drives the cleaner screen from NotificationModel. checkAndLoad reloads notifications on an IO
 * thread and shows them on the main thread. cleanAll removes them one by one while the view drops
 * each row, and a swipe removes a single entry. attachView must come before the other calls, since
 * each of them writes to view. detachView disposes pending work and clears the view.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.content.Context;

import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanPresenterImpl implements NotificationCleanContract.NotificationCleanPresenter {
    private static final String TAG = "NotificationCleanPresenterImpl";

    /**
     * Collects every subscription so detachView can cancel them together, and once disposed it
     * also disposes anything added later.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private NotificationCleanContract.NotificationCleanView view;
    private Context context;

    public NotificationCleanPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void checkAndLoad() {
        // Without notification-listener permission nothing is loaded, and the guide screen opens
        // instead.
        if (PermissionUtils.hasNotificationListenerPermission(context.getApplicationContext())) {
            disposables.add(Observable.create((ObservableEmitter<Object> emitter) -> {
                NotificationModel.getInstance(context).loadNotifications();
                // The emitted object only signals that loading finished, and the list itself is
                // read from the model afterwards on the main thread.
                emitter.onNext(new Object());
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((o) -> {
                List<NotificationInfo> notifications = NotificationModel.getInstance(context).getNotifications();
                view.setCleanButtonVisible(!notifications.isEmpty());
                view.showNotifications(notifications);
            }));

        } else {
            view.showNotificationGuide();
        }
    }

    @Override
    public void cleanAll() {
        disposables.add(Observable.create((ObservableEmitter<NotificationInfo> emitter) -> {
            List<NotificationInfo> notifications = NotificationModel.getInstance(context).getNotifications();
            // Looping over a copy lets the model remove entries from its own list while the loop
            // runs.
            ArrayList<NotificationInfo> data = new ArrayList<>();
            data.addAll(notifications);
            for (NotificationInfo notification : data) {
                NotificationModel.getInstance(context).removeNotification(notification);
                emitter.onNext(notification);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((notif) -> {
            view.removeNotification(notif);
        }, (e) -> {
            // errors are ignored
        }, () -> {
            // The button is hidden only once every entry has been emitted and the stream
            // completes.
            view.setCleanButtonVisible(false);
        }));
    }

    @Override
    public void onItemSwiped(int position) {
        // getNotificationAt also removes the row from the adapter, so the swiped row is gone
        // before the model is updated.
        NotificationInfo notification = view.getNotificationAt(position);
        NotificationModel.getInstance(context).removeNotification(notification);
        view.setCleanButtonVisible(!NotificationModel.getInstance(context).getNotifications().isEmpty());
    }

    @Override
    public void attachView(NotificationCleanContract.NotificationCleanView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        disposables.dispose();
        this.view = null;
    }
}
