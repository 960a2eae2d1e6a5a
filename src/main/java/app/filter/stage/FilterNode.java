/*
 * Base stage of the frame pipeline: it holds the shared FrameContext and turns an input frame into
 * an output frame.
 */
package app.filter.stage;

import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;

public abstract class FilterNode {

    public FrameContext context;

    public FilterNode(FrameContext context) {
        this.context = context;
    }

    public abstract TextureFrame process(TextureFrame input, int width, int height);

}
