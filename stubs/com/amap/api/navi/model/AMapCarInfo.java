package com.amap.api.navi.model;

/** Stand-in for AMap navigation's vehicle: a type "11" is a motorcycle. */
public class AMapCarInfo {
    private String carType;
    private int motorcycleCC;
    private String carNumber;

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setMotorcycleCC(int motorcycleCC) {
        this.motorcycleCC = motorcycleCC;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
