/*
 * Builds a fixed list of five processor instances in construction order, two from one package and
 * three from another. The list is private and typed as Object, so nothing outside this class can
 * reach it directly.
 */
package pipeline;

import java.util.ArrayList;
import java.util.List;

public class ProcessorChain {
    private List<Object> processors = new ArrayList<>();

    public ProcessorChain() {
        processors.add(new processor.PlaceholderZero());
        processors.add(new processor.PlaceholderFour());
        processors.add(new placeholder.PlaceholderOne());
        processors.add(new placeholder.PlaceholderTwo());
        processors.add(new placeholder.PlaceholderThree());
    }
}
