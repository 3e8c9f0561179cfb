package com.google.android.filament.android;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.filament.SwapChain;

/**
 * Stand-in for Google Filament's UiHelper (the renderer; Filament is not served). Ties a SurfaceView to the RendererCallback. The stand-in takes the view's layout for its surface: the first time the view has a size the callback hears onNativeWindowChanged (with the holder's Surface, or an empty one where the host has none), then onResized at each new size; detach() ends it with onDetachedFromSurface.
 */
public class UiHelper {
    private RendererCallback renderCallback;
    private boolean opaque = true;
    private SurfaceView view;
    private Surface surface;
    private int width;
    private int height;

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            resize(right - left, bottom - top);
        }
    };

    public UiHelper(ContextErrorPolicy policy) {
    }

    public enum ContextErrorPolicy {
        DONT_CHECK
    }

    public interface RendererCallback {
        void onNativeWindowChanged(Surface surface);

        void onDetachedFromSurface();

        void onResized(int width, int height);
    }

    public RendererCallback getRenderCallback() {
        return renderCallback;
    }

    public void setRenderCallback(RendererCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public long getSwapChainFlags() {
        return opaque ? 0 : SwapChain.CONFIG_TRANSPARENT;
    }

    public boolean isReadyToRender() {
        return surface != null;
    }

    public void attachTo(SurfaceView view) {
        this.view = view;
        view.addOnLayoutChangeListener(layoutListener);
        resize(view.getWidth(), view.getHeight());
    }

    private void resize(int newWidth, int newHeight) {
        if (newWidth <= 0 || newHeight <= 0 || (surface != null && newWidth == width && newHeight == height)) {
            return;
        }
        if (surface == null) {
            surface = view.getHolder().getSurface();
            if (surface == null) {
                surface = new Surface();
            }
            renderCallback.onNativeWindowChanged(surface);
        }
        width = newWidth;
        height = newHeight;
        renderCallback.onResized(width, height);
    }

    public void detach() {
        if (view != null) {
            view.removeOnLayoutChangeListener(layoutListener);
            view = null;
        }
        if (surface != null) {
            surface = null;
            renderCallback.onDetachedFromSurface();
        }
    }
}
