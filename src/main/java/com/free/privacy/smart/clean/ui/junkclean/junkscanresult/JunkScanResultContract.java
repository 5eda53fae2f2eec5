/*
 * Defines the view and presenter pair for the scan-result screen: the presenter turns selection
 * and cleaning into size strings, and the view renders them. Each size array holds the number at
 * index 0 and the unit at index 1.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscanresult;

import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;
import com.free.privacy.smart.clean.ui.junkclean.item.MultiCheckJunkScanResultItem;

import java.util.List;

public interface JunkScanResultContract {
    interface View2 extends BaseView {

        void showCleanButton(boolean enable, String[] sizeStringArray);

        void showJunkSize(String[] sizeStringArray);

        void showCleanedSize(String[] sizeStringArray);

        void hideCleanButton();

        /**
         * começar a limpeza
         * @param cleanedSize tamanho da limpeza
         */
        void showCleaning(long cleanedSize);
    }

    interface Presenter extends BasePresenter<View2> {
        void start();

        void updateJunkSize();

        List<MultiCheckJunkScanResultItem> getJunkItems();

        void cleanJunk();

        /**
         * Terminou de limpar
         */
        void finishCleaning();
    }
}
