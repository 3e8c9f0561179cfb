package com.google.android.filament;

/**
 * Stand-in for Google Filament's View (the renderer; Filament is not served). A scene seen through a camera in a viewport. The stand-in draws only its clear colour (default transparent black).
 */
public class View {
    private final float[] clearColor = new float[4];
    private Camera camera;
    private Scene scene;
    private Viewport viewport = new Viewport(0, 0, 0, 0);
    private DynamicResolutionOptions dynamicResolutionOptions = new DynamicResolutionOptions();

    View() {
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    float[] getClearColor() {
        return clearColor;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void setViewport(Viewport viewport) {
        this.viewport = viewport;
    }

    public DynamicResolutionOptions getDynamicResolutionOptions() {
        return dynamicResolutionOptions;
    }

    public void setDynamicResolutionOptions(DynamicResolutionOptions options) {
        this.dynamicResolutionOptions = options;
    }

    public static class DynamicResolutionOptions {
        public boolean enabled;
    }
}
