/*
 * Stand-in for Firebase Storage's com.google.firebase.storage.FileDownloadTask, which can't be had here.
 * It copies <folder>/<path> from the folder that the system property elrazo.storage names to the file, and
 * fails with a StorageException of code object-not-found when there is no such file. Listeners can be removed.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private final List<Object> listeners = new ArrayList<>();

    /**
     * The copy happens here, before the constructor returns, so the task is already finished when
     * getFile hands it back, whereas Firebase downloads in the background and completes later.
     */
    FileDownloadTask(String path, File destinationFile) {
        String folder = System.getProperty("elrazo.storage");
        if (folder == null || !new File(folder, path).isFile()) {
            setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location " + path));
            return;
        }
        try {
            Files.copy(new File(folder, path).toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            setResult(new TaskSnapshot());
        } catch (IOException e) {
            setException(e);
        }
    }

    @Override
    public FileDownloadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        listeners.add(listener);
        super.addOnSuccessListener(new OnSuccessListener<TaskSnapshot>() {
            @Override
            public void onSuccess(TaskSnapshot snapshot) {
                if (listeners.contains(listener)) {
                    listener.onSuccess(snapshot);
                }
            }
        });
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(final OnFailureListener listener) {
        listeners.add(listener);
        super.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (listeners.contains(listener)) {
                    listener.onFailure(e);
                }
            }
        });
        return this;
    }

    public FileDownloadTask removeOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        listeners.remove(listener);
        return this;
    }

    public FileDownloadTask removeOnFailureListener(OnFailureListener listener) {
        listeners.remove(listener);
        return this;
    }

    public class TaskSnapshot {
    }
}
