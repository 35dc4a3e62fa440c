package consumer;

/**
 * The party an indicator is executed for.
 */
public interface IndicatorConsumer {
}
