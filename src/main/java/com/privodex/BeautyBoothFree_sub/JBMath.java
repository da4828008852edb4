/*
 * Static 2D helpers over PointF: the angle and distance between two points, a polar offset,
 * stepping toward a point, linear interpolation, and control points for a rounded cubic curve. All
 * angles are in radians.
 */
package com.privodex.BeautyBoothFree_sub;

import android.graphics.PointF;

import java.util.ArrayList;

public class JBMath {

	/**
	 * Returns radians in [0, 2π), not degrees: atan2 gives (-π, π], and negative values get 2π
	 * added. From (0,0) to (0,-1), atan2 is -π/2, so the result is 3π/2.
	 */
	public static double getDegreeBetween (PointF p1, PointF p2) {
		double deltaX = p2.x - p1.x;
		double deltaY = p2.y - p1.y;

		double radian = Math.atan2(deltaY, deltaX);

		if (radian < 0) {
			radian = Math.PI * 2 + radian;
		}

		return radian;
	}

	public static double getDistanceBetween(PointF p1, PointF p2) {
		return Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
	}

	/**
	 * Uses the same angle convention as getDegreeBetween; centre (1,1), length 2, angle 0 gives
	 * (3,1).
	 */
	public static PointF getPointFrom (PointF centerPoint, double length, double angle) { // radian
		double x = centerPoint.x + Math.cos(angle) * length;
		double y = centerPoint.y + Math.sin(angle) * length;

		return new PointF((float)x, (float)y);
	}

	/**
	 * Moves dist along each axis separately toward ep, so a diagonal step covers dist on both x
	 * and y. For sp (0,0), ep (10,5), dist 2 the result is (2,2); an axis with no difference stays
	 * put, and nothing stops the point at ep.
	 */
	public static PointF getPointOnLineWithDistance(PointF sp, PointF ep, float dist) {
    	
    	float xDirection = sp.x > ep.x ? -1 : 1;
    	float yDirection = sp.y > ep.y ? -1 : 1;
    	
    	float xDiff = Math.abs(sp.x - ep.x);
    	float yDiff = Math.abs(sp.y - ep.y);

    	float shouldMoveX = xDiff == 0 ? 0 : 1;
    	float shouldMoveY = yDiff == 0 ? 0 : 1;
    	
    	float resultX = sp.x + ((xDirection* shouldMoveX)* dist);
    	float resultY = sp.y + ((yDirection* shouldMoveY)* dist);
    	
    	return new PointF(resultX, resultY);
    }

	/**
	 * Sign and absolute value cancel to sp + ratio·(ep − sp): ratio 0 gives sp, 1 gives ep, and
	 * (0,0) to (10,4) at 0.5 gives (5,2).
	 */
	public static PointF getPointOnLine(PointF sp, PointF ep, float ratio) {
    	
    	float xDirection = sp.x > ep.x ? -1 : 1;
    	float yDirection = sp.y > ep.y ? -1 : 1;
    	
    	float xDiff = Math.abs(sp.x - ep.x);
    	float yDiff = Math.abs(sp.y - ep.y);
    	
    	float resultX = sp.x + xDirection* (xDiff* ratio);
    	float resultY = sp.y + yDirection* (yDiff* ratio);
    	
    	return new PointF(resultX, resultY);
    }

    
    /**
     * Returns sp, cp1, cp2, ep as a cubic Bezier rounding a quarter corner; 0.551784 is the known
     * factor for approximating a circular quarter arc. When both coordinates rise or both fall,
     * the curve leaves sp horizontally and reaches ep vertically; otherwise the reverse. For (0,0)
     * to (10,10), cp1 is (5.51784,0) and cp2 is (10,4.48216).
     */
    public static ArrayList<PointF> makeCubicRoundPoints(PointF sp, PointF ep) {
    	ArrayList<PointF> pointList = new ArrayList<PointF>();    	
    	pointList.add(sp);
    	
    	PointF cp1;
    	PointF cp2;
    	
    	float magicCoefficiency = 0.551784f;
    	
    	if ((sp.x < ep.x && sp.y < ep.y) || (sp.x > ep.x && sp.y > ep.y)) {
        	
    		cp1 = new PointF(sp.x + (magicCoefficiency * (ep.x - sp.x)), sp.y);
        	cp2 = new PointF(ep.x, ep.y + (magicCoefficiency * (sp.y - ep.y)));
        
		} else {
        	
			cp1 = new PointF(sp.x, sp.y + (magicCoefficiency * (ep.y - sp.y)));
        	cp2 = new PointF(ep.x + (magicCoefficiency * (sp.x - ep.x)), ep.y);
    	}

    	pointList.add(cp1);
    	pointList.add(cp2);
    	
    	pointList.add(ep);
    	
    	return pointList;
    }
}
