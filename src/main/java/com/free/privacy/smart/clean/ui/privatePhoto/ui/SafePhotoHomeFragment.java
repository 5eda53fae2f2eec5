/*
 * Shows the vault's hidden photos or videos of one type, grouped by folder in a vertical list,
 * inside a SafePhotoHomeActivity. Each resume starts LoadFilesTask, which scans the vault off the
 * main thread and passes the folders to the BrowseAdapter. Adapter callbacks open the detail or
 * per-folder screens and switch between the empty-state picture and the list. The delete and
 * unhide buttons act on the adapter's selection after a confirm dialog and then remove those items
 * from the list. The host switches edit mode through setEditMode and can hide the alert through
 * hideAlert, both only after onCreateView has built the views.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;
import com.free.privacy.smart.clean.ui.privatePhoto.util.ConfirmDialogs;
import com.free.privacy.smart.clean.ui.privatePhoto.util.SafePrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SafePhotoHomeFragment extends Fragment {

    /**
     * Host activity, set in onAttach; it supplies the Context for intents, dialogs and the loading
     * task, and receives the selection-mode calls.
     */
    private SafePhotoHomeActivity activity;
    /**
     * Media kind, "Photo" or "Video", read from the arguments in onCreateView; it picks both the
     * empty-state picture and which vault scan LoadFilesTask runs.
     */
    private String fileType;
    private View alertView;
    private View imageView;
    private TextView inviteText;
    private LinearLayout adsLayout;
    private BrowseAdapter adapter;
    private View addImageButton, buttonsLayout;

    /**
     * Stores the type under the same argument key that onCreateView reads, so the value survives
     * when the system re-creates the fragment.
     */
    static SafePhotoHomeFragment newInstance(String type) {
        SafePhotoHomeFragment fragment = new SafePhotoHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA_KEY_FILE_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast makes SafePhotoHomeActivity a precondition: attaching to any other host throws
        // ClassCastException.
        this.activity = (SafePhotoHomeActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fileType = args.getString("INTENT_EXTRA_KEY_FILE_TYPE");
        }

        // Missing arguments and an empty string both fall back to "Photo".
        if (TextUtils.isEmpty(fileType)) fileType = "Photo";

        View root = inflater.inflate(R.layout.safephoto_home_fragment, null);

        alertView = root.findViewById(R.id.safephoto_home_fragment_alert);
        // The dismissal flag is read from SafePrefs rather than held here, so every new view
        // honours an earlier dismissal; otherwise a tap records the dismissal and asks the
        // activity to clear its selection.
        if (SafePrefs.isCancelAlert()) {
            alertView.setVisibility(View.GONE);
        } else {
            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafePrefs.setCancelAlert(true);
                    activity.clearSelection();
                }
            });
        }

        imageView = root.findViewById(R.id.safephoto_home_fragment_image);
        // Any type other than "Photo" gets the video picture.
        if (TextUtils.equals(fileType, "Photo")) {
            ((AppCompatImageView)imageView).setImageResource(R.drawable.bg_picture);
        } else {
            ((AppCompatImageView)imageView).setImageResource(R.drawable.bg_video);
        }

        inviteText = root.findViewById(R.id.safephoto_home_fragment_invite_text);

        adsLayout = root.findViewById(R.id.ads);

        // Taps start SafePhotoDetailActivity (request 1001) with the folder and photo indices. The
        // more entry starts SafePhotoMoreFromHomeActivity (request 1000) with the type and folder
        // index only. A long press puts the host into selection mode.
        adapter = new BrowseAdapter(activity, fileType, new BrowseAdapter.BrowseListener() {
            @Override
            public void onPhotoClick(int folderIndex, int photoIndex) {
                Intent detail = new Intent(activity, SafePhotoDetailActivity.class);
                detail.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
                detail.putExtra("INTENT_EXTRA_KEY_FOLDER_INDEX", folderIndex);
                detail.putExtra("INTENT_EXTRA_KEY_FILE_INDEX", photoIndex);
                startActivityForResult(detail, 1001);
            }

            @Override
            public void onMoreClick(int folderIndex, ArrayList<Integer> selectedPositions) {
                Intent intent = new Intent(activity, SafePhotoMoreFromHomeActivity.class);
                intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
                intent.putExtra("INTENT_EXTRA_KEY_FOLDER_INDEX", folderIndex);
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onLongPress() {
                activity.setSelectMode(true);
            }

            @Override
            public void onCountChanged(int selectCount) {
            }

            @Override
            public void onEmptyChanged(boolean hasContent) {
                // A list with content hides the image and invite text and shows the alert unless it
                // was dismissed. An empty list does the opposite and also leaves selection mode.
                if (hasContent) {
                    imageView.setVisibility(View.GONE);
                    inviteText.setVisibility(View.GONE);
                    if (!SafePrefs.isCancelAlert()) alertView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    inviteText.setVisibility(View.VISIBLE);
                    alertView.setVisibility(View.GONE);
                    activity.setSelectMode(false);
                }
            }
        });

        // The list starts outside selection mode; setEditMode switches it later.
        adapter.setSelectMode(false);

        RecyclerView recyclerView = root.findViewById(R.id.safephoto_home_fragment_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Opens SafePhotoAddActivity for the same type under request 1002.
        addImageButton = root.findViewById(R.id.safephoto_home_fragment_add_image);
        addImageButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(activity, SafePhotoAddActivity.class);
                   intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
                   startActivityForResult(intent, 1002);
               }
        });

        buttonsLayout = root.findViewById(R.id.safephoto_home_fragment_buttons);
        /*delete_button*/
        root.findViewById(R.id.safephoto_home_fragment_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list reference is taken before the dialog, and the confirm callback uses
                // that same reference for both the vault call and the adapter removal.
                final List<PhotoEntry> selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    ConfirmDialogs.showDeleteConfirm(activity, new Runnable() {
                        @Override
                        public void run() {
                            // The vault call runs on whichever thread ConfirmDialogs uses for the
                            // callback. The adapter update goes through runOnUiThread so view
                            // changes stay on the main thread, and it runs only after deleteFiles
                            // returns.
                            PhotoVault.getInstance().deleteFiles(selected);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removePhotos(selected);
                                }
                            });
                        }
                    });
                }
            }
        });
        root.findViewById(R.id.safephoto_home_fragment_unhide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<PhotoEntry> selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    ConfirmDialogs.showUnhideConfirm(activity, new Runnable() {
                        @Override
                        public void run() {
                            // Same order as delete: unhideFiles first, then removal from the
                            // adapter on the main thread.
                            PhotoVault.getInstance().unhideFiles(selected);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removePhotos(selected);
                                }
                            });
                        }
                    });
                }
            }
        });

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) onVisibleToUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh scan starts on every resume, so returning from the detail, more or add screens
        // reloads the list. THREAD_POOL_EXECUTOR lets the scan run alongside other AsyncTasks
        // instead of queueing on the serial default executor.
        new LoadFilesTask(activity, this, fileType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onVisibleToUser() {

    }

    /**
     * Uses views made in onCreateView, so it must only be called once the view exists. Entering
     * edit mode swaps the add button for the delete/unhide bar and turns on adapter selection;
     * leaving it does the reverse.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            addImageButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            addImageButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
        }
        adapter.setSelectMode(editMode);
    }

    /**
     * Hides the alert for the current view only; the dismissal flag in SafePrefs is not touched.
     */
    public void hideAlert() {
        alertView.setVisibility(View.GONE);
    }

    /**
     * A static class holding weak references, so a pending scan keeps neither the activity nor the
     * fragment strongly reachable.
     */
    final static class LoadFilesTask extends AsyncTask<Object, Void, Object> {

        private final WeakReference<SafePhotoHomeActivity> activityRef;
        private final WeakReference<SafePhotoHomeFragment> fragmentRef;
        /**
         * Copied at construction, so a scan keeps the type it started with.
         */
        private final String fileType;

        LoadFilesTask(SafePhotoHomeActivity activity, SafePhotoHomeFragment fragment, String fileType) {
            super();

            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.fileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            SafePhotoHomeActivity activity = activityRef.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; a type other than "Photo" or "Video" yields null.
            if (TextUtils.equals(fileType, "Photo")) {
                return PhotoVault.getInstance().scanInternalPhotos();
            } else if (TextUtils.equals(fileType, "Video")) {
                return PhotoVault.getInstance().scanInternalVideos();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object photos) {
            // The result is dropped when the activity or the fragment is gone, or the activity is
            // finishing.
            SafePhotoHomeActivity activity = activityRef.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;

            SafePhotoHomeFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // Reaches into the fragment's adapter field, which exists only after onCreateView. The
            // result is cast unchecked to a folder list, and a null from an unknown type is passed
            // on as is.
            fragment.adapter.setGroups((List<PhotoFolder>) photos);
        }
    }

}
