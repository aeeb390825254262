package ble.base.core.util.ble;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.ble.lib_base.bean.BatteryVoltageBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.Subject;

/**
 * What the pack sent: the bytes of the reply being received, and the last readings parsed.
 */
public class BleDataHolder {
    static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    static volatile BatteryDetailBean detail;
    static volatile BatteryVoltageBean voltageBean;
    static volatile List<Float> ntcs = new ArrayList<>();
    static volatile String serial;
    private static Object lastPublished;

    public static BatteryDetailBean getBatteryDetail() {
        return detail;
    }

    public static BatteryVoltageBean getVoltageBean() {
        return voltageBean;
    }

    /**
     * Drops the bytes received that make no whole reply yet.
     */
    public static void clear() {
        received.reset();
    }

    /**
     * Hands a reading to the subject once, however often it is shown.
     */
    public static <T> void publish(Subject<T> subject, T bean) {
        if (bean != lastPublished) {
            lastPublished = bean;
            subject.onNext(bean);
        }
    }
}
