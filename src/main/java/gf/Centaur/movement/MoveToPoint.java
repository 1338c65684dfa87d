/*
 * Pairs a candidate ahead distance and right turn with the end point predicted for them; position
 * and wall flag come from the wrapped PredictionRobot, and the two numbers go unchanged to
 * setAhead and setTurnRightRadians if the candidate is chosen.
 */
package gf.Centaur.movement;

import java.awt.geom.Point2D;

/**
 * Eine mögliche Bewegung: setAhead(distance) und setTurnRightRadians(turn), und wo sie endet.
 */
public class MoveToPoint {
    private final PredictionRobot rob;
    private final double distance;
    private final double turn;

    public MoveToPoint(PredictionRobot rob, double dist, double angle) {
        this.rob = rob;
        this.distance = dist;
        this.turn = angle;
    }

    public Point2D.Double getPosition() {
        return rob.getPosition();
    }

    public double getDistance() {
        return distance;
    }

    public double getTurn() {
        return turn;
    }

    public boolean hasHitWall() {
        return rob.hasHitWall();
    }
}
