/*
 * Routes messages in two directions. sendMessage finds the single task registered for a message's
 * cmd, passes the message through the matching rules, and hands it to the custom runner, the HTTP
 * client or the socket client according to the task and message kinds. Responses from any of these
 * come back through dispatchResponsedMessage, which copies the cmd's listeners, sorts them by
 * priority and calls each one on the main thread, stopping early if one aborts. Tasks, listeners
 * and rules each sit behind their own lock, so registration may happen from any thread.
 */
package com.baidu.adp.framework;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.framework.client.HttpClient;
import com.baidu.adp.framework.client.SocketClient;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.listener.SocketMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.framework.rule.MessageRule;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.adp.framework.task.HttpMessageTask;
import com.baidu.adp.framework.task.MessageTask;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The process-wide message bus. A message is run by the one task registered for its cmd; a
 * response goes to the listeners registered for its cmd, in ascending priority, on the main
 * thread.
 */
public class MessageManager {
    /**
     * Created lazily under the class lock by getInstance().
     */
    private static MessageManager sInstance;

    /**
     * Keyed by cmd and guarded by its own monitor, so lookups never see a half-done put.
     */
    private final Map<Integer, MessageTask> mTasks = new HashMap<Integer, MessageTask>();
    private final Map<Integer, List<MessageListener>> mListeners = new HashMap<Integer, List<MessageListener>>();
    /**
     * Rules run in the order they were added; a rule with cmd 0 sees every message.
     */
    private final List<MessageRule> mRules = new ArrayList<MessageRule>();
    /**
     * Identity-based, so an aborted response is matched by the object itself, not by equals(). An
     * entry lives only while that response is being dispatched.
     */
    private final Set<ResponsedMessage<?>> mAborted =
            Collections.newSetFromMap(new IdentityHashMap<ResponsedMessage<?>, Boolean>());
    private final HttpClient mHttpClient = new HttpClient();
    /**
     * Null until setSocketClient is called; until then, messages that are neither custom nor HTTP
     * are not sent.
     */
    private SocketClient mSocketClient;

    private static final Comparator<MessageListener> PRIORITY_ORDER = new Comparator<MessageListener>() {
        @Override
        public int compare(MessageListener lhs, MessageListener rhs) {
            // Ascending getPriority(): priorities 5, -1 and 3 are called in the order -1, 3, 5.
            // Equal priorities keep registration order because Collections.sort is stable.
            return lhs.getPriority() < rhs.getPriority() ? -1 : (lhs.getPriority() == rhs.getPriority() ? 0 : 1);
        }
    };

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    private MessageManager() {
    }

    // ---------------------------------------------------------------- tasks

    /**
     * Binds the task's cmd to it, in place of any task the cmd had.
     */
    public void registerTask(MessageTask task) {
        synchronized (mTasks) {
            mTasks.put(task.getCmd(), task);
        }
    }

    public MessageTask findTask(int cmd) {
        synchronized (mTasks) {
            return mTasks.get(cmd);
        }
    }

    public void addMessageRule(MessageRule rule) {
        synchronized (mRules) {
            mRules.add(rule);
        }
    }

    public void setSocketClient(SocketClient socketClient) {
        mSocketClient = socketClient;
    }

    // ---------------------------------------------------------------- listeners

    public void registerListener(MessageListener listener) {
        // Uses the listener's own cmd; to bind it to another cmd, use the two-argument form.
        registerListener(listener.getCmd(), listener);
    }

