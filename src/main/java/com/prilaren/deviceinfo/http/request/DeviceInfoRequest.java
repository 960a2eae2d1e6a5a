/*
 * Plain holder of the device fields sent in the device-info upload, all public strings filled in
 * by whoever builds it. toString lists every field as name=value in declaration order, and string
 * concatenation prints unset fields as null.
 */
package com.prilaren.deviceinfo.http.request;

/** What the device-info upload tells of a device whose chip is in no CPU list. */
public class DeviceInfoRequest {
    public String model;
    public String marketName;
    public String brand;
    public String manufacturer;
    public String product;
    public String device;
    public String board;
    public String cpuBrand;
    public String cpuName;
    public String hardware;
    public String platform;
    public String jsonModel;

    @Override
    public String toString() {
        return "DeviceInfoRequest{model=" + model + ", marketName=" + marketName + ", brand=" + brand
                + ", manufacturer=" + manufacturer + ", product=" + product + ", device=" + device
                + ", board=" + board + ", cpuBrand=" + cpuBrand + ", cpuName=" + cpuName
                + ", hardware=" + hardware + ", platform=" + platform + ", jsonModel=" + jsonModel + "}";
    }
}
