/*
 * Friend entry used by the request and ranking lists. It implements Serializable and all its
 * fields are ints or Strings, so it can be put into an Intent or Bundle as a whole.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class Friend implements Serializable {

    private int fid;
    private String fname;
    /**
     * 头像地址
     */
    private String fpic;
    /**
     * 0 男 1 女
     */
    private int fgender;
    /**
     * 今天的步数
     */
    private int fstep;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFpic() {
        return fpic;
    }

    public void setFpic(String fpic) {
        this.fpic = fpic;
    }

    public int getFgender() {
        return fgender;
    }

    public void setFgender(int fgender) {
        this.fgender = fgender;
    }

    public int getFstep() {
        return fstep;
    }

    public void setFstep(int fstep) {
        this.fstep = fstep;
    }

    /**
     * Returns the same fstep as getFstep. The ranking adapter sorts and displays by this value.
     */
    public int getTodayStep() {
        return fstep;
    }
}