    /**
     * Binds the listener to cmd; one listener may be bound to several cmds.
     */
    public void registerListener(int cmd, MessageListener listener) {
        synchronized (mListeners) {
            List<MessageListener> listeners = mListeners.get(cmd);
            if (listeners == null) {
                listeners = new ArrayList<MessageListener>();
                mListeners.put(cmd, listeners);
            }
            // contains() uses equals(), so registering the same listener twice for one cmd leaves
            // a single entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * For a caller off the main thread: the listener is added on the main thread, in turn with the
     * responses being delivered there.
     */
    public void registerListenerFromBackground(final MessageListener listener) {
        if (isMainThread()) {
            registerListener(listener);
            return;
        }
        // Posted to the main looper, so the registration runs between dispatches rather than
        // during one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registerListener(listener);
            }
        });
    }

    /**
     * Removes the listener from every cmd. A listener may do it while it is being called.
     */
    public void unRegisterListener(MessageListener listener) {
        synchronized (mListeners) {
            for (List<MessageListener> listeners : mListeners.values()) {
                // Removing the listener from the live lists makes a dispatch already in progress
                // skip it, because dispatch checks isRegistered before each call.
                listeners.remove(listener);
            }
        }
    }

    // ---------------------------------------------------------------- sending

    /**
     * Runs the task registered for the message's cmd, after the rules have seen the message.
     *
     * @return false if nothing ran it
     */
    public boolean sendMessage(Message message) {
        if (message == null) {
            return false;
        }
        // A message with no task is dropped and logged; the rules never see it.
        MessageTask task = findTask(message.getCmd());
        if (task == null) {
            BdLog.e("no task for cmd " + message.getCmd());
            return false;
        }
        List<MessageRule> rules;
        synchronized (mRules) {
            // The copy lets rules be added while these run, and keeps rule code outside the lock.
            rules = new ArrayList<MessageRule>(mRules);
        }
        for (MessageRule rule : rules) {
            if (rule.getCmd() == 0 || rule.getCmd() == message.getCmd()) {
                // A rule may return a replacement message, which later rules and the client then
                // get, or null to drop the message.
                message = rule.process(message, task);
                if (message == null) {
                    return false;
                }
            }
        }
        // The branch depends on both the task kind and the message kind: an HTTP task paired with
        // a non-HttpMessage falls through to the socket client.
        if (task instanceof CustomMessageTask && message instanceof CustomMessage) {
            runCustomTask((CustomMessage<?>) message, (CustomMessageTask) task);
        } else if (task instanceof HttpMessageTask && message instanceof HttpMessage) {
            mHttpClient.sendMessage((HttpMessage) message, (HttpMessageTask) task);
        } else if (mSocketClient != null) {
            mSocketClient.sendMessage(message, task);
        } else {
            BdLog.e("no client for cmd " + message.getCmd());
            return false;
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runCustomTask(final CustomMessage<?> message, CustomMessageTask task) {
        final CustomMessageTask.CustomRunnable runnable = task.getRunnable();
        if (runnable == null) {
            return;
        }
        // A synchronized task runs on the calling thread; its response still reaches listeners on
        // the main thread through dispatchResponsedMessage.
        if (task.getType() == CustomMessageTask.TASK_TYPE.SYNCHRONIZED) {
            deliverCustomResponse(message, runnable.run(message));
            return;
        }
        // Otherwise the runnable runs on a worker thread, and the response is delivered from
        // onPostExecute.
        new BdAsyncTask<Void, Void, CustomResponsedMessage<?>>() {
            @Override
            protected CustomResponsedMessage<?> doInBackground(Void... params) {
                return runnable.run(message);
            }

            @Override
            protected void onPostExecute(CustomResponsedMessage<?> responsedMessage) {
                deliverCustomResponse(message, responsedMessage);
            }
        }.execute();
    }

    private void deliverCustomResponse(CustomMessage<?> message, CustomResponsedMessage<?> responsedMessage) {
        if (responsedMessage != null) {
            // The original message is attached so that self-listeners can match its tag.
            responsedMessage.setOrginalMessage(message);
            dispatchResponsedMessage(responsedMessage);
        }
    }

    // ---------------------------------------------------------------- dispatching

    /**
     * Hands the response to the listeners of its cmd and kind, lowest priority value first, on the
     * main thread (posted there when called from another thread).
     */
    public void dispatchResponsedMessage(final ResponsedMessage<?> responsedMessage) {
        if (responsedMessage == null) {
            return;
        }
        // Re-entering through a post moves the whole dispatch onto the main thread, with the same
        // response object.
        if (!isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchResponsedMessage(responsedMessage);
                }
            });
            return;
        }
        int cmd = responsedMessage.getCmd();
        List<MessageListener> listeners;
        synchronized (mListeners) {
            List<MessageListener> registered = mListeners.get(cmd);
            if (registered == null || registered.isEmpty()) {
                return;
            }
            // Copying lets listeners register or unregister during the loop without changing the
            // iteration.
            listeners = new ArrayList<MessageListener>(registered);
        }
        Collections.sort(listeners, PRIORITY_ORDER);
        try {
            for (MessageListener listener : listeners) {
                // Checked at the top of each turn, so the listener that aborts still finishes its
                // own call.
                if (mAborted.contains(responsedMessage)) {
                    break;
                }
                // A listener unregistered earlier in this dispatch is skipped, and a typed
                // listener gets only its matching response kind.
                if (!isRegistered(cmd, listener) || !isListenerOf(listener, responsedMessage)) {
                    continue;
                }
                if (listener.isSelfListener()) {
                    Message orginal = responsedMessage.getOrginalMessage();
                    // Tags are compared by reference, and a BdUniqueId matches only the same
                    // object, so a self-listener gets only responses to messages sent with its
                    // tag.
                    if (orginal == null || orginal.getTag() != listener.getTag()) {
                        continue;
                    }
                }
                listener.onMessage(responsedMessage);
            }
        } finally {
            // Cleared in finally, so a response object dispatched again is not treated as aborted,
            // even if a listener threw.
            mAborted.remove(responsedMessage);
        }
    }

    /**
     * Called by a listener while it is being called: the listeners after it do not get the response.
     */
    public void abortResponsedMessage(ResponsedMessage<?> responsedMessage) {
        if (responsedMessage != null) {
            mAborted.add(responsedMessage);
        }
    }

    private boolean isRegistered(int cmd, MessageListener listener) {
        synchronized (mListeners) {
            List<MessageListener> registered = mListeners.get(cmd);
            return registered != null && registered.contains(listener);
        }
    }

    private static boolean isListenerOf(MessageListener listener, ResponsedMessage<?> responsedMessage) {
        if (listener instanceof CustomMessageListener) {
            return responsedMessage instanceof CustomResponsedMessage;
        }
        if (listener instanceof HttpMessageListener) {
            return responsedMessage instanceof HttpResponsedMessage;
        }
        if (listener instanceof SocketMessageListener) {
            return responsedMessage instanceof SocketResponsedMessage;
        }
        // A listener of none of the typed kinds takes responses of every kind.
        return true;
    }

    private static boolean isMainThread() {
        // True only on the thread that runs the main Looper; a thread with no Looper gets null and
        // counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
