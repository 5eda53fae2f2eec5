// Stand-in for the MoPub ad SDK consent manager: consent is never needed, so no dialog is ever
// loaded or shown.
package com.mopub.common.privacy;

public class PersonalInfoManager {

    public boolean shouldShowConsentDialog() {
        return false;
    }

    /**
     * There is no dialog to load; the listener is never called.
     */
    public void loadConsentDialog(ConsentDialogListener listener) {
    }

    public void showConsentDialog() {
    }
}
