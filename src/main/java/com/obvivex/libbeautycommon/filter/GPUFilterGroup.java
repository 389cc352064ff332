/*
 * Runs a list of GPUDrawFilter objects as a render chain, giving each list index its own
 * framebuffer and an RGBA texture of the output size. init, the size calls and destroy pass on to
 * every non-null filter, and the group remembers that it is initialized so replaceFilter can ready
 * a swapped-in filter at once. onDraw feeds the input texture to the first filter that draws, and
 * each drawn texture to the next. All of these GL calls need the thread that holds the GL context.
 */
package com.obvivex.libbeautycommon.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Draws its filters one after another, each into a framebuffer whose texture feeds the next;
 * onDraw returns the texture of the last. Null entries are skipped. Out of chain mode, only the
 * selected filter type draws, once one is selected.
 */
public class GPUFilterGroup {
    /**
     * The caller's list itself is kept, so later changes to it from either side are seen by the
     * other.
     */
    protected final List<GPUDrawFilter> filters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private int inputWidth, inputHeight, outputWidth, outputHeight;
    private boolean chainMode;
    private boolean initialized;
    private Class<? extends GPUDrawFilter> selectedType;

    public GPUFilterGroup(List<GPUDrawFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUDrawFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * Inserts at index, or appends when index is negative or past the end.
     */
    public void appendFilter(GPUDrawFilter filter, int index) {
        // Unlike addFilter, this accepts a null filter; init, sizing and drawing skip such
        // entries.
        if (index < 0 || index > filters.size()) {
            filters.add(filter);
        } else {
            filters.add(index, filter);
        }
    }

    public List<GPUDrawFilter> getFilters() {
        return filters;
    }

    public GPUDrawFilter findFilter(Class<? extends GPUDrawFilter> type) {
        // Returns the first match in list order; isInstance also matches subclasses of type.
        for (GPUDrawFilter filter : filters) {
            if (type.isInstance(filter)) {
                return filter;
            }
        }
        return null;
    }

    public boolean containsType(Class<? extends GPUDrawFilter> type) {
        return findFilter(type) != null;
    }

    /**
     * The removed filter is returned without being destroyed, so the caller decides its end.
     */
    public GPUDrawFilter removeFilter(Class<? extends GPUDrawFilter> type) {
        GPUDrawFilter filter = findFilter(type);
        if (filter != null) {
            filters.remove(filter);
        }
        return filter;
    }

    /**
     * Puts filter in the place of the first filter of type (or at the end). In a group that is
     * drawing, the new filter is made ready and the old one destroyed.
     */
    public void replaceFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> type) {
        GPUDrawFilter old = findFilter(type);
        // This also returns when type is absent and filter is null, since both sides are then
        // null.
        if (old == filter) {
            return;
        }
        if (old != null) {
            filters.set(filters.indexOf(old), filter);
        } else {
            filters.add(filter);
        }
        if (initialized) {
            // The new filter is made ready and sized before the old program is deleted.
            filter.init();
            filter.onInputSizeChanged(inputWidth, inputHeight);
            filter.onOutputSizeChanged(outputWidth, outputHeight);
            if (old != null) {
                old.destroy();
            }
        }
    }

    public void selectFilter(Class<? extends GPUDrawFilter> type) {
        selectedType = type;
    }

    public void setChainMode(boolean chainMode) {
        this.chainMode = chainMode;
    }

    public void init() {
        for (GPUDrawFilter filter : filters) {
            if (filter != null) {
                filter.init();
            }
        }
        initialized = true;
    }

    public void destroy() {
        initialized = false;
        destroyFramebuffers();
        for (GPUDrawFilter filter : filters) {
            if (filter != null) {
                filter.destroy();
            }
        }
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
        for (GPUDrawFilter filter : filters) {
            if (filter != null) {
                filter.onInputSizeChanged(width, height);
            }
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        destroyFramebuffers();
        // One framebuffer per list slot, null slots included, so slot i draws into
        // frameBuffers[i].
        int size = filters.size();
        frameBuffers = new int[size];
        frameBufferTextures = new int[size];
        GLES20.glGenFramebuffers(size, frameBuffers, 0);
        GLES20.glGenTextures(size, frameBufferTextures, 0);
        for (int i = 0; i < size; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // A null data pointer allocates the texture at the output size without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        // Unbinding leaves the default framebuffer active for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        for (GPUDrawFilter filter : filters) {
            if (filter != null) {
                filter.onOutputSizeChanged(width, height);
            }
        }
    }

    private void destroyFramebuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
            frameBufferTextures = null;
        }
    }

    /**
     * Draws the chain from textureId and returns the texture the last filter drew into (the input
     * when none drew).
     */
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // A list that grew since the last sizing gets new framebuffers at the stored output size;
        // a list that shrank keeps its larger arrays.
        if (frameBuffers == null || frameBuffers.length < filters.size()) {
            onOutputSizeChanged(outputWidth, outputHeight);
        }
        int texture = textureId;
        for (int i = 0; i < filters.size(); i++) {
            GPUDrawFilter filter = filters.get(i);
            // In chain mode every non-null filter draws; otherwise a non-null selected type
            // narrows drawing to filters of that type.
            if (filter == null || (!chainMode && selectedType != null && !selectedType.isInstance(filter))) {
                continue;
            }
            // Example with filters A, null, B in chain mode: A draws the input into slot 0, B
            // reads slot 0's texture and draws into slot 2, and slot 2's texture is returned; a
            // skipped slot leaves the texture unchanged.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            // Each target is cleared to transparent black before its filter draws over it.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.onDraw(texture, cubeBuffer, textureBuffer);
            texture = frameBufferTextures[i];
        }
        // Returns to the default framebuffer so the caller can show the returned texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture;
    }
}
