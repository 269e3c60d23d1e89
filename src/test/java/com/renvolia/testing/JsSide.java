package com.renvolia.testing;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JavaScript side of React Native, which can't run on the JVM: a CatalystInstance that records
 * the events emitted to JS, queues that run their work at once (but for the JS thread's), and
 * promises that record how they were settled.
 */
public class JsSide {
    /** An event that reached JS through RCTDeviceEventEmitter.emit, or a view's RCTEventEmitter. */
    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        public ReadableMap map() {
            return (ReadableMap) data;
        }
    }

    /** A promise handed to a @ReactMethod: resolved with a value, or rejected with a code. */
    public static class Answer {
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        public final PromiseImpl promise = new PromiseImpl(args -> {
            value = args.length > 0 ? args[0] : null;
            settled = true;
        }, args -> {
            code = ((ReadableMap) args[0]).getString("code");
            message = ((ReadableMap) args[0]).getString("message");
            settled = true;
        });
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();

    public ReactApplicationContext newContext(Context base) {
        ReactApplicationContext context = new ReactApplicationContext(base);
        context.initializeWithInstance(proxy(CatalystInstance.class, (method, args) -> {
            switch (method) {
                case "getJSModule":
                    return proxy((Class<?>) args[0], (jsMethod, jsArgs) -> {
                        if (jsMethod.equals("emit")) {
                            events.add(new Event((String) jsArgs[0], jsArgs[1]));
                        } else if (jsMethod.equals("receiveEvent")) {
                            events.add(new Event((String) jsArgs[1], jsArgs[2]));
                        }
                        return null;
                    });
                case "getReactQueueConfiguration":
                    return proxy(ReactQueueConfiguration.class, (thread, threadArgs) ->
                            proxy(MessageQueueThread.class, (queueMethod, queueArgs) -> {
                                // the JS thread's work goes into the JS runtime (JSI installs), which isn't here
                                if (queueMethod.equals("runOnQueue") && !thread.equals("getJSQueueThread")) {
                                    ((Runnable) queueArgs[0]).run();
                                }
                                return queueMethod.equals("isOnThread") ? true : null;
                            }));
                default:
                    return null;
            }
        }));
        return context;
    }

    public Event lastEvent(String name) {
        Event last = null;
        for (Event event : events) {
            if (event.name.equals(name)) {
                last = event;
            }
        }
        return last;
    }

    interface Handler {
        Object invoke(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Object result = handler.invoke(method.getName(), args);
            if (result == null && method.getReturnType() == boolean.class) {
                return false;
            }
            if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                return 0;
            }
            return result;
        });
    }
}
