package com.baidu.next.tieba.config;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Settings shared by the app's tasks.
 */
public class TaskConfig {
    private static final Executor PARALLEL = Executors.newSingleThreadExecutor();

    /**
     * The one worker lane that the IM socket tasks share, so that their answers are decoded in the
     * order they came.
     */
    public static Executor getParallel() {
        return PARALLEL;
    }
}
