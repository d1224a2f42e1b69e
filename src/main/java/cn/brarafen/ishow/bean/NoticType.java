/*
 * A serializable holder for one reminder entry: an id, an int type, an is_warn flag, a start time,
 * five separate reminder time slots, a name and a moreDay count, each behind a getter and setter.
 * All times are long values stored exactly as given. No unit conversion or ordering check happens
 * here, so warn_time1 through warn_time5 need not be increasing or set at all.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class NoticType implements Serializable {
    /**
     * The id is a long, unlike the int ids used by most beans in this package.
     */
    private long warn_id;
    private int type;
    /**
     * This is an int flag, and any value is accepted by its setter.
     */
    private int is_warn;
    private long start_time;
    /**
     * The five reminder slots are independent fields, not an array. Adding a sixth would need a
     * new field plus its own getter and setter.
     */
    private long warn_time1;
    private long warn_time2;
    private long warn_time3;
    private long warn_time4;
    private long warn_time5;
    private String warn_name;
    /**
     * This is the only camelCase field, so its accessors are getMoreDay/setMoreDay rather than the
     * underscore style used for the other properties.
     */
    private int moreDay;

    public long getWarn_id() {
        return warn_id;
    }

    public void setWarn_id(long warn_id) {
        this.warn_id = warn_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_warn() {
        return is_warn;
    }

    public void setIs_warn(int is_warn) {
        this.is_warn = is_warn;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getWarn_time1() {
        return warn_time1;
    }

    public void setWarn_time1(long warn_time1) {
        this.warn_time1 = warn_time1;
    }

    public long getWarn_time2() {
        return warn_time2;
    }

    public void setWarn_time2(long warn_time2) {
        this.warn_time2 = warn_time2;
    }

    public long getWarn_time3() {
        return warn_time3;
    }

    public void setWarn_time3(long warn_time3) {
        this.warn_time3 = warn_time3;
    }

    public long getWarn_time4() {
        return warn_time4;
    }

    public void setWarn_time4(long warn_time4) {
        this.warn_time4 = warn_time4;
    }

    public long getWarn_time5() {
        return warn_time5;
    }

    public void setWarn_time5(long warn_time5) {
        this.warn_time5 = warn_time5;
    }

    public String getWarn_name() {
        return warn_name;
    }

    public void setWarn_name(String warn_name) {
        this.warn_name = warn_name;
    }

    public int getMoreDay() {
        return moreDay;
    }

    public void setMoreDay(int moreDay) {
        this.moreDay = moreDay;
    }
}
