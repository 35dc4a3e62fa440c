/*
 * Lists strategy kinds, each with a fixed numeric id exposed through the id field.
 */
package app.strategy;

import android.annotation.SuppressLint;

@SuppressLint("IllegalNamingError")
public enum  StrategyType {
    APM(201),
    HTTP_DNS(202),

    IP_STRATEGY(101),
    SCHEDULE_STRATEGY(102);

    public final int id;
    StrategyType(int id) {
        this.id = id;
    }
}
