// Stand-in for GPUImage's base filter (an OpenGL renderer, not rebuilt): filters are kept, not drawn.
package jp.co.cyberagent.android.gpuimage;

/**
 * No shaders or drawing here.
 */
public class GPUImageFilter {
}
