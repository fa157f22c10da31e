// Stand-in for the GPUImage colour dodge blend filter (not rebuilt).
package jp.co.cyberagent.android.gpuimage;

/**
 * No blend shader here.
 */
public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
