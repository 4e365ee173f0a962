/*
 * Builds a throwaway EGL display, GLES 2 context and 1x1 pbuffer, and makes them current just long
 * enough to read three GL strings. It then tears everything down and hands the strings to the
 * callback on the calling thread.
 */
package com.fenletix.tool;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads the GPU's renderer, GL version and shading language version from an off-screen GLES 2
 * context.
 */
public class GpuInfoProvider {

    public interface GpuCallback {
        void onGpuInfoReady(String gpuRenderer, String gpuApiVersion, String shaderLevel);
    }

    public static void fetchGpuInfo(GpuCallback callback) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config that supports GLES 2 rendering to a pbuffer; configs[0] then
        // serves both the context and the surface.
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // glGetString needs a current context, and here the context is made current on a surface,
        // so a single pixel is enough.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        String renderer;
        String apiVersion;
        String shaderLevel;
        try {
            EGL14.eglMakeCurrent(display, surface, surface, context);
            renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            apiVersion = GLES20.glGetString(GLES20.GL_VERSION);
            shaderLevel = GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION);
        } finally {
            // Unbinds the context before destroying the surface and the context, and runs even
            // when a GL call throws.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        // Called only after teardown, so if reading the strings throws, the callback is never
        // called.
        callback.onGpuInfoReady(renderer, apiVersion, shaderLevel);
    }
}
