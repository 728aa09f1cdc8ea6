/*
 * Parcelable holder for a chosen province, city and district, their codes and a region id, so it
 * can be passed between screens. The parcel constructor reads the seven strings in exactly the
 * order writeToParcel writes them, so adding or reordering a field means changing both together.
 * regionId and districtCode have setters but no getters.
 */
package com.bradevik.yym.yeyingmei2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的省、市、区及其代码
 */
public class City implements Parcelable {
    private String province;
    private String city;
    private String district;
    private String regionId;
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    public City() {
    }

    /**
     * Read order must match writeToParcel field for field; a mismatch shifts every later value
     * into the wrong field.
     */
    protected City(Parcel in) {
        province = in.readString();
        city = in.readString();
        district = in.readString();
        regionId = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        districtCode = in.readString();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // Called by the platform when unpacking a parcel; it delegates to the reading
            // constructor.
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields round-trip as null.
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(regionId);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(districtCode);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
