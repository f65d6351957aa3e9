/*
 * Loads bitmaps into ImageViews using an LruCache keyed by path, a file cache in the app's cache
 * directory for network images, and a fixed pool of daemon threads. addTask and takeTask share one
 * task list under the instance lock, so each pool run pulls the oldest or the newest task
 * according to Type. Decoded bitmaps return to the main thread through refreshBitmap, which sets
 * one only while the view's tag still equals that path.
 */
package com.raltabex.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：内存缓存(LruCache) + 磁盘缓存(应用的cache目录) + 线程池，任务按FIFO或LIFO的顺序执行。
 * 下载由DownloadImgUtils完成，失败时什么也不显示。
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		// The budget is one eighth of the heap limit in bytes, for example 16 MB for a 128 MB
		// limit. sizeOf counts row bytes times height to match that budget.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageLoader");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Only the first call creates the loader; the arguments of later calls are ignored.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 给imageView加载图片
	 * 
	 * @param path 图片的url（isFromNet为true）或本地路径
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// 列表里的ImageView会被复用，只显示最后一次请求的图片
		imageView.setTag(path);
		// The tag is set before this check, so even a null path stops older pending loads from
		// landing on the view.
		if (path == null) return; // 没有图片(如分享一条无图的帖子)时不加载
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			refreshBitmap(path, imageView, bm);
			return;
		}
		addTask(new Runnable() {
			@Override
			public void run() {
				File file = isFromNet ? getDiskCacheFile(imageView, path) : new File(path);
				// A failed download deletes the partial file, so a later request retries it
				// instead of decoding a broken cache entry.
				if (isFromNet && !file.exists() && !DownloadImgUtils.downloadImgByUrl(path, file)) {
					file.delete();
					return;
				}
				Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), imageView);
				if (bitmap == null) {
					return;
				}
				// The key is the path alone, so a view of another size reuses this first decoded
				// bitmap.
				mLruCache.put(path, bitmap);
				refreshBitmap(path, imageView, bitmap);
			}
		});
	}

	private void refreshBitmap(final String path, final ImageView imageView, final Bitmap bm) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bm);
				}
			}
		});
	}

	private synchronized void addTask(Runnable task) {
		mTaskQueue.add(task);
		// Each pool run executes whichever task takeTask picks, not necessarily this one. One
		// execute per add keeps the number of runs equal to the number of tasks.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = takeTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable takeTask() {
		if (mTaskQueue.isEmpty()) {
			return null;
		}
		return mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
	}

	private Bitmap decodeSampledBitmap(String pathName, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, size.width, size.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	private File getDiskCacheFile(ImageView imageView, String url) {
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// This is the MD5 hex of the URL. BigInteger drops leading zeros, so a name can be
			// shorter than 32 characters, but it stays the same for a given URL.
			name = new BigInteger(1, md.digest(url.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			name = String.valueOf(url.hashCode());
		}
		File dir = new File(imageView.getContext().getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, name);
	}
}
