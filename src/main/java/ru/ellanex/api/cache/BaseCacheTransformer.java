/*
 * Adds a JSON file cache to an RxJava Single. Each successful value is written to disk through
 * Gson and passed on unchanged. When the upstream fails, the last written copy is read back and
 * emitted instead. Subclasses supply the folder, the file name and the typed parse. Write and read
 * build the same path under the app's cache directory only while those answers stay the same
 * between calls. File errors are logged and swallowed, so a failed write does not fail the stream.
 */
package ru.ellanex.api.cache;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import ru.ellanex.core.EllaNexApplication;

import timber.log.Timber;

public abstract class BaseCacheTransformer<T> implements SingleTransformer<T, T> {
    private static final String TAG = "BaseCacheTransformer";

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // The save step runs before the error handler, so an exception thrown while saving is also
        // answered from the cache.
        return upstream
                .map(getSaveFunc())
                .onErrorResumeNext(getCacheErrorFunc());
    }

    private Function<T, T> getSaveFunc() {
        return t -> {
            String path = getCachePath() + getFolderName();
            String jsonStr =  new Gson().toJson(t);
            Log.d(TAG, "json=" + jsonStr);

            File dir = new File(path);
            if (!dir.exists()) {
                Log.d(TAG, "directory not exists");
                // mkdirs creates every missing parent level at once; if it fails, the write below
                // fails too and that is only logged.
                if(!dir.mkdirs()) {
                    Log.e(TAG, "Cant make dirs");
                } else {
                    Log.e(TAG, "made dirs");
                }
            } else {
                Log.d(TAG, "directory exists");
            }

            File file = new File(path, getFileName());
            writeToFile(jsonStr, file);
            return t;
        };
    }

    private Function<Throwable, Single<T>> getCacheErrorFunc() {
        return throwable -> {
            String path = getCachePath() + getFolderName();
            Timber.v("getCacheErrorFunc: path: %s, fileName: %s", path, getFileName());
            File file = new File(path, getFileName());
            // A missing file yields an empty string here rather than an exception, so the parse
            // result decides whether the cache is used.
            String jsonStr = readFromFile(file);
            // Without a cached copy the original error goes on.
            T cached = fromGson(jsonStr, new Gson());
            return cached != null ? Single.just(cached) : Single.error(throwable);
        };
    }

    protected abstract T fromGson(String jsonStr, Gson gson);
    protected abstract String getFolderName();
    protected abstract String getFileName();

    private void writeToFile(String data, File file) {
        Log.d(TAG, "writeToFile");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data);
        }
        catch (IOException e) {
            Log.d(TAG, "e=" + e.getMessage());
        }
        Log.d(TAG, "after writeToFile");
    }

    private String readFromFile(File file) {
        Log.d(TAG, "readFromFile");
        StringBuilder ret = new StringBuilder();
        // Lines are joined without separators; Gson writes compact single-line JSON by default, so
        // files written by the save step lose nothing.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                ret.append(line);
            }
        }
        catch (FileNotFoundException e) {
            Log.d(TAG, "e=" + e.getMessage());
        }
        catch (IOException e) {
            Log.d(TAG, "e=" + e.getMessage());
        }

        return ret.toString();
    }

    private String getCachePath() {
        return EllaNexApplication.getAppContext().getCacheDir().getPath() + File.separator;
    }
}
