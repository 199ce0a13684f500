// Stand-in for the Baidu location SDK (com.baidu.location, LocSDK 6.x/7.x), which is not served from any registry
// here. Only the members the app calls; of the options only the scan span changes what LocationClient does.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;
    private boolean needDeviceDirect;
    private boolean ignoreKillProcess = true;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 a started client gives one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    int getScanSpan() {
        return scanSpan;
    }

    @Override
    public String toString() {
        return "LocationClientOption{mode=" + locationMode + ", openGps=" + openGps + ", coorType=" + coorType
                + ", scanSpan=" + scanSpan + ", needAddress=" + needAddress + ", needDeviceDirect="
                + needDeviceDirect + ", ignoreKillProcess=" + ignoreKillProcess + "}";
    }
}
