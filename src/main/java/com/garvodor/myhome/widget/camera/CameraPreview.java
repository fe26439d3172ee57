package com.garvodor.myhome.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Live preview of the back camera. The camera opens when the surface appears (the view shown)
 * and is released when it goes or onStop is called; onStart opens it again. Once the preview
 * runs, OnSurfaceCreateListener gets the size of the preview frames. takePhoto hands the next
 * preview frame (NV21 bytes of that size) to a callback; completeTakePhoto restarts the preview
 * after the callback stopped it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnSurfaceCreateListener {
        /** Width and height of the preview frames, in pixels. */
        void create(int width, int height);
    }

    private Camera camera;
    private OnSurfaceCreateListener listener;
    private boolean surfaceReady = false;
    private boolean flashOn = false;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setListener(OnSurfaceCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    public void onStart() {
        if (surfaceReady) {
            openCamera();
        }
    }

    public void onStop() {
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            flashOn = false;
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            if (listener != null && previewSize != null) {
                listener.create(previewSize.width, previewSize.height);
            }
        } catch (IOException | RuntimeException e) {
            releaseCamera();
        }
    }

    /** The supported size closest in shape to the view, the largest of those. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int viewLong = Math.max(getWidth(), getHeight());
        int viewShort = Math.min(getWidth(), getHeight());
        float viewRatio = viewShort == 0 ? 16f / 9f : (float) viewLong / viewShort;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - viewRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        return (info.orientation - degrees + 360) % 360;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to callback.
     */
    public void takePhoto(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Restarts the preview after a taken frame was handled.
     */
    public void completeTakePhoto() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Turns the torch on or off; returns whether it is now on.
     */
    public boolean switchFlashLight() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return false;
        }
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return flashOn;
    }

    /**
     * Focuses once on what the camera sees.
     */
    public void focus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // A camera without auto focus keeps its fixed focus.
        }
    }
}
