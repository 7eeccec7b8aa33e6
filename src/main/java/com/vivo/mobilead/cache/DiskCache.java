/*
 * Keeps ad resources on local storage in three size-limited DiskLruCache stores, plus one
 * directory of unzipped files whose paths are indexed in an in-memory LruCache. Every lookup or
 * write first turns the caller's id into a hex digest through hashKey, so the stores, the
 * directory file names and the index all use the same key form. init must run first. Until it
 * does, the store fields stay null and most methods log and return false, null, "", -1 or 1
 * without touching disk. Readers open a Snapshot of value 0, stream from it, and close the stream
 * and snapshot in finally.
 */
package com.vivo.mobilead.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.mobilead.unified.base.callback.NetworkException;
import com.vivo.mobilead.util.FetchTask;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.StreamUtil;
import com.vivo.mobilead.util.ThreadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DiskCache {
	private static final String TAG = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 193);
	
	/**
	 * Opened by init with a limit of 20 * 1024 * 1024 bytes. It is the only store used by the
	 * readers readBytes, getImageSize, the decode methods, getSampleSize and getAvailableBytes.
	 */
	private DiskLruCache primaryCache;
	private DiskLruCache secondaryCache;
	private DiskLruCache tertiaryCache;
	/**
	 * Maps a hashed key to the absolute path of an unzipped file under cacheDir. Its capacity of
	 * 50 counts entries, because LruCache's default sizeOf counts each entry as 1.
	 */
	private LruCache<String, String> pathIndex;
	/**
	 * Set only by openCache type 4. It is the parent directory for putFile and getFilePath.
	 */
	private File cacheDir;

	/**
	 * 单例模式，静态内部类实现
	 */
	public static class InstanceHolder {
		/**
		 * Created when the holder class is first initialised. The JVM does that once, under its
		 * class-init lock, so every caller gets the same instance without explicit locking.
		 */
		private static final DiskCache INSTANCE = new DiskCache();

		public static DiskCache getInstance() {
			return INSTANCE;
		}
	}

	/**
	 * 获取单例DiskCache
	 */
	public static DiskCache getInstance() {
		return InstanceHolder.getInstance();
	}

	/**
	 * Private, so the only instance is the holder's; all fields stay null until init.
	 */
	private DiskCache() {
	}

	/**
	 * 初始化各个磁盘缓存以及文件路径索引
	 */
	public void init(Context context) {

		// The four calls differ only in type code, directory suffix and limit. The 20 MiB, 10 MiB
		// and 10 MiB limits go to DiskLruCache.open, while type 4 turns the 50 into pathIndex's
		// entry count. Every read and write in this class touches value index 0 only.
		openCache(1, context, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 160), 1, 1, 20 *1024 * 1024L);

		openCache(2, context, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 128), 1, 1, 10 *1024 * 1024L);
		openCache(3, context, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 207), 1, 1, 10* 1024 * 1024L);
		openCache(4, context, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 93), 1, 1, 50);
	}

	/**
	 * 将InputStream写入到primaryCach中，key为adId
	 */
	public boolean putPrimary(String adId, InputStream inputStream) {
		return writeToCache(primaryCache, adId, inputStream);
	}

	/**
	 * 将InputStream写入到secondaryCache中，key为adId
	 */
	public boolean putSecondary(String adId, InputStream inputStream) {
		return writeToCache(secondaryCache, adId, inputStream);
	}

	/**
	 * 将InputStream写入到tertiaryCache中，key为adId
	 */
	public boolean putInTertiary(String adId, InputStream inputStream) {
		return writeToCache(tertiaryCache, adId, inputStream);
	}

	/**
	 * A non-empty indexed path for the hashed id returns true at once, without reading the stream.
	 * Otherwise the stream is unzipped into cacheDir/<hash>, and the path is recorded only when
	 * ZipUtils.unzip reports success. Any exception, including one raised before init, yields
	 * false.
	 */
	public boolean putFile(String adId, InputStream inputStream) {
		try {
			String key = hashKey(adId);
			String path = pathIndex.get(key);
			if (!TextUtils.isEmpty(path)) {
				return true;
			}

			path = cacheDir.getAbsolutePath().concat(File.separator).concat(key);
			if (ZipUtils.unzip(path, inputStream)) {
				pathIndex.put(key, path);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Asks primaryCache for the file holding value 0 of the hashed entry; any exception is logged
	 * and becomes null.
	 */
	public File getFile(String adId) {
		try {
			String key = hashKey(adId);
			return primaryCache.getFile(key, 0);
		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 114) + e.getMessage());
			return null;
		} finally {
			DiskLruCache.closeSnapshot(null);
		}
	}

	/**
	 * An index hit returns at once. On a miss it probes cacheDir/<hash> on disk: a missing file
	 * gives "" and leaves the index unchanged.
	 */
	public String getFilePath(String key) {
		key = hashKey(key);
		String path = pathIndex.get(key);
		if (!TextUtils.isEmpty(path)) {
			return path;
		}
		path = cacheDir.getAbsolutePath().concat(File.separator).concat(key);
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		path = file.getAbsolutePath();
		// Recording the path can push pathIndex past 50 entries. The least recently used path is
		// then evicted, and entryRemoved deletes its file.
		pathIndex.put(key, path);
		return path;
	}

	/**
	 * 对adId计算摘要，得到16进制的字符串
	 */
	public String hashKey(String adId) {
		String key;

		if (TextUtils.isEmpty(adId)) {
			return "";
		}
		try {
			final MessageDigest digest = MessageDigest.getInstance(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 169));
			digest.update(adId.getBytes());
			key = bytesToHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			key = String.valueOf(adId.hashCode());
		} catch (Exception e) {
			key = String.valueOf(adId.hashCode());
		}
		return key;
	}

	/**
	 * 判断secondaryCache中是否有对应的信息
	 */
	public boolean hasSecondary(String adId) {
		return contains(secondaryCache, adId);
	}

	/**
	 * 判断primaryCache中是否有对应的信息
	 */
	public boolean hasPrimary(String adId) {
		return contains(primaryCache, adId);
	}

	/**
	 * 判断tertiaryCache中是否有对应的信息
	 */
	public boolean hasTertiary(String adId) {
		return contains(tertiaryCache, adId);
	}

	/**
	 * 打开对应类型的磁盘缓存，类型4时建立文件路径索引
	 *
	 * @param adType    标志缓存类型(1:primary/2:secondary/3:tertiary/4:文件路径索引)
	 * @param option    缓存目录的名称
	 */
	private void openCache(int adType, Context context, String option, int value, int count, long maxSize) {
		// option is appended with no separator. It must therefore begin with one for the directory
		// to sit inside the app cache dir.
		String path = context.getCacheDir().getAbsolutePath() + option;
		File imageDir = new File(path);

		// mkdir creates only the last path level. If it fails, the next exists check skips opening
		// and the matching field stays null.
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}
		if (imageDir.exists()) {
			try {
				// The type code picks which field is filled; any other code opens nothing.
				if (adType == 1) {
					primaryCache = DiskLruCache.open(imageDir, value, count, maxSize);
				} else if (adType == 2) {
					secondaryCache = DiskLruCache.open(imageDir, value, count, maxSize);
				} else if (adType == 3) {
					tertiaryCache = DiskLruCache.open(imageDir, value, count, maxSize);
				} else if (adType == 4) {
					cacheDir = imageDir;
					// maxSize is cast to int and used as the entry count, so 50 allows 50 paths.
					pathIndex = new LruCache<String, String>((int) maxSize) {
						@Override
						public void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
							LogUtil.log(TAG, key + com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 82) + oldValue + com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 59) + newValue);
							// evicted is true only when LruCache drops an entry for space.
							// Replacing or removing a key calls this with false and leaves the
							// file on disk.
							if (evicted) {
								ZipUtils.deleteInBackground(oldValue);
							}
						}
					};

					// Seeds the index from files already in the directory, keyed by file name.
					// This matches the index because putFile names each file by its hashed key.
					// Seeding more than 50 files evicts, and so deletes, the ones put earliest.
					File[] files = imageDir.listFiles();
					for (File file : files) {
						pathIndex.put(file.getName(), file.getAbsolutePath());
					}
				}

			} catch (IOException e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 144) + e.getMessage());
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 83) + e.getMessage());
			}
		}
	}

	/**
	 * 将InputStream中的数据写入cache中
	 *
	 * @param inputStream 要写入的数据
	 */
	public boolean writeToCache(DiskLruCache cache, String adId, InputStream inputStream) {
		boolean result = false;
		if (cache == null) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 34));
			return result;
		}
		adId = hashKey(adId);
		DiskLruCache.Editor editor = null;
		BufferedOutputStream outputStream = null;
		BufferedInputStream bufferedInputStream = null;

		try {
			editor = cache.edit(adId);
			if (editor != null) {
				outputStream = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
				bufferedInputStream = new BufferedInputStream(inputStream, 8 * 1024);

				int tmp;
				// Reads one byte at a time, but the buffers on both sides keep each call from
				// reaching the underlying streams.
				while ((tmp = bufferedInputStream.read()) != -1) {
					outputStream.write(tmp);
				}
				outputStream.flush();
				// The flush must come before commit so that bytes still held in the buffer reach
				// the editor's output before the entry is committed.
				editor.commit();
				result = true;
			}
			cache.flush();
		} catch (IOException e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 85) + e.getMessage());
			try {
				if (editor != null) {
					// After an I/O failure the edit is aborted instead of committed, and the
					// method returns false.
					editor.abort();
				}
			} catch (Exception e1) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 116) + e.getMessage());
			}
		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 56) + e.getMessage());

		} finally {
			try {
				StreamUtil.close(outputStream);
				StreamUtil.close(bufferedInputStream);
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 194) + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 通过primaryCache获取相应信息的InputStream,(采用缓存文件的第一条) 转为byte数组
	 */
	public byte[] readBytes(String adId) {
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			String hashKey = hashKey(adId);
			snapshot = primaryCache.get(hashKey);
			inputStream = snapshot.getInputStream(0);
			if (inputStream != null) {
				byteArrayOutputStream = new ByteArrayOutputStream();
				// The buffer is sized to the whole entry, so a 3000-byte entry gets a 3000-byte
				// buffer and normally reads in one pass.
				int totalBytes = (int) snapshot.getLength(0);
				// 缓冲区至少1字节，避免空条目时read一直返回0
				int bufferSize = Math.max(totalBytes, 1);
				byte[] buf = new byte[bufferSize];
				inputStream.mark(totalBytes);

				int len;
				while ((len = inputStream.read(buf, 0, bufferSize)) != -1) {
					byteArrayOutputStream.write(buf, 0, len);

				}
				byteArrayOutputStream.flush();
				return byteArrayOutputStream.toByteArray();
			}
		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 87) + e.getMessage());
		} finally {
			DiskLruCache.closeSnapshot(snapshot);
			try {
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 112) + e.getMessage());
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 223) + e.getMessage());
			}
		}

		return null;
	}

	/**
	 * 读取primaryCache中图片的宽和高(只解码边界)
	 *
	 * @return {宽, 高}
	 */
	public int[] getImageSize(String adId) {

		if (TextUtils.isEmpty(adId)) {
			return null;
		}

		if (primaryCache == null) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 190));
			return null;
		}

		int[] size = null;
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			String hashKey = hashKey(adId);
			snapshot = primaryCache.get(hashKey);
			if (snapshot == null) {
				return null;
			}

			inputStream = snapshot.getInputStream(0);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			size = new int[]{options.outWidth, options.outHeight};

		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 74) + e.getMessage());
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 147) + e.getMessage());
			}
			try {
				if (snapshot != null) {
					snapshot.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 132) + e.getMessage());
			}
		}

		return size;
	}

	/**
	 * 通过primaryCache获取相应信息的InputStream,(采用缓存文件的第一条) 转为Bitmap
	 */
	public Bitmap decodeBitmap(String adId) {

		if (TextUtils.isEmpty(adId)) {
			return null;
		}

		if (primaryCache == null) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 171));
			return null;
		}

		Bitmap bitmap = null;
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			String hashKey = hashKey(adId);
			snapshot = primaryCache.get(hashKey);
			if (snapshot == null) {
				return null;
			}

			inputStream = snapshot.getInputStream(0);
			bitmap = BitmapFactory.decodeStream(inputStream);

		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 236) + e.getMessage());
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 132) + e.getMessage());
			}
			try {
				if (snapshot != null) {
					snapshot.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 213) + e.getMessage());
			}
		}

		return bitmap;
	}

	/**
	 * 功能同decodeBitmap,但在inSampleSize大于1时按inSampleSize采样解码
	 *
	 * @param inSampleSize 采样系数
	 */
	public Bitmap decodeBitmapSampled(String key, int inSampleSize) {

		if (TextUtils.isEmpty(key)) {
			return null;
		}

		if (primaryCache == null) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 10));
			return null;
		}

		Bitmap bitmap = null;
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			String hashKey = hashKey(key);
			snapshot = primaryCache.get(hashKey);
			if (snapshot != null) {
				if (inSampleSize > 1) {
					inputStream = snapshot.getInputStream(0);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = inSampleSize;
					bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				} else {
					inputStream = snapshot.getInputStream(0);
					bitmap = BitmapFactory.decodeStream(inputStream);
				}
			}

		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 82) + e.getMessage());
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 232) + e.getMessage());
			}
			try {
				if (snapshot != null) {
					snapshot.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 148) + e.getMessage());
			}
		}
		return bitmap;
	}

	/**
	 * 传入一个宽和高, 获得压缩的系数
	 *
	 * @param reqWidth  所期望的宽
	 * @param reqHeight 所期望的高
	 */
	public int getSampleSize(String key, float reqWidth, float reqHeight) {
		if (TextUtils.isEmpty(key) || (reqWidth == 0 && reqHeight == 0)) {
			return 1;
		}

		if (primaryCache == null) {
			LogUtil.log(DiskCache.TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 107));
			return 1;
		}

		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			String hashKey = hashKey(key);
			snapshot = primaryCache.get(hashKey);
			if (snapshot != null) {
				inputStream = snapshot.getInputStream(0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);

				// A zero request on one side sets that ratio to 1. Since min is taken next, the
				// result can then never exceed 1, so the method returns 1.
				int widthRatio = (reqWidth == 0) ? 1 : (int) Math.floor(options.outWidth / reqWidth);
				int heightRatio = (reqHeight == 0) ? 1 : (int) Math.floor(options.outHeight / reqHeight);
				int sampleSize = Math.min(widthRatio, heightRatio);
				// A ratio of 0, for an image smaller than the request, or of 1 falls through to
				// return 1, meaning no shrinking.
				if (sampleSize > 1) {
					return sampleSize;
				}
			}

		} catch (Exception e) {
			LogUtil.log(DiskCache.TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 123) + e.getMessage());
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogUtil.log(DiskCache.TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 231) + e.getMessage());
			}
			try {
				if (snapshot != null) {
					snapshot.close();
				}
			} catch (Exception e) {
				LogUtil.log(DiskCache.TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 230) + e.getMessage());
			}
		}

		return 1;
	}

	/**
	 * 通过primaryCache获取对应缓存条目的可读字节数
	 */
	public int getAvailableBytes(String key) {
		int result = -1;

		if (TextUtils.isEmpty(key)) {
			return result;
		}
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			if (primaryCache == null) {
				return result;
			}

			snapshot = primaryCache.get(hashKey(key));
			if (snapshot == null) {
				return result;
			}

			inputStream = snapshot.getInputStream(0);
			if (inputStream == null) {
				return result;
			}
			result = inputStream.available();
		} catch (Exception e) {
			LogUtil.e(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 58) + e.getMessage());
		} finally {
			try {
				StreamUtil.close(inputStream, snapshot);
			} catch (Exception e) {
				LogUtil.e(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 237) + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 异步获取缓存内容，key为空或primaryCache未打开时直接回调并返回
	 */
	public void fetchAsync(String adId, int channelId, NetworkException callback) {
		if (TextUtils.isEmpty(adId) || primaryCache == null) {
			if (callback != null)
				callback.onResult(adId, null);
			return;
		}
		ThreadManager.execute(new FetchTask(adId, channelId, callback));
	}

	/**
	 * 判断指定cache中是否存在对应的缓存
	 */
	public boolean contains(DiskLruCache cache, String adId) {
		if (TextUtils.isEmpty(adId)) {
			return false;
		}

		if (cache == null) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 252));
			return false;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			String key = hashKey(adId);

			if (TextUtils.isEmpty(key)) {
				return false;
			}

			snapshot = cache.get(key);
			if (snapshot != null) {
				return true;
			}
		} catch (IOException e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 224) + e.getMessage());
		} catch (Exception e) {
			LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 129) + e.getMessage());
		} finally {
			try {
				if (snapshot != null) {
					snapshot.close();
				}
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 123) + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * 返回primaryCache中尚未缓存的adId列表
	 */
	public ArrayList<String> filterMissing(ArrayList<String> adIdList) {
		if (adIdList != null && !adIdList.isEmpty()){
			ArrayList<String> needDownloadAdIdList = new ArrayList<String>();
			for (String adId : adIdList) {
				if (!hasPrimary(adId)) {
					needDownloadAdIdList.add(adId);
				}
			}
			return needDownloadAdIdList;
		}
		return null;
	}

	/**
	 * 获取成功缓存的tertiary数据的路径
	 */
	public String getTertiaryPath(Context context, String adId) {
		if (hasTertiary(adId)) {
			try {
				return context.getCacheDir().getAbsolutePath() + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 131) + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 75) + hashKey(adId) + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 227);
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 67) + e.getMessage());
			}
		}
		return "";
	}

	/**
	 * 获取成功缓存的secondary数据的路径，如果没有着返回的是空字符串
	 */
	public String getSecondaryPath(Context context, String adId) {
		if (hasSecondary(adId)) {
			try {
				return context.getCacheDir().getAbsolutePath() + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 61) + com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 230) + hashKey(adId) + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 110);
			} catch (Exception e) {
				LogUtil.log(TAG, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 211) + e.getMessage());
			}
		}
		return "";
	}

	/**
	 * byte数组转为16进制String
	 */
	private String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a signed byte -1 into 255, giving "ff" instead of a negative
			// value.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			// Single digits are padded, so 0x0A becomes "0a" rather than "a".
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * key不为空且primaryCache已打开(或没有回调)时异步请求，否则直接回调
	 */
	public void requestAsync(String uri, int timeout, NetworkException callback) {
		if (!TextUtils.isEmpty(uri) && primaryCache != null || callback == null) {
			ThreadManager.execute(new FetchTask(uri, timeout, callback));
			return;
		}
		callback.onResult(uri, null);
	}
}
