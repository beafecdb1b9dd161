/*
 * Keeps one process-wide map from a requested class to the class that should serve it, reached
 * through the eagerly built singleton. Callers register pairs at setup and later ask findTarget or
 * isRegistered.
 */
package com.baidu.next.tieba.framework;

import com.baidu.adp.lib.util.BdLog;

import java.util.HashMap;

public class IntentRegistry {
    private static final IntentRegistry instance = new IntentRegistry();
    private final HashMap<Class<?>, Class<?>> targets = new HashMap<Class<?>, Class<?>>();

    public final static IntentRegistry getInstance() {
        return instance;
    }
    
    private IntentRegistry() {

    }

    public void register(Class<?> inClass, Class<?> outClass) {
        // Replaces any earlier target for inClass without warning.
        targets.put(inClass, outClass);
    }

    public void registerIfAbsent(Class<?> inClass, Class<?> outClass) {
        // The first registration wins; a duplicate is logged and dropped.
        if (!targets.containsKey(inClass)) {
            targets.put(inClass, outClass);
        } else {
            BdLog.e("register Intent failed, " + inClass.getName() +" exist");
        }
    }
    
    public boolean isRegistered(Class<?> inClass) {
        // Also false when inClass was registered with a null target.
        return findTarget(inClass) != null;
    }

    /**
     * 查找IN类对应注册的类
     * 
     * @param inClass
     *            IN类
     * @return 注册的OUT类
     */
    public Class<?> findTarget(Class<?> inClass) {
        Class<?> result = null;
        if (targets != null) {
            result = targets.get(inClass);
        }
        return result;
    }

}
