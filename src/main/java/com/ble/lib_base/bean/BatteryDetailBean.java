/*
 * Carries one reading of the pack as public mutable fields, mostly text, plus the moment the
 * object was built. Whoever fills it sets the fields after construction, and the getters only
 * return them, so a field left unset reads as null or false. HistoryAct subscribes to the data bus
 * for this type and lists time, total voltage, current and percentage from it.
 */
package com.ble.lib_base.bean;

import java.util.List;

/**
 * One reading of the pack, as the battery, voltage and info tabs show it: values as text in their
 * units (V, A, Ah, °C, %, h, min).
 */
public class BatteryDetailBean {
    /**
     * Stamped once when the object is created, in epoch milliseconds, not when the fields are
     * filled; HistoryAct formats it as HH:mm:ss.
     */
    public final long time = System.currentTimeMillis();
    public String temperatureMax;
    public String temperatureMin;
    public String temperature;
    public String temperatureMOS;
    public String residualCapacity;
    public String fullCapacity;
    public String residualCapacityPercentage;
    public String current;
    public String totalVoltage;
    public String cycles;
    public String SOH;
    public String chargeIntervalNow;
    public String chargeIntervalMore;
    public String dischargeTime;
    public String chargeTime;
    /**
     * Kept as numbers rather than text, unlike the other readings.
     */
    public List<Float> listNTC;
    public String maxVoltage;
    public String minVoltage;
    public String voltageOff;
    public boolean[] balanceStates;
    public String hardwareVersion;
    public String softwareVersion;
    /**
     * Plain flags read through isCharge and isDisCharge; false until set.
     */
    public boolean charge;
    public boolean disCharge;

    public String getTemperatureMax() {
        return temperatureMax;
    }

    public String getTemperatureMin() {
        return temperatureMin;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperatureMOS() {
        return temperatureMOS;
    }

    public String getResidualCapacity() {
        return residualCapacity;
    }

    public String getFullCapacity() {
        return fullCapacity;
    }

    public String getResidualCapacityPercentage() {
        return residualCapacityPercentage;
    }

    public String getCurrent() {
        return current;
    }

    public String getTotalVoltage() {
        return totalVoltage;
    }

    public String getCycles() {
        return cycles;
    }

    public String getSOH() {
        return SOH;
    }

    public String getChargeIntervalNow() {
        return chargeIntervalNow;
    }

    public String getChargeIntervalMore() {
        return chargeIntervalMore;
    }

    public String getDischargeTime() {
        return dischargeTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public List<Float> getListNTC() {
        return listNTC;
    }

    public String getMaxVoltage() {
        return maxVoltage;
    }

    public String getMinVoltage() {
        return minVoltage;
    }

    public String getVoltageOff() {
        return voltageOff;
    }

    public boolean[] getBalanceStates() {
        return balanceStates;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isDisCharge() {
        return disCharge;
    }
}
