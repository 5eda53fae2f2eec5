/*
 * Pairs the calls the cleaner screen makes into its presenter (load, swipe, clean all) with the
 * calls the presenter makes back: open the guide, show the list, toggle the clean button, and take
 * out or remove single entries.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;

import java.util.List;

public interface NotificationCleanContract {
    interface NotificationCleanPresenter extends BasePresenter<NotificationCleanView> {
        void checkAndLoad();

        void onItemSwiped(int position);

        void cleanAll();
    }

    interface NotificationCleanView extends BaseView {
        void showNotificationGuide();

        void showNotifications(List<NotificationInfo> notification);

        void setCleanButtonVisible(boolean isVisible);

        /**
         * The activity's implementation also removes that row from its adapter before returning
         * the entry.
         */
        NotificationInfo getNotificationAt(int position);

        void removeNotification(NotificationInfo notification);
    }
}
