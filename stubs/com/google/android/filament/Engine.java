/*
 * Every create method returns an inert new object whose surface and flags arguments are ignored,
 * and flushAndWait and each destroy method have empty bodies, unlike Filament, where these own
 * native resources and flushAndWait blocks until queued commands run.
 */
package com.google.android.filament;

/**
 * Stand-in for Google Filament's Engine (the renderer; Filament is not served). Makes the renderer's objects; the stand-in runs no GPU commands, so destroying and flushing have nothing to do.
 */
public class Engine {
    private final TransformManager transformManager = new TransformManager();

    private Engine() {
    }

    public static Engine create() {
        return new Engine();
    }

    public Renderer createRenderer() {
        return new Renderer();
    }

    public Scene createScene() {
        return new Scene();
    }

    public View createView() {
        return new View();
    }

    public Camera createCamera() {
        return new Camera();
    }

    public SwapChain createSwapChain(Object surface) {
        return new SwapChain();
    }

    public SwapChain createSwapChain(Object surface, long flags) {
        return new SwapChain();
    }

    public Fence createFence(Fence.Type type) {
        return new Fence();
    }

    public TransformManager getTransformManager() {
        return transformManager;
    }

    public void flushAndWait() {
    }

    public void destroySwapChain(SwapChain swapChain) {
    }

    public void destroyRenderer(Renderer renderer) {
    }

    public void destroyView(View view) {
    }

    public void destroyScene(Scene scene) {
    }

    public void destroyCamera(Camera camera) {
    }

    public void destroyMaterial(Material material) {
    }

    public void destroyMaterialInstance(MaterialInstance materialInstance) {
    }

    public void destroyTexture(Texture texture) {
    }

    public void destroyIndexBuffer(IndexBuffer indexBuffer) {
    }

    public void destroyVertexBuffer(VertexBuffer vertexBuffer) {
    }

    public void destroyIndirectLight(IndirectLight indirectLight) {
    }

    public void destroySkybox(Skybox skybox) {
    }

    public void destroyEntity(@Entity int entity) {
    }

    public void destroy() {
    }
}
