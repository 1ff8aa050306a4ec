// Stand-in for the OpenIM SDK (not served by any registry): handed to each advice the kit makes; names the place it serves.
package com.alibaba.mobileim.aop;

public class Pointcut {

    private final PointCutEnum pointCut;

    public Pointcut(PointCutEnum pointCut) {
        this.pointCut = pointCut;
    }

    public PointCutEnum getPointCut() {
        return pointCut;
    }
}
