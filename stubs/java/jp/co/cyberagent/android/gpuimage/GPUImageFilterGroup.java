// Stand-in for the GPUImage filter group (not rebuilt): it keeps its filters in order.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    /** Adds a filter. */
    public void addFilter(GPUImageFilter filter) {
        // Keeps null too; GPUImage's group skips it.
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
