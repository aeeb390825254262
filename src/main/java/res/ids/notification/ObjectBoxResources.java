/*
 * Holds two integer constants, assigned once in a static initializer.
 */
package res.ids.notification;

public final class ObjectBoxResources {
    public static final int objectbox_notification;
    public static final int objectbox_stop;

    static {
        objectbox_notification = 2131165348;
        objectbox_stop = 2131165349;
    }
}
