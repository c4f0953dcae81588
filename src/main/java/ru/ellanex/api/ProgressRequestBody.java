package ru.ellanex.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

  private static final int DEFAULT_BUFFER_SIZE = 2048;
  private UploadCallbacks mListener;
  private File mFile;
  private int mNumWriteToCalls;
  private String mContentType;

  public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
    mContentType = contentType;
    mFile = file;
    mListener = listener;
  }

  @Override public MediaType contentType() {
    return MediaType.parse(mContentType + "/*");
  }

  /**
   * Reads the file length at call time; writeTo reads it again, so the file should not change
   * between the two calls.
   */
  @Override public long contentLength() {
    return mFile.length();
  }

  @Override public void writeTo(BufferedSink sink) throws IOException {
    mNumWriteToCalls++;
    long fileLength = mFile.length();
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    try (FileInputStream in = new FileInputStream(mFile)) {
      long uploaded = 0;
      int read;
      // Handler bound to the main looper, so that progress callbacks run on the UI thread even
      // though writeTo runs on the network thread.
      Handler handler = new Handler(Looper.getMainLooper());
      while ((read = in.read(buffer)) != -1) {
        //write to sink file

        //update progress on UI thread

        uploaded += read;
        sink.write(buffer, 0, read);
        handler.post(new ProgressUpdater(uploaded, fileLength));
      }
    }
  }

  private class ProgressUpdater implements Runnable {
    private long mUploaded;
    private long mTotal;

    public ProgressUpdater(long uploaded, long total) {
      mUploaded = uploaded;
      mTotal = total;
    }

    @Override public void run() {
      // Multiplying before dividing keeps integer precision: 4096 of 8192 bytes gives 50. An empty
      // file never posts an update, because the read loop ends at once, so mTotal is never zero
      // here.
      mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
    }
  }
public interface UploadCallbacks {
    void onProgressUpdate(int percentage);
    void onError();
  }
}
