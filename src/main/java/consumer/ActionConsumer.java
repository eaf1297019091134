package consumer;

import io.reactivex.functions.Consumer;

/**
 * A screen's receiver of bus actions.
 */
public interface ActionConsumer<T> extends Consumer<T> {
}
