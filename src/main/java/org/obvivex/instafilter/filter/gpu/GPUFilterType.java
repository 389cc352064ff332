package org.obvivex.instafilter.filter.gpu;

/**
 * Kinds of GPU filter a camera screen keeps in its list of shader filters.
 */
public enum GPUFilterType {
    NOFILTER
}
