package gf.Centaur.movement;

import java.awt.geom.Point2D;

/**
 * Wo ein Roboter nach einer Vorhersage steht, und ob er dabei an eine Wand gefahren ist.
 */
public class PredictionRobot {
    private final Point2D.Double position;
    private final boolean hitWall;

    public PredictionRobot(double x, double y, boolean hitWall) {
        position = new Point2D.Double(x, y);
        this.hitWall = hitWall;
    }

    public double getX() {
        return position.getX();
    }

    public double getY() {
        return position.getY();
    }

    public Point2D.Double getPosition() {
        return position;
    }

    public boolean hasHitWall() {
        return hitWall;
    }
}
