/*
 * Each holder eagerly creates its own processor chain when the holder is constructed.
 */
package pipeline;

public class RegistryHolder {
    private ProcessorChain chain = new ProcessorChain();
}
