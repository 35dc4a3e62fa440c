package indicator;

import consumer.IndicatorConsumer;

/**
 * One measurement of the app's state, taken for a consumer; reset drops what it remembered.
 */
public abstract class BaseIndicator<ConsumerType extends IndicatorConsumer, ResultType> {

    public abstract ResultType execute(ConsumerType consumer);

    public abstract void reset();
}
