package com.peldetia.muses.utils;

import com.ixbetia.androidlibary.utils.FileManagerUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 文 件 名：DownloadUtils.java
 * 功能描述：  文件下载
 */
public class DownloadUtils {
	/**
	 * 多线程下载
	 * @param path
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	public static boolean download(String path, String filename)
			throws Exception {
		// Starts worker threads that each fill one piece of a file under /muses/images/, sized up
		// front to the server's reported length, and waits for them.
		URL url = new URL(path);
		// 1,获取服务器端要下载的文件的长度
		HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
		// 准备进行连接
		httpUrl.setRequestMethod("GET");
		// 获取文件大小
		int filesize = httpUrl.getContentLength();
		// 断开链接
		httpUrl.disconnect();
		// Splits into 6 pieces, or 7 when the length is not a multiple of 6, e.g. 1000 bytes gives
		// 7 pieces starting at 0, 142, ..., 852; the last one runs to the end (148 bytes).
		int threadCount = 6;
		if (filesize % threadCount != 0) {
			threadCount = threadCount + 1;
		}
		// 用每个线程下载的文件的大小
		int currentsize = filesize / threadCount;
		// 获取手机外置卡存放文件的路径(sdcard/muses/images/xx)
		String downloadDir = FileManagerUtils.getAppPath("/muses/images/");
		// 创建文件夹
		File dir = new File(downloadDir);
		// Creates the whole directory chain if it is missing.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 创建文件
		File file = new File(dir, filename);
		// 以读写方式打开文件
		RandomAccessFile randomfile = new RandomAccessFile(file, "rw");
		// 设置文件长度
		randomfile.setLength(filesize);
		randomfile.close();
		// Each thread gets its own RandomAccessFile, so one thread's seek and writes do not move
		// another thread's file pointer.
		DownLoadThread[] threads = new DownLoadThread[threadCount];
		for (int j = 0; j < threadCount; j++) {
			// 开始的位置
			int startposition = j * currentsize;
			// 以读写方式打开文件
			RandomAccessFile threadfile = new RandomAccessFile(file, "rw");
			// 移动文件指针到指定的位置
			threadfile.seek(startposition);
			threads[j] = new DownLoadThread(j, j == threadCount - 1 ? filesize - startposition : currentsize,
					threadfile, startposition, url);
			threads[j].start();
		}
		// Returns true once every thread has written its piece; errors inside a thread are
		// printed and make the download fail.
		boolean complete = true;
		for (DownLoadThread thread : threads) {
			thread.join();
			complete &= thread.done;
		}
		return complete;
	}
/**
 * 文 件 名：DownLoadThread.java
 * 功能描述：  执行文件下载步骤
 */
	private static class DownLoadThread extends Thread {
		private int threadid;
		private int currentsize;
		private RandomAccessFile threadfile;
		private int startposition;
		private URL url;
		private boolean done;

		/**
		 * Downloads one piece and writes it into its own file handle, which is already positioned
		 * at startposition.
		 */
		public DownLoadThread(int threadid, int currentsize,
				RandomAccessFile threadfile, int startposition, URL url) {
			this.threadid = threadid;
			this.currentsize = currentsize;
			this.threadfile = threadfile;
			this.startposition = startposition;
			this.url = url;
		}

		// 重写 run 的方法
		public void run() {
			try {
				HttpURLConnection httpUrl = (HttpURLConnection) url
						.openConnection();
				httpUrl.setRequestMethod("GET");
				// Asks the server for everything from startposition on; the read loop decides how
				// much of it is kept.
				httpUrl.setRequestProperty("range", "bytes=" + startposition
						+ "-");
				// 获取 httpUrl 的输入流
				InputStream is = httpUrl.getInputStream();
				// 分配缓存区
				byte[] buffer = new byte[1024];
				// 表示 读取的大小
				int length = 0;
				// 已下载的大小
				int downloaded = 0;
				// Stops once at least currentsize bytes are written or the stream ends; reads come
				// in chunks of up to 1024 bytes.
				while (downloaded < currentsize
						&& (length = is.read(buffer)) != -1) {
					// 写
					threadfile.write(buffer, 0, length);
					downloaded += length;
				}
				// 断开连接
				httpUrl.disconnect();
				// 关闭输入流
				is.close();
				threadfile.close();
				done = downloaded >= currentsize;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
