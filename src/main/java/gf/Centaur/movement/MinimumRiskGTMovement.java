/*
 * Chooses the next body move when more than one opponent is left. It tries a grid of turn angles
 * and ahead distances, simulates each from the robot's current state for 30 ticks with
 * PrecisePrediction, and scores where each one ends. The lowest score is issued as setAhead and
 * setTurnRightRadians. Setting isMoving and isTurning arms the inherited completion condition,
 * whose custom event triggers the next choice, and a wall hit triggers one too. Every candidate
 * end point is kept in shapes as a small circle, red if its simulation hit a wall, for
 * Movement.draw to paint.
 */
package gf.Centaur.movement;

import gf.Centaur.Data;
import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.VirtualRobot;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.CustomEvent;
import robocode.HitWallEvent;

/**
 * Für mehr als einen Gegner: fährt zu dem erreichbaren Punkt mit dem geringsten Risiko. Nahe,
 * starke Gegner und die Wände erhöhen das Risiko.
 */
public class MinimumRiskGTMovement extends Movement {

    /**
     * Each candidate is simulated for at most 30 ticks and stops earlier if it touches the wall
     * margin.
     */
    private static final int PREDICTION_TIME = 30;
    private static final int DIST_STEP = 50;
    private static final int MAX_DIST = 150;
    private static final double ANGLE_STEP = Math.toRadians(30);
    private static final double MAX_ANGLE = Math.PI / 2;

    private static final double HIT_WALL_WEIGHT = 1000.0;
    private static final double WALL_WEIGHT = 0.1;

    public MinimumRiskGTMovement(AdvancedRobot robot, Data data) {
        super(robot, data);

        System.out.println("Neue Bewegungssteuerung: MinimumRiskGTMovement");
    }

    @Override
    public void start() {
        nextMove();
    }

    public void nextMove() {
        // All candidates start from this one snapshot, so they are compared from the same
        // position, heading and speed.
        PrecisePrediction pp = new PrecisePrediction(new ExecutingRobot(robot));

        // Clearing first makes the drawing show only the candidates of the latest choice.
        shapes.clear();

        MoveToPoint bestMove = null;
        double bestRisk = Double.POSITIVE_INFINITY;
        // Drehungen von -90° bis +90° in 30° Schritten, vorwärts und rückwärts bis 150 px.
        for (double angle = -MAX_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP) {
            // Distances -150, -100, -50, 0, 50, 100, 150; negative values drive backwards and 0
            // only turns on the spot.
            for (double dist = -MAX_DIST; dist <= MAX_DIST; dist += DIST_STEP) {
                PredictionRobot rob = pp.getPrediction(PREDICTION_TIME, dist, angle);
                MoveToPoint move = new MoveToPoint(rob, dist, angle);
                double risk = getRisk(move);
                shapes.put(new Ellipse2D.Double(rob.getX() - 2, rob.getY() - 2, 4, 4),
                        move.hasHitWall() ? Color.red : Color.blue);

                // Only a strictly lower risk replaces the best, so on a tie the earlier candidate
                // is kept.
                if (bestMove == null || risk < bestRisk) {
                    bestMove = move;
                    bestRisk = risk;
                }
            }
        }

        // bestMove is set here because both loops run at least once and the first candidate is
        // always taken.
        robot.setAhead(bestMove.getDistance());
        robot.setTurnRightRadians(bestMove.getTurn());

        isMoving = true;
        isTurning = true;
    }

    /**
     * Energie jedes Gegners durch das Quadrat seiner Entfernung, dazu die Kehrwerte der Abstände
     * zu den Wänden und 1000 für einen Wandtreffer.
     */
    private double getRisk(MoveToPoint move) {
        Point2D.Double pos = move.getPosition();
        // A simulated wall hit starts at 1000, far above the enemy and wall terms at ordinary
        // distances, so such end points normally lose to any that stay clear.
        double risk = move.hasHitWall() ? HIT_WALL_WEIGHT : 0;

        for (VirtualRobot enemie : data.getEnemies().values()) {
            // Example: an enemy with 100 energy 200 px away adds 100 / 40000 = 0.0025; at 100 px
            // it adds 0.01, four times as much.
            risk += enemie.getEnergy() / pos.distanceSq(enemie.getPosition());
        }

        // Example: 100 px from the left wall adds 0.1 / 100 = 0.001, while at the 18 px margin it
        // adds about 0.0056, so this term grows mainly close to the edges.
        risk += WALL_WEIGHT / pos.x + WALL_WEIGHT / pos.y;
        risk += WALL_WEIGHT / (robot.getBattleFieldWidth() - pos.x);
        risk += WALL_WEIGHT / (robot.getBattleFieldHeight() - pos.y);

        return risk;
    }

    @Override
    public void onHitWall(HitWallEvent e) {
        nextMove();
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        // Compared by identity with the inherited condition object, so custom events of any other
        // condition are ignored here.
        if (e.getCondition() == MyMoveCompleteCondition) {
            nextMove();
        }
    }
}
