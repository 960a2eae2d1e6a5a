package com.prilaren.deviceinfo.cpu;

/** A chip as the CPU lists name it, with its performance rank (1 best; 0 for no rank). */
public class CpuBean {
    public String cpuName;
    public int rank;

    @Override
    public String toString() {
        return cpuName + "(" + rank + ")";
    }
}
