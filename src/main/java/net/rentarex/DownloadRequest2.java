/*
 * Downloads a file over the CDN request path, resuming from the length of a partial temp file
 * through a Range header. Both constructors add a P2P CDN interceptor, which makes the request
 * dirty and so sends it through a dedicated client. A caller either calls prepareListener to start
 * an asynchronous download reported to the DownloadCallback, or calls executeDownload to run it
 * synchronously and get a DownloadResult. In both paths the task's downloader becomes the
 * ResponseParser and is linked with the callback in both directions.
 */
package net.rentarex;

import com.netease.cloudmusic.network.interceptor.ThunderP2PCdnInterceptor;

import java.io.File;
import java.io.IOException;

import app.net.callback.DownloadCallback;
import common.ABTestNames;
import download.DownloadResult;
import download.DownloadTask;
import download.RequestItem;
import app.network.error.BaseCheckedException;
import okhttp3.Interceptor;
import okhttp3.Response;
import app.download4.FileDownloadResponseHandler;
import app.download4.StreamParser;
import response.HttpResponse;
import util.DefaultConfig;

public class DownloadRequest2 extends CDNRequest<DownloadRequest2> {
	private final DownloadCallback cacheEntry;
	private final DownloadTask source;
	// A silent download is one the user did not ask for, e.g. a bundle fetched in the background.
	private boolean silentDownload;

	public DownloadRequest2(DownloadTask source, DownloadCallback callback) {
		super(source.url);
		this.source = source;
		this.cacheEntry = callback;
		File resumed = source.tempFile;
		// No temp file gives -1, which means no Range header; an empty existing file gives 0 and
		// so "bytes=0-".
		long size = resumed != null ? resumed.length() : -1L;
		this.setRange(size);
		this.addCdnInterceptor();
		this.addItem(new RequestItem("audioabtest", ABTestNames.getInstance().getAudioTestValue()));
	}

	public DownloadRequest2(String url, long length) {
		super(url);
		this.cacheEntry = null;
		this.source = null;
		this.setRange(length);
		this.addCdnInterceptor();
	}

	// A negative length means there is nothing to resume
	private void setRange(long resumed) {
		this.addHeader("Referer", DefaultConfig.REFERER);
		if (resumed >= 0L) {
			this.addHeader("Range", "bytes=" + resumed + "-");
		}

	}

	private void addCdnInterceptor() {
		Interceptor i = new ThunderP2PCdnInterceptor();
		this.addInterceptor(i);
	}

	@Deprecated
	public HttpResponse executeDeprecated() throws IOException, BaseCheckedException {
		this.listener = StreamParser.getInstance();
		return this.execute2();
	}

	public void prepareListener() {
		// The downloader must be installed as the listener before setCacheStrategy enqueues the
		// request, since it parses the response.
		FileDownloadResponseHandler stream = this.source.createDownloader();
		this.listener = stream;
		if (this.cacheEntry != null) {
			stream.setProgressListener(this.cacheEntry);
			this.cacheEntry.setListener((FileDownloadResponseHandler) this.listener);
		}

		// This enqueues the request right away.
		this.setCacheStrategy(this.cacheEntry);
	}

	public DownloadResult executeDownload() throws IOException, BaseCheckedException {
		FileDownloadResponseHandler stream = this.source.createDownloader();
		this.listener = stream;
		if (this.cacheEntry != null) {
			stream.setProgressListener(this.cacheEntry);
			this.cacheEntry.setListener((FileDownloadResponseHandler) this.listener);
		}

		// The request runs synchronously; the raw OkHttp response is then handed to the
		// downloader, which writes the file and builds the result.
		HttpResponse response = this.execute2();
		Response rawResponse = response.getRawResponse();
		return ((FileDownloadResponseHandler) this.listener).parse(this, rawResponse);
	}

	public void setSilentDownload(boolean silentDownload) {
		this.silentDownload = silentDownload;
	}

	public boolean isSilentDownload() {
		return silentDownload;
	}

	@Override
	protected String getTag() {
		return "network#downloadRequestRedirect";
	}

	@Override
	public boolean isNoCache() {
		return true;
	}
}
