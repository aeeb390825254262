package app.common.core.event;

import java.util.List;

/**
 * An event carrying a whole list (code 513: every pack found so far).
 */
public class ListMessage {
    private final int code;
    private final List<?> data;

    public ListMessage(int code, List<?> data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public List<?> getData() {
        return data;
    }
}
