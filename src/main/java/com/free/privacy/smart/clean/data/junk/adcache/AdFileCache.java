/*
 * Represents one advertising cache location as a junk item: it resolves the path against external
 * storage, measures its size lazily and deletes the files on clean.
 */
package com.free.privacy.smart.clean.data.junk.adcache;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdFileCache extends JunkItem {
	private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	protected List<String> paths = new ArrayList<>();
	public String label;
	
	public AdFileCache(Context c, String label, String path) {
		this.type = JunkType.AD_CACHE;
		this.context = c;
		this.label = label;

		if (path != null) {
			// relative paths are resolved against external storage
			if (!path.contains(externalRoot)) {
				// A path such as /ads/cache becomes the external root followed by /ads/cache; a
				// path that already contains the root is kept as is.
				path = externalRoot + path;
			}

			paths.add(path);
		}

		setSelected(isEnabled());
	}

	@Override
	public void clean() {
		for (String path : paths) {
			FileUtils.deleteFile(new File(path));
		}
	}

	@Override
	public long getSize() {
		if (size < 0) {
			long totalSize = 0;

			for (String path : paths) {
				totalSize += FileUtils.getFileSize(path);
			}

			// Only a positive total is stored, so while size stays negative each call measures the
			// files again.
			if (totalSize > 0) {
				size = totalSize;
			}
		}

		return size;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public void loadIcon(ImageView iconView) {
		iconView.setImageResource(R.mipmap.ic_junk_ad_files);
	}
}
