/*
 * Moves the robot by wave surfing. nextMove finds the enemy wave whose front is closest and
 * predicts where each candidate pair of turn angle and travel distance would leave the robot. It
 * scores those end points with getRisk and orders the lowest-risk move. Replanning is triggered by
 * the base class's move-complete condition, a wall hit, a one-shot alarm set when no wave is in
 * flight, and the break of the wave being surfed. Each candidate end point is kept as a small dot,
 * coloured blue to red by risk, for drawing.
 */
package gf.Centaur.movement;

import gf.Centaur.Data;
import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.HitWallEvent;

public class WaveSurfingMovement extends Movement {

    /**
     * Without a wave, candidates span a shorter range and are predicted NO_WAVE_MAX_TIME ticks
     * ahead, after which the alarm forces a replan.
     */
    private static final int NO_WAVE_MAX_DIST = 100;
    private static final int NO_WAVE_MAX_TIME = 15;
    private static final int DIST_STEP = 15;
    private static final double ANGLE_STEP = Math.toRadians(20);
    private static final double MAX_ANGLE = (Math.PI * 2 / 3);
    private static final int MAX_DIST = 200;

    /**
     * A predicted wall hit outweighs every other term. The other weights scale inverse distances:
     * with DIST_DIVISOR 1500 a wall term is 30/d (0.3 at 100 pixels), an enemy term 150/d and the
     * centre term 7.5/d.
     */
    private static final double HIT_WALL_WEIGHT = 1000.0;
    private static final double ENEMIE_DIST_WEIGHT = 0.1;
    private static final double LAST_POINTS_WEIGHT = 0.0;
    private static final double WALL_WEIGHT = 0.02;
    private static final double CENTER_WEIGHT = 0.005;
    private static final int MAX_LAST_POINTS = 5;
    private static final double DIST_DIVISOR = 1500;

    private final double battleFieldWidth, battleFieldHeight;

    /**
     * Holds at most MAX_LAST_POINTS chosen destinations, oldest first; with LAST_POINTS_WEIGHT at
     * 0 they add nothing to the risk.
     */
    private LinkedList<Point2D.Double> lastPoints = new LinkedList<>();

    private Wave lastWave = null;

    /**
     * Tick at which MyTimeAlarmCondition fires; -1 means no alarm is pending.
     */
    private long alarmTime = -1;

    protected final Condition MyTimeAlarmCondition = new Condition("MyTimeAlarmCondition") {
        public boolean test() {
            // Resetting to -1 makes the alarm fire only once per setting.
            if (robot.getTime() == alarmTime) {
                alarmTime = -1;
                return true;
            }
            return false;
        }
    };

    public WaveSurfingMovement(AdvancedRobot robot, Data data) {
        super(robot, data);

        battleFieldWidth = robot.getBattleFieldWidth();
        battleFieldHeight = robot.getBattleFieldHeight();

        robot.addCustomEvent(MyTimeAlarmCondition);

        System.out.println("Neue Bewegungssteuerung: WaveSurfingMovement");
    }

    @Override
    public void start() {
        nextMove();
    }

