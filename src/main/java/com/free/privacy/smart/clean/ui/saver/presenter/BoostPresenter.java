/*
 * Drives the boost step: killSelectedApps hands the apps chosen in SaverSelection to MemoryScanner
 * for release, and this presenter, registered on attach as the release listener, relays start and
 * finish to the view on the main thread. showBoostResult then records the saver time and opens
 * CleanResultActivity with a message built from SaverSelection's saved time. attachView must run
 * before any release callback, since it creates the handler those callbacks post through.
 */
package com.free.privacy.smart.clean.ui.saver.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.CleanListener;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.ui.saver.SaverSelection;
import com.free.privacy.smart.clean.ui.saver.contract.BoostContract;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;

public class BoostPresenter implements CleanListener, BoostContract.BoostPresenterContract {
  private BoostContract.BoostViewContract view;
  private Handler handler;

  @Override
  public void attachView(BoostContract.BoostViewContract view) {
    this.view = view;
    this.handler = new Handler(Looper.getMainLooper());
    MemoryScanner.INSTANCE.setReleaseListener(this);
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  @Override
  public void onCleanStart() {
    Logger.debug("SaverPresenter", "onBoostStart...");
    handler.post(new Runnable() {
      @Override
      public void run() {
        // max show 5 apps
        int size = SaverSelection.getSelectedApps().size();
        // Caps the shown count at 5, e.g. 8 selected shows 5 and 3 shows 3; the size is read when
        // the runnable runs, not when the callback arrives.
        if (size >= 6) {
          size = 5;
        }
        if (view != null) {
          view.showBoostProgress(size);
        }
      }
    });
  }

  @Override
  public void onProgress(int totalSize, int remainingSize) {
    Logger.debug("SaverPresenter", "onBoostInProgress...");
  }

  @Override
  public void onCleanFinish() {
    Logger.debug("SaverPresenter", "onBoostFinished...");
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (view != null) {
          view.showBoostFinished();
        }
      }
    });
  }

  @Override
  public void onItemCleaned(int current, int total) {
  }

  @Override
  public void killSelectedApps(Context context) {
    Logger.debug("SaverPresenter", "killSelectedApps...");
    MemoryScanner.INSTANCE.startRelease(SaverSelection.getSelectedApps());
  }

  /**
   * A null context returns before the saver time is marked, so no time is recorded without a
   * screen to show.
   */
  @Override
  public void showBoostResult(Context context) {
    if (context == null) {
      return;
    }
    Settings2.getInstance().markBatterySaverTime();
    Intent intent = new Intent(context, CleanResultActivity.class);
    // The mode value 3 and the built message travel to the result screen as extras under these
    // keys.
    intent.putExtra("extra_clean_mode", 3);
    intent.putExtra("extra_junk_clean_info", buildResultMessage(context));
    context.startActivity(intent);
  }

  /**
   * With a positive saved time the text is prefix, number and unit, e.g. 42 gives the prefix
   * string, "42", then the unit string; otherwise it is the plain success string. Returns null for
   * a null context.
   */
  private String buildResultMessage(Context context) {
    int time = SaverSelection.getSavedTime();
    if (context != null) {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      if (time > 0) {
        TextAppearanceSpan numberStyle = new TextAppearanceSpan(context,
            R.style.SaverResultMessageNumStyle);
        TextAppearanceSpan prefixStyle = new TextAppearanceSpan(context,
            R.style.SaverResultMessageNormalStyle);
        TextAppearanceSpan unitStyle = new TextAppearanceSpan(context,
            R.style.SaverResultMessageNormalStyle);
        String numberString = String.valueOf(time);
        // pos marks where each segment starts, so each span covers only the text appended right
        // after it.
        int pos = builder.length();
        builder.append(context.getString(R.string.battery_save_result_prefix));
        builder.setSpan(prefixStyle, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pos = builder.length();
        builder.append(numberString);
        builder.setSpan(numberStyle, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pos = builder.length();
        builder.append(context.getString(R.string.battery_save_message_time_unit));
        builder.setSpan(unitStyle, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder.toString();
      } else {
        // no time can be calculated
        TextAppearanceSpan explain = new TextAppearanceSpan(context,
            R.style.SaverResultMessageNormalStyle);
        int pos = builder.length();
        builder.append(context.getString(R.string.battery_save_result_ok));
        builder.setSpan(explain, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder.toString();
      }
    }
    return null;
  }
}
