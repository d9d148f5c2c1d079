/*
 * Holder for one heart-rate reading: a value and a measurement time. The id field is
 * package-private and has only a setter, so code outside this package cannot read it back.
 */
package com.lanriren.band.sqlite;

/**
 * 心率记录，HrDBHelper 的 hr 表中的一行
 */
public class Hr {

    int id;
    /**
     * 心率值
     */
    private int num;
    /**
     * 测量时间
     */
    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
