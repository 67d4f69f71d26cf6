/*
 * Runs as its own process and converts office documents to HTML through Convert. It reads requests
 * from standard input and prints one result code for each. Each conversion runs on one worker
 * thread while the caller polls until the task is done or its timeout passes. On timeout the whole
 * process exits with status 1. close shuts down the worker and the converter and sets both to
 * null.
 */
package com.syrotro.office;

import application.dcs.Convert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ConvertService {

	private Convert converter;
	private ExecutorService executor;

	public ConvertService() {
		converter = new Convert();
		converter.setHtmlEncoding("UTF-8");
		// A single thread makes conversions on the shared converter run one at a time.
		executor = Executors.newFixedThreadPool(1);
	}

	public int convertToHtml(final String sourceFileName, final String targetFileName) {
		// The default timeout is 180000 ms, which is three minutes.
		return convertToHtml(sourceFileName, targetFileName, 180000l);
	}

	public int convertToHtml(final String sourceFileName, final String targetFileName, long timeout) {
		if (isGC) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			isGC = false;
		}

		long t1 = System.currentTimeMillis();
		FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
			public String call() {
				return String.valueOf(converter.convertMStoHTML(sourceFileName, targetFileName));
			}
		});

		// close sets the executor to null, so a later conversion builds a new pool here.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}

		executor.execute(future);

		// The loop polls without sleeping and compares the elapsed milliseconds against timeout.
		while (!future.isDone()) {
			long t2 = System.currentTimeMillis();
			boolean timeoutFlag = (t2 - t1) >= timeout;
			if (timeoutFlag) {
				System.runFinalization();
				try {
					System.out.print(1);
					System.exit(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 1;
			}
		}

		try {
			// The converter's int result travels as a string through the future and is parsed back
			// here. Any failure returns 1.
			return Integer.parseInt(future.get());
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	public void close() {
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
			executor = null;
		}
		if (converter != null) {
			converter.close();
			converter = null;
		}
	}

	private boolean isGC = false;
	static ConvertService convertService = null;
	static ConvertThread convertThread = new ConvertThread();

	public static void main(String[] args) {
		convertService = new ConvertService();
		convertThread.start();
	}

	static class ConvertThread extends Thread {
		public void run() {
			while (true) {
				try {
					byte[] cont = new byte[1024 * 10];
					int ret = 0;
					int size;
					// 输入流结束前一直读取并处理转换请求
					while ((size = System.in.read(cont)) >= 0) {
						String conString = new String(cont, 0, size, "utf-8");
						String[] conStrings = conString.split("\n");

						String sourceFileName = conStrings[0];   // like E:\works\src\com\yozo\office\copy_1.doc
						String targetFileName = conStrings[1]; // like  E:\works\src\com\yozo\office\copy_1.html
						String t = conStrings[2];
						long timeout = Long.valueOf(t);

						ret = convertService.convertToHtml(sourceFileName, targetFileName, timeout);
						/** 每次转换完成后,清除临时文件* */
						convertService.converter.deleteTempFiles();
						System.out.println(ret);
					}
					System.out.println("finish System.in.read...");
					Thread.sleep(1000);
					System.runFinalization();
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
