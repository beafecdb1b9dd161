/*
 * Runs conversions in VideoConvertService through a bound connection. convert marks a job as
 * running; if the service is not connected yet, it stores the paths and binds, and
 * onServiceConnected starts the stored job. The service reports on serviceListener, a binder stub.
 * On every way a job can end (success, failure, abort, an error code, a RemoteException, a
 * disconnect or a failed bind), converting is cleared before the ConvertListener is told. cancel
 * stops a job, and release unbinds.
 */
package com.baidu.tieba.video.convert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The client of VideoConvertService: binds it on the first conversion, starts conversions
 * there and hands its reports to a ConvertListener.
 */
public class VideoCompressor {

    private final Context context;
    private ConvertListener convertListener;
    private VideoConvertServiceInterface service;
    private boolean bound = false;
    /**
     * volatile makes each write visible to any thread that calls isConverting.
     */
    private volatile boolean converting = false;
    /** A conversion asked for before the service was connected. */
    private String pendingInput;
    /**
     * Stored together with pendingInput; only pendingInput is checked to see whether a job is
     * waiting.
     */
    private String pendingOutput;

    /**
     * The service reports over this binder.
     */
    private final VideoConvertListener.VideoConvertListenerStub serviceListener = new VideoConvertListener.VideoConvertListenerStub() {
        @Override
        public void onSuccess() {
            converting = false;
            if (convertListener != null) {
                convertListener.onConvertSuccess();
            }
        }

        @Override
        public void onFailure() {
            converting = false;
            if (convertListener != null) {
                convertListener.onConvertFailed();
            }
        }

        @Override
        public void onProgress(int percent) {
            if (convertListener != null) {
                convertListener.onConvertProgress(percent);
            }
        }

        @Override
        public void onAborted() {
            converting = false;
            if (convertListener != null) {
                convertListener.onConvertCancelled();
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = VideoConvertServiceInterface.VideoConvertServiceStub.asInterface(binder);
            // Only one waiting job is kept: a second convert before the connection replaces the
            // stored paths.
            if (pendingInput != null) {
                String input = pendingInput;
                String output = pendingOutput;
                // Cleared before starting, so a later reconnection does not run the same job
                // again.
                pendingInput = null;
                pendingOutput = null;
                startConvert(input, output);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // A disconnect during a job is reported once as a failure, since converting is cleared
            // first.
            if (converting) {
                converting = false;
                if (convertListener != null) {
                    convertListener.onConvertFailed();
                }
            }
        }
    };

    public VideoCompressor(Context context) {
        this.context = context;
    }

    public void setConvertListener(ConvertListener listener) {
        convertListener = listener;
    }

    public boolean isConverting() {
        return converting;
    }

    /**
     * Converts inputPath into outputPath in the service; the listener hears how it goes.
     */
    public void convert(String inputPath, String outputPath) {
        // The start is reported before anyone knows whether the service can run the job, so the
        // listener may get onConvertStart and then an immediate failure or error.
        converting = true;
        if (convertListener != null) {
            convertListener.onConvertStart();
        }
        if (service != null) {
            startConvert(inputPath, outputPath);
            return;
        }
        pendingInput = inputPath;
        pendingOutput = outputPath;
        // When a bind is already under way, only the stored paths change, and the waiting
        // connection picks them up.
        if (!bound) {
            bound = context.bindService(new Intent(context, VideoConvertService.class), connection,
                    Context.BIND_AUTO_CREATE);
            // bindService returned false, so nothing will connect; the stored job is dropped and
            // reported as failed.
            if (!bound) {
                pendingInput = null;
                pendingOutput = null;
                converting = false;
                if (convertListener != null) {
                    convertListener.onConvertFailed();
                }
            }
        }
    }

    private void startConvert(String inputPath, String outputPath) {
        if (service == null) {
            converting = false;
            if (convertListener != null) {
                convertListener.onConvertFailed();
            }
            return;
        }
        try {
            // Set on each start, so the service reports this job to this compressor's stub.
            service.setListener(serviceListener);
            int result = service.startConvert(inputPath, outputPath);
            // A refusal code goes to onConvertError with that code, not to onConvertFailed.
            if (result != VideoConvertService.PERFORM_SUCCESS) {
                converting = false;
                if (convertListener != null) {
                    convertListener.onConvertError(result);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            converting = false;
            if (convertListener != null) {
                convertListener.onConvertFailed();
            }
        }
    }

    /**
     * Stops the running conversion; the listener hears onConvertCancelled when it has stopped.
     */
    public void cancel() {
        // Clearing the stored paths first means a job still waiting for the connection never
        // starts. Without a connected service no onConvertCancelled follows; with one, it comes
        // only through onAborted.
        pendingInput = null;
        pendingOutput = null;
        converting = false;
        if (service != null) {
            try {
                service.abort();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets go of the service; the compressor is not used afterwards.
     */
    public void release() {
        // Unbinds only if the bind succeeded.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
    }
}
