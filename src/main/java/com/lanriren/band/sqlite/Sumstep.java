/*
 * Holds one SUMSTEP row: an optional id, a device string, a long time and four float totals.
 * SumstepDao binds and reads these fields in the same order as the table's columns.
 */
package com.lanriren.band.sqlite;

/** 
 * Entity mapped to table "SUMSTEP".
 */
public class Sumstep {

    /**
     * id stays null for a new object until SumstepDao.updateKeyAfterInsert copies the row id onto
     * it after insert.
     */
    private Long id;
    /** Not-null value. */
    private String device;
    /**
     * time is UNIQUE in the table, so two objects with the same time cannot both be inserted.
     */
    private long time;
    private float mileage;
    /**
     * count is a float here and REAL in the table, unlike the int count column of STEP.
     */
    private float count;
    private float calorie;
    private float runDuration;

    public Sumstep() {
    }

    /**
     * Sets only the key; device stays null and must be set before saving.
     */
    public Sumstep(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order, which SumstepDao.readEntity relies on when
     * it calls this constructor.
     */
    public Sumstep(Long id, String device, long time, float mileage, float count, float calorie, float runDuration) {
        this.id = id;
        this.device = device;
        this.time = time;
        this.mileage = mileage;
        this.count = count;
        this.calorie = calorie;
        this.runDuration = runDuration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getDevice() {
        return device;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDevice(String device) {
        this.device = device;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(float runDuration) {
        this.runDuration = runDuration;
    }

	@Override
	public String toString() {
		return "Sumstep{" +
				"id=" + id +
				", device='" + device + '\'' +
				", time=" + time +
				", mileage=" + mileage +
				", count=" + count +
				", calorie=" + calorie +
				", runDuration=" + runDuration +
				'}';
	}
}