    public void nextMove() {
        // Clears any pending alarm so an earlier no-wave timer cannot trigger an extra replan.
        alarmTime = -1;

        PrecisePrediction pp = new PrecisePrediction(new ExecutingRobot(robot));

        Point2D.Double robotPos = new Point2D.Double(robot.getX(), robot.getY());

        // get nearest Wave
        Wave nearestWave = null;
        // Compares each wave by distance to its centre minus its current radius, which is how far
        // the front still has to travel; a front that has already passed gives a negative value
        // and still counts.
        for (Wave wave : data.getWaves()) {
            if (nearestWave == null) {
                nearestWave = wave;
            } else if (robotPos.distance(wave.getPoint()) - wave.getRadius(robot.getTime()) < robotPos
                    .distance(nearestWave.getPoint()) - nearestWave.getRadius(robot.getTime())) {
                nearestWave = wave;
            }
        }
        lastWave = nearestWave;

        shapes.clear();

        double maxDist = nearestWave == null ? NO_WAVE_MAX_DIST : MAX_DIST;

        MoveToPoint bestMove = null;
        double bestRisk = Double.POSITIVE_INFINITY;
        // Angles run from -120 degrees in 20-degree steps while not above +120 degrees.
        for (double angle = -MAX_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP) {
            // The first pass uses negative infinity, then the loop jumps to -maxDist and adds
            // DIST_STEP before each pass. Once another step would exceed maxDist, it evaluates
            // positive infinity and stops. With maxDist 200 the distances are -inf, -185, -170 ...
            // 190, +inf, so -maxDist and zero are never tried.
            for (double dist = Double.NEGATIVE_INFINITY; dist < Double.POSITIVE_INFINITY; dist = dist == Double.NEGATIVE_INFINITY
                    ? -maxDist
                    : dist) {
                if (dist + DIST_STEP > maxDist) {
                    dist = Double.POSITIVE_INFINITY;
                } else if (dist != Double.NEGATIVE_INFINITY) {
                    dist += DIST_STEP;
                }

                PredictionRobot rob;
                if (nearestWave == null) {
                    rob = pp.getPrediction(NO_WAVE_MAX_TIME, dist, angle);
                } else {
                    rob = pp.getPredictionWave(dist, angle, nearestWave);
                }

                MoveToPoint move = new MoveToPoint(rob, dist, angle);
                double risk = getRisk(move, nearestWave);
                // Risk clamped to 0..3 maps to a colour from blue at 0 to red at 3 or more.
                double redValue = Tools.range(risk, 0, 3) / 3;
                Paint paint = new Color((float) redValue, 0, (float) (1 - redValue));
                shapes.put(new Ellipse2D.Double(rob.getX() - 2, rob.getY() - 2, 4, 4), paint);

                // The strict comparison keeps the first candidate among equal risks.
                if (bestMove == null || risk < bestRisk) {
                    bestMove = move;
                    bestRisk = risk;
                }
            }
        }

        if (nearestWave == null) {
            alarmTime = robot.getTime() + NO_WAVE_MAX_TIME;
        }

        if (lastPoints.size() == MAX_LAST_POINTS) {
            lastPoints.removeFirst();
        }
        // bestMove is set here because both loops always evaluate at least one candidate.
        lastPoints.add(bestMove.getPosition());

        if (bestMove.getDistance() == 0) {
            robot.setStop();
        } else {
            robot.setAhead(bestMove.getDistance());
            robot.setTurnRightRadians(bestMove.getTurn());
        }

        isMoving = true;
        isTurning = true;

    }

    /**
     * Adds the wave's danger at the candidate's bearing from the wave origin, looked up with the
     * guess factors recorded for the wave's shooter, to the wall, centre, enemy and history terms.
     * For example, a point 100 pixels from the left wall gets 0.3 from that wall alone, and an
     * enemy 300 pixels away adds 0.5.
     */
    private double getRisk(MoveToPoint move, Wave wave) {
        double risk = 0;

        Point2D.Double pos = move.getPosition();

        if (wave != null) {
            // atan2 with the x difference first gives a compass-style bearing, measured clockwise
            // from +y.
            double angleFromPoint = Math.atan2(pos.getX() - wave.getX(), pos.getY() - wave.getY());
            double danger = wave.getDanger(angleFromPoint,
                    data.getEnemieGuessFactors().get(wave.getExecName()));
            risk += danger;
        }

        if (move.hasHitWall()) {
            risk += HIT_WALL_WEIGHT;
        }

        risk += 1 / (pos.x / DIST_DIVISOR) * WALL_WEIGHT;
        risk += 1 / (pos.y / DIST_DIVISOR) * WALL_WEIGHT;
        risk += 1 / ((battleFieldWidth - pos.x) / DIST_DIVISOR) * WALL_WEIGHT;
        risk += 1 / ((battleFieldHeight - pos.y) / DIST_DIVISOR) * WALL_WEIGHT;
        risk += 1 / (pos.distance(new Point2D.Double(battleFieldWidth / 2, battleFieldHeight / 2)) / DIST_DIVISOR) * CENTER_WEIGHT;

        for (VirtualRobot enemie : data.getEnemies().values()) {
            risk += 1 / (pos.distance(enemie.getPosition()) / DIST_DIVISOR) * ENEMIE_DIST_WEIGHT;
        }

        for (Point2D.Double point : lastPoints) {
            risk += pos.distance(point) / DIST_DIVISOR * LAST_POINTS_WEIGHT;
        }

        return risk;
    }

    @Override
    public void onHitWall(HitWallEvent e) {
        nextMove();
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        Condition c = e.getCondition();
        // && binds tighter than ||, so a breaking wave triggers a replan only when it is the wave
        // chosen in the last nextMove.
        if (c == MyMoveCompleteCondition || c == MyTimeAlarmCondition || c == data.WaveBreakCondition && data.getLastBreakedWave() == lastWave) {
            nextMove();
        }
    }

}
