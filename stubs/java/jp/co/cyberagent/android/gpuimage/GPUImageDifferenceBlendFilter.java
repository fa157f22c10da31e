// Stand-in for the GPUImage difference blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
}
