package ble.base.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * One event of the app: a code (see the fragments' onMessage) and its data.
 */
public class EventMessage {
    private final int code;
    private final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static void post(int code, Object data) {
        EventBus.getDefault().post(new EventMessage(code, data));
    }
}
